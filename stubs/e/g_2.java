// Stand-in for AppCompat's AppCompatActivity (shrunk name e.g_2): an Activity with the members the app calls.
package e;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class g_2 extends Activity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A forced light or dark mode overrides only the night bits of the configuration, so the
        // resources and the theme of this activity follow it.
        if (j_2.mode == 1 || j_2.mode == 2) {
            Configuration override = new Configuration();
            override.uiMode = j_2.nightBits(base);
            applyOverrideConfiguration(override);
        }
    }

    /** An activity built before the night mode last changed is recreated in the new mode. */
    @Override
    protected void onResume() {
        super.onResume();
        int shown = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (!isFinishing() && shown != j_2.nightBits(this)) {
            recreate();
        }
    }

    /** The window's action bar, or null when the theme has none. */
    public final a_2 A() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a_2(bar);
    }
}
