/*
 * Covers the settings screen opened from the main menu and its About dialog, the menu item that
 * opens the manual PDF, and the theme preference. openSettings() captures the for-result request
 * the menu starts, checks that it targets PrefActivity with request code 60, builds that activity
 * from the captured intent and returns the PreferenceFragment in its content view. forResult keeps
 * the request so a test can hand a result back to the main screen. tapAbout() finds the About
 * preference by key and clicks it as a tap would. Tests that change the default locale restore it
 * in finally.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings and About, the instructions manual and the theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Default preferences, which the main screen and the settings both read.
     */
    private SharedPreferences prefs;

    @Before
    public void reset() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Set by openSettings(); receiveResult needs the same intent to route the result back to the
     * main screen.
     */
    private ShadowActivity.IntentForResult forResult;

    /** Opens the settings from the main menu; returns its fragment. */
    private PreferenceFragment openSettings(BalisticaActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PrefActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(60, forResult.requestCode);
        // Cleared so that later getNextStartedActivity calls see only activities started after
        // this point.
        shadowOf(main).clearNextStartedActivities();
        // Robolectric records the started activity without launching it, so it is built here from
        // the captured intent.
        Activity settings = Robolectric.buildActivity(PrefActivity.class, forResult.intent).setup().get();
        idle();
        // PrefActivity places its fragment in android.R.id.content.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the About row of the settings list. */
    private static void tapAbout(PreferenceFragment fragment) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && "About".equals(((Preference) item).getKey())) {
                // Clicks through the list so the preference's own click handling runs.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Fails the test when no item has the About key.
        throw new AssertionError("no About entry");
    }

    @Test
    public void settingsFromMenuShowStoredSummariesAndReturnReloadsUnits() {
        BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        assertEquals("m/s", text(main, R.id.textVel));
        // Written before opening, so the fragment shows them as summaries; unit "1" shows as
        // Imperial.
        prefs.edit().putString("email", "shooter@example.com").putString("unita_misura", "1").commit();
        PreferenceFragment fragment = openSettings(main);
        assertEquals("shooter@example.com", fragment.findPreference("email").getSummary().toString());
        assertEquals("Imperial", fragment.findPreference("unita_misura").getSummary().toString());

        // RESULT_OK makes the main screen reread units: speed in fps, distances in yd, and preset
        // 1's imperial speed of 780.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("fps", text(main, R.id.textVel));
        assertEquals("yd", text(main, R.id.textFine));
        assertEquals("780.0", text(main, R.id.editVel));
    }

    @Test
    public void aboutDialogRatesInStoreOrOnWebShowsChangelogAndExits() {
        BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        PreferenceFragment fragment = openSettings(main);
        Activity settings = fragment.getActivity();

        tapAbout(fragment);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button rates; with no activity check the store intent is simply recorded as
        // started.
        about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.velbebex.balistic"), rate.getData());

        // without a store app the web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.velbebex.balistic"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web,
                new android.content.pm.ResolveInfo());
        tapAbout(fragment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());

        tapAbout(fragment);
        about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button opens a second dialog, the changelog.
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog changelog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(about, changelog);
        assertEquals("What's new in version 3.41", shadowOf(changelog).getTitle().toString());

        tapAbout(fragment);
        about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button only closes About.
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(about.isShowing());
    }

    @Test
    public void instructionsOpenEnglishOrItalianPdfManualByLocale() {
        Locale saved = Locale.getDefault();
        try {
            BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
            String[] expected = {"https://manuals.example/App/help_exterior_ballistic.pdf",
                    "https://manuals.example/App/guida_balistica_esterna.pdf"};
            // An English locale picks the English manual, an Italian one the Italian manual.
            for (int i = 0; i < 2; i++) {
                Locale.setDefault(i == 0 ? Locale.ENGLISH : Locale.ITALIAN);
                shadowOf(main).clickMenuItem(R.id.action_istruzioni);
                Intent chooser = shadowOf(main).getNextStartedActivity();
                // The PDF intent is wrapped in a chooser; the inner intent carries the PDF type
                // and the manual's address.
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent pdf = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("application/pdf", pdf.getType());
                assertEquals(Uri.parse(expected[i]), pdf.getData());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static int night(Activity activity) {
        // Masks uiMode to its night bits, giving UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void themePreferenceSetsNightModeAndRestartRereadsIt() {
        // "scuro" gives night mode and "chiaro" day mode, read when the activity is created.
        prefs.edit().putString("tema", "scuro").commit();
        ActivityController<BalisticaActivity> dark = Robolectric.buildActivity(BalisticaActivity.class).setup();
        idle();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night(dark.get()));

        prefs.edit().putString("tema", "chiaro").commit();
        ActivityController<BalisticaActivity> light = Robolectric.buildActivity(BalisticaActivity.class).setup();
        idle();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, night(light.get()));

        prefs.edit().putString("tema", "scuro").commit();
        // A restart without recreation rereads the preference changed while the activity lived, so
        // night mode comes back.
        light.pause().stop().restart().start().resume();
        idle();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night(light.get()));
    }
}
