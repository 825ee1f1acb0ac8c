// Stand-in for Firebase's FirebaseApp: the default app.
package com.google.firebase;

public final class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        // Always succeeds; Firebase throws IllegalStateException when the default app is
        // uninitialized.
        return DEFAULT;
    }
}
