/*
 * Checks the rate prompt that BalisticaActivity shows on launch, which is driven by values in the
 * android_rate_pref_file preferences: a launch count, an install date, a remind date and an agree
 * flag. launch() builds one activity and looks only among the dialogs shown since it began,
 * matched by the rate title. history() rewrites the count and install date, so a test can start on
 * a chosen day and launch count. On day 0 even three launches stay silent, while on day 3 the
 * third launch asks. "Later" resets the remind date, and "rate now" or "never" clear the agree
 * flag so the prompt stays off.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt at the end of BalisticaActivity.onCreate and its three answers. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest extends AppTest {
    /**
     * Milliseconds per day; as a long it makes installDaysAgo * DAY long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private BalisticaActivity activity;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    /** One launch of the main screen; returns the rate dialog it showed, or null. */
    private AlertDialog launch() {
        // Dialogs shown before this launch; only later entries belong to it.
        int before = ShadowDialog.getShownDialogs().size();
        activity = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(before, shown.size())) {
            // Matched by title, so any other dialog shown at launch is skipped.
            if (dialog instanceof AlertDialog && activity.getString(R.string.rate_dialog_title)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Sets the launches counted so far and the install date so many days back. */
    private static void history(int launches, int installDaysAgo) {
        // commit() writes synchronously, so the next launch reads these values.
        prefs().edit().putInt("android_rate_launch_times", launches)
                .putLong("android_rate_install_date", System.currentTimeMillis() - installDaysAgo * DAY).commit();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void promptWaitsForThirdLaunchAndTwoDaysThenAsks() {
        // Day 0: three launches, none asks; the first stores the install date.
        long start = System.currentTimeMillis();
        // A fresh install: launches 1 to 3 on day 0 stay silent although the count reaches 3.
        for (int i = 0; i < 3; i++) {
            assertNull("launch " + (i + 1) + " on day 0", launch());
        }
        assertEquals(3, prefs().getInt("android_rate_launch_times", 0));
        long installed = prefs().getLong("android_rate_install_date", 0);
        assertTrue(installed >= start && installed <= System.currentTimeMillis());
        // Day 3: the second launch still waits, the third asks.
        history(1, 3);
        // history(1, 3) plus this launch makes 2: still too few.
        assertNull("launch 2 on day 3", launch());
        AlertDialog dialog = launch();
        assertNotNull("launch 3 on day 3", dialog);
        assertEquals(activity.getString(R.string.rate_dialog_message),
                String.valueOf(shadowOf(dialog).getMessage()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rateNowOpensStorePageAndEndsPrompt() {
        // Two launches counted and installed 3 days ago, so the next launch is the third and asks.
        history(2, 3);
        click(launch(), AlertDialog.BUTTON_POSITIVE);
        // Rating now opens the store page for the app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velbebex.balistic", store.getDataString());
        // The agree flag turns false, so no later launch asks.
        assertFalse(prefs().getBoolean("android_rate_is_agree_show_dialog", true));
        assertNull(launch());
    }

    @Test
    public void laterWaitsTwoDaysAndNeverEndsPrompt() {
        history(2, 3);
        long before = System.currentTimeMillis();
        click(launch(), AlertDialog.BUTTON_NEUTRAL);
        // "Later" stores the current time as the remind date.
        long remind = prefs().getLong("android_rate_remind_interval", 0);
        assertTrue(remind >= before && remind <= System.currentTimeMillis());
        assertTrue(prefs().getBoolean("android_rate_is_agree_show_dialog", true));
        // Right after "later" the prompt stays away, although launches and days already qualify.
        assertNull("next launch after later", launch());
        // Three days after "later" it asks again; "never" then ends it even with an old remind date.
        prefs().edit().putLong("android_rate_remind_interval", System.currentTimeMillis() - 3 * DAY).commit();
        // With the remind date three days back the prompt returns, and "never" is tapped.
        click(launch(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("android_rate_is_agree_show_dialog", true));
        // Even a 30-day-old remind date doesn't bring it back once the flag is false.
        prefs().edit().putLong("android_rate_remind_interval", System.currentTimeMillis() - 30 * DAY).commit();
        assertNull("launch after never", launch());
    }
}
