/*
 * Checks the splash the launcher opens, its delayed start dialog and what follows it. Each test
 * builds the launcher's activity and moves the main looper clock forward to fire the splash's
 * delayed work. Two preferences carry state between the steps: "prima" marks that the unit was
 * chosen, and "unita_misura" holds that unit as "0" (metric) or "1" (imperial). Every path must
 * end with an intent for BalisticaActivity and a finishing splash.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's splash, its start dialog, the first-run unit choice and the ways past it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private SharedPreferences prefs;

    @Before
    public void reset() {
        // Robolectric starts each test with empty preferences, so this only fetches them; the
        // first-run tests depend on "prima" being absent.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Builds what the launcher starts. */
    private static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velbebex.balistic");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(first, launch).setup().get();
    }

    private static void waitMs(long ms) {
        // Advances the paused main looper's clock by ms and runs the posted tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertOpensMain(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BalisticaActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself after starting main, not just start it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunShowsVersionThenStartDialogAndImperialChoiceOpensMainInYards() throws Exception {
        Activity splash = launch();
        assertEquals("Version 3.41", ((TextView) splash.findViewById(R.id.text_ver)).getText().toString());

        // No dialog at 2400 ms but one at 2500 ms, so the splash delay lies in (2400, 2500] ms.
        waitMs(2400);
        assertNull(ShadowDialog.getLatestDialog());
        waitMs(100);
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());

        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second dialog object: the start dialog is not reused for the unit choice.
        assertTrue(units != start && units.isShowing());
        assertEquals("Imperial (yd, fps)", ((TextView) units.findViewById(R.id.radioButton_i)).getText().toString());
        units.findViewById(R.id.radioButton_i).performClick();
        idle();

        // The unit is stored as the string "1", not an int, and "prima" is set only once the unit
        // is chosen.
        assertEquals("1", prefs.getString("unita_misura", null));
        assertTrue(prefs.getBoolean("prima", false));
        assertFalse(units.isShowing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Activity main = Robolectric.buildActivity(BalisticaActivity.class, next).setup().get();
        assertEquals("fps", ((TextView) main.findViewById(R.id.textVel)).getText().toString());
        assertEquals("yd", ((TextView) main.findViewById(R.id.textFine)).getText().toString());
    }

    @Test
    public void metricChoiceStoresUnitZero() throws Exception {
        Activity splash = launch();
        waitMs(2500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_m).performClick();
        idle();

        assertEquals("0", prefs.getString("unita_misura", null));
        assertTrue(prefs.getBoolean("prima", false));
        assertOpensMain(splash);
    }

    @Test
    public void laterRunStartButtonGoesStraightToMainWithoutUnitChoice() throws Exception {
        // commit writes synchronously, so the splash sees a later run's state when it is created.
        prefs.edit().putBoolean("prima", true).putString("unita_misura", "1").commit();
        Activity splash = launch();
        waitMs(2500);
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Only the start dialog was ever shown; with "prima" set, the unit dialog is skipped.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(start.isShowing());
        // The earlier choice stays as it was.
        assertEquals("1", prefs.getString("unita_misura", null));
        assertOpensMain(splash);
    }

    @Test
    public void logoTapOrBackSkipsToMainAndNoStartDialogFollows() throws Exception {
        Activity byLogo = launch();
        byLogo.findViewById(R.id.imgLogo).performClick();
        assertOpensMain(byLogo);

        Activity byBack = launch();
        // Back on the splash skips to main just as the logo tap does.
        byBack.onBackPressed();
        assertOpensMain(byBack);

        // 3000 ms is past the dialog delay: a skip must also cancel the pending start dialog, and
        // since "prima" is never written, the next run still asks for the unit.
        waitMs(3000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(prefs.contains("prima"));
    }
}
