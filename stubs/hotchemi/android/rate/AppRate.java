// Stand-in for the rate-the-app library's AppRate: the settings the app's rate prompt reads.
package hotchemi.android.rate;

import android.content.Context;

public final class AppRate {
    /** The single instance. */
    public static AppRate singleton;

    public final Context context;
    public final DialogOptions options = new DialogOptions();
    /** Days since install, launch count and days since "later" before the prompt shows. */
    public int installDate;
    public int launchTimes;
    public int remindInterval;
    /** Shows the prompt without the checks. */
    public boolean isDebug;

    /**
     * Thresholds start at 0; the library's defaults are 10, 10 and 1.
     */
    public AppRate(Context context) {
        this.context = context.getApplicationContext();
    }
}
