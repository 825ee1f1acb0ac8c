// Stand-in for Firebase's FirebaseApp (shrunk name n4.d): the default app.
package n4;

public final class d {
    private static final d DEFAULT = new d();

    private d() {
    }

    public static d b() {
        return DEFAULT;
    }
}
