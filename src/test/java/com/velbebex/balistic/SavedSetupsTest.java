/*
 * Exercises the saved-setup database behind BalisticaActivity's save and load menu items. A save
 * adds the current inputs as a new row. The load menu opens a dialog listing one row per setup:
 * tapping a row closes the dialog and copies the setup into the inputs and the active preset, and
 * its delete button removes it from the list and the database. The list has to be measured and
 * laid out by hand before its rows exist as child views, and row() turns an adapter position into
 * a child index. The unit tests show that loading a setup switches the unit system to the setup's
 * own, and that a weight loaded while grains are shown survives onto a new main screen.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Saved setups in the database; save, load list, load one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class SavedSetupsTest extends AppTest {

    /**
     * Default preferences, which hold the unit system.
     */
    private SharedPreferences prefs;

    @Before
    public void reset() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Opens the load list from the menu and lays it out so its rows are children of the list. */
    private static ListView openLoadList(BalisticaActivity main) {
        shadowOf(main).clickMenuItem(R.id.load);
        idle();
        // The load list is the latest dialog, and it must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return layOut((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewDb));
    }

    private static ListView layOut(ListView list) {
        // A fixed 480 x 4000 px size lets every row be created as a child; before layout the list
        // has no children to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static View row(ListView list, int position) {
        // Children are indexed from the first visible position, not from adapter position 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void saveAddsSetupLoadListsAndRestoresItDeleteRemovesIt() {
        BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        // A fresh database already holds 5 setups.
        assertEquals(5, openLoadList(main).getCount());
        ShadowDialog.getLatestDialog().dismiss();

        type(main, R.id.editArma, "Walther LGU");
        type(main, R.id.editVel, "250");
        type(main, R.id.editCb, "0.031");
        // Saves the typed values, then overwrites the inputs so that the restore can be seen.
        shadowOf(main).clickMenuItem(R.id.save);
        type(main, R.id.editArma, "Other");
        type(main, R.id.editVel, "260");
        type(main, R.id.editCb, "0.021");

        ListView list = openLoadList(main);
        // The saved setup is appended as the sixth row, position 5.
        assertEquals(6, list.getCount());
        AlertDialog loadDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View saved = row(list, 5);
        // The label joins the weapon name and the calibre in two decimals.
        assertEquals("Walther LGU  4.50", ((TextView) saved.findViewById(R.id.txt_subject)).getText().toString());
        saved.performClick();
        idle();
        // Tapping the row closes the dialog and writes the setup into both the fields and set1.
        assertFalse(loadDialog.isShowing());
        assertEquals("Walther LGU", text(main, R.id.editArma));
        assertEquals("250.0", text(main, R.id.editVel));
        assertEquals("0.031", text(main, R.id.editCb));
        SharedPreferences set1 = main.getSharedPreferences("set1", Context.MODE_PRIVATE);
        assertEquals("Walther LGU", set1.getString("arma", null));
        assertEquals(250.0, Double.parseDouble(set1.getString("v_ms", "0")), 1e-9);

        list = openLoadList(main);
        // Delete works in place: the open list shrinks without being reopened.
        row(list, 5).findViewById(R.id.btn_delete).performClick();
        idle();
        // Laid out again, since the delete changed the rows.
        assertEquals(5, layOut(list).getCount());
        // The database count matches the list.
        assertEquals(5, main.database.getAll().getCount());
        for (int i = 0; i < 5; i++) {
            assertFalse(((TextView) row(list, i).findViewById(R.id.txt_subject)).getText().toString()
                    .startsWith("Walther"));
        }
    }

    @Test
    public void imperialSetupLoadedWhileMetricSwitchesUnitsAndIsStoredForTheNextLoad() {
        // first start in imperial: the five presets are stored in imperial units
        prefs.edit().putString("unita_misura", "1").commit();
        BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        // go to preset 2, then back to metric as the settings screen would
        shadowOf(main).clickMenuItem(R.id.set);
        ShadowDialog.getLatestDialog().findViewById(R.id.clip2).performClick();
        prefs.edit().putString("unita_misura", "0").commit();
        // Delivers the settings result by hand, with request code 60, so the screen rereads the
        // units and shows metric.
        main.onActivityResult(60, Activity.RESULT_OK, null);
        assertEquals("m/s", text(main, R.id.textVel));

        // load the stored preset 1 (imperial: 780 fps, 0..120 yd step 1, zero 40 yd, wind 1 mph, scope 2.5 in)
        ListView list = openLoadList(main);
        // Row 0 is preset 1 as stored at the imperial first start; loading it switches the screen
        // and the stored unit setting back to imperial.
        row(list, 0).performClick();
        idle();
        assertEquals("fps", text(main, R.id.textVel));
        assertEquals("1", prefs.getString("unita_misura", null));
        assertEquals("780.0", text(main, R.id.editVel));

        // what was loaded is what the preset gives back
        main.loadSet();
        assertEquals("fps", text(main, R.id.textVel));
        assertEquals("780.0", text(main, R.id.editVel));
        assertEquals("1.0", text(main, R.id.editIncremento));
        assertEquals("40", text(main, R.id.editAzzeramento));
        assertEquals("1.0", text(main, R.id.editVento));
        // Scope height is held in inches and matches the stored 2.5 in.
        assertEquals(2.5, main.scopeHeightInches, 1e-9);
    }

    @Test
    public void metricSetupLoadedWhileWeightShowsGrainsKeepsItsWeightOnANewMainScreen() {
        BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        // Switches the weight to grains before 12 is typed.
        main.findViewById(R.id.textPeso).performClick();
        type(main, R.id.editPeso, "12");
        // Loading setup 0 replaces the weight but keeps grains as the unit, so the field no longer
        // shows the typed 12.00.
        row(openLoadList(main), 0).performClick();
        idle();
        String loaded = text(main, R.id.editPeso);
        assertEquals("gr", main.weightUnit.getText().toString());
        assertFalse(loaded.equals("12.00"));

        // A new main screen rereads the preset and must show the same weight text as the loaded
        // one.
        BalisticaActivity again = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        assertEquals(loaded, text(again, R.id.editPeso));
    }
}
