/*
 * Saves doubles as String.valueOf text through apply, so readers must parse the string back.
 */
package util;

import android.content.SharedPreferences;

public final class PreferenceUtil {
    /** Stores the value as text under the key. */
    public static void putDouble(double value, SharedPreferences.Editor editor, String key) {
        editor.putString(key, String.valueOf(value)).apply();
    }
}
