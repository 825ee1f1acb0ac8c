package androidx.fragment.app;

import android.content.SharedPreferences;

public final class v0 {
    /** Stores the value as text under the key. */
    public static void g(double value, SharedPreferences.Editor editor, String key) {
        editor.putString(key, String.valueOf(value)).apply();
    }
}
