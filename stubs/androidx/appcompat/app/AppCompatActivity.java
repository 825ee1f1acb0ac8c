// Stand-in for AppCompat's AppCompatActivity: an Activity that shows the night mode AppCompatDelegate holds.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Extends Activity, not FragmentActivity as AppCompat's class does, so there is no support
 * fragment manager or action bar.
 */
public class AppCompatActivity extends Activity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A forced light or dark mode overrides only the night bits of the configuration, so the
        // resources and the theme of this activity follow it.
        if (AppCompatDelegate.mode == AppCompatDelegate.MODE_NIGHT_NO
                || AppCompatDelegate.mode == AppCompatDelegate.MODE_NIGHT_YES) {
            Configuration override = new Configuration();
            override.uiMode = AppCompatDelegate.nightBits(base);
            applyOverrideConfiguration(override);
        }
    }

    /** An activity built before the night mode last changed is recreated in the new mode. */
    @Override
    protected void onResume() {
        super.onResume();
        int shown = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (!isFinishing() && shown != AppCompatDelegate.nightBits(this)) {
            recreate();
        }
    }
}
