// Stand-in for AppCompat's AppCompatDelegate: the app-wide night mode.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;

public final class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    /** The mode set last. */
    public static int mode = MODE_NIGHT_FOLLOW_SYSTEM;

    private AppCompatDelegate() {
    }

    /**
     * Sets the night mode. Activities built from now on show it, and each one built before shows
     * it once it resumes (AppCompatActivity recreates it then).
     */
    public static void setDefaultNightMode(int newMode) {
        // Only stores the mode; AppCompat also recreates activities already started at once, which
        // here waits until each resumes.
        mode = newMode;
    }

    /** The uiMode night bits the current mode asks for; the system's own when it follows the system. */
    static int nightBits(Context context) {
        if (mode == MODE_NIGHT_YES) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        if (mode == MODE_NIGHT_NO) {
            return Configuration.UI_MODE_NIGHT_NO;
        }
        return context.getApplicationContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
    }
}
