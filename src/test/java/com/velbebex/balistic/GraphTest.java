/*
 * Checks the graph screen opened from the main screen's button: the chart's path data, the
 * kill-zone lines and point values toggled from the menu, the kill-width dialog, and saving or
 * mailing the chart as an image. The toggles and width are kept in the default shared preferences,
 * so a second GraficActivity built from the same intent must show the same state. Each screen is
 * built straight from the intent the main screen started. Native graphics mode gives real drawing,
 * which the image checks need.
 */
package com.velbebex.balistic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The graph screen opened from the main screen's graph button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest extends AppTest {
    /**
     * The first eight bytes every written image must start with; assertPng compares against them.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    private BalisticaActivity main;

    /** Main screen with a 10 m step (0..120 m gives 13 points); the graph button's intent. */
    private Intent graphIntent() {
        // Kept in a field because tests compare the chart with its pathCm and use it as a Context
        // for preferences.
        main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        type(main, R.id.editIncremento, "10");
        main.findViewById(R.id.b_graf).performClick();
        idle();
        // The started intent is returned unchanged so one test can build several graph screens
        // from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static GraficActivity open(Intent intent) {
        return Robolectric.buildActivity(GraficActivity.class, intent).setup().get();
    }

    private static LineData data(GraficActivity g) {
        return ((LineChart) g.findViewById(R.id.chart)).getData();
    }

    /** The kill-zone line of set i: flat at y from the first to the last distance (0 to 120 m). */
    private static void assertLine(LineData d, int i, float y) {
        // Two entries make a horizontal line: one at x 0 and one at x 120, both at y.
        assertEquals(2, d.getDataSetByIndex(i).values.size());
        for (Entry p : d.getDataSetByIndex(i).values) assertEquals(y, p.y, 1e-6);
        assertEquals(0f, d.getDataSetByIndex(i).values.get(0).x, 1e-6);
        assertEquals(120f, d.getDataSetByIndex(i).values.get(1).x, 1e-6);
    }

    private static void assertPng(InputStream in) throws Exception {
        // try-with-resources on an existing variable closes the stream even when the assertion
        // fails.
        try (in) {
            // readNBytes returns fewer bytes at end of stream, which then fails the array
            // comparison.
            assertArrayEquals(PNG, in.readNBytes(8));
        }
    }

    private static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Test
    public void graphButtonPlotsPathOverDistance() {
        GraficActivity g = open(graphIntent());
        LineData d = data(g);
        assertEquals(1, d.getDataSetCount()); // kill zone off by default
        assertEquals(13, d.getDataSetByIndex(0).values.size());
        for (int i = 0; i < 13; i++) {
            // Entry i sits at 10 × i metres with exactly the float of the activity's pathCm[i],
            // tolerance 0.
            assertEquals(10f * i, d.getDataSetByIndex(0).values.get(i).x, 1e-4);
            assertEquals((float) main.pathCm[i], d.getDataSetByIndex(0).values.get(i).y, 0);
        }
        assertFalse(d.getDataSetByIndex(0).drawValues); // no point values
    }

    @Test
    public void killZoneAndValuesAreToggledAndRemembered() {
        Intent intent = graphIntent();
        GraficActivity g = open(intent);
        MenuItem zona = g.optionsMenu.findItem(R.id.zona);
        MenuItem valori = g.optionsMenu.findItem(R.id.valori);
        // Selecting each item once turns it from its default off to on.
        g.onOptionsItemSelected(zona);
        g.onOptionsItemSelected(valori);
        assertTrue(zona.isChecked() && valori.isChecked());
        LineData d = data(g);
        assertEquals(3, d.getDataSetCount());
        assertLine(d, 1, 2.5f); // default width 5 cm: lines at ±2.5
        assertLine(d, 2, -2.5f);
        assertTrue(d.getDataSetByIndex(0).drawValues);
        // A new screen from the same intent starts with both toggles on, so they were stored and
        // not only held by the old screen.
        GraficActivity again = open(intent);
        assertEquals(3, data(again).getDataSetCount());
        assertTrue(data(again).getDataSetByIndex(0).drawValues);
        assertTrue(again.optionsMenu.findItem(R.id.zona).isChecked());
        assertTrue(again.optionsMenu.findItem(R.id.valori).isChecked());
        // off again, and remembered off
        again.onOptionsItemSelected(again.optionsMenu.findItem(R.id.zona));
        again.onOptionsItemSelected(again.optionsMenu.findItem(R.id.valori));
        assertEquals(1, data(again).getDataSetCount());
        assertFalse(data(again).getDataSetByIndex(0).drawValues);
        // Each open() builds a separate screen; both read the stored off state.
        assertEquals(1, data(open(intent)).getDataSetCount());
        assertFalse(data(open(intent)).getDataSetByIndex(0).drawValues);
    }

    @Test
    public void killWidthDialogStoresWidthAndRedrawsLines() {
        Intent intent = graphIntent();
        // The kill zone is stored as on before opening, so its lines exist without using the menu;
        // commit writes it before open() reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("zona", true).commit();
        GraficActivity g = open(intent);
        g.onOptionsItemSelected(new RoboMenuItem(R.id.ieam_val_zone));
        // The field opens with the stored width formatted as a double, so the default 5 shows as
        // 5.0.
        assertEquals("5.0", g.killEdit.getText().toString());
        assertEquals(g.getString(R.string.cm), ((TextView) g.killView.findViewById(R.id.text_uni_kill)).getText().toString());
        g.killEdit.setText("8");
        // OK stores the text as typed, 8 and not 8.0, closes the dialog and redraws the lines at
        // plus and minus 4.
        g.killButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("8", PreferenceManager.getDefaultSharedPreferences(g).getString("kill", null));
        assertLine(data(g), 1, 4f);
        assertLine(data(g), 2, -4f);
        // a decimal comma through the keyboard's Done; then text that is no number is refused
        g.onOptionsItemSelected(new RoboMenuItem(R.id.ieam_val_zone));
        g.killEdit.setText("6,5");
        // Done with 6,5 stores 6.5 with a dot, which puts the lines at plus and minus 3.25.
        g.killEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        g.onOptionsItemSelected(new RoboMenuItem(R.id.ieam_val_zone));
        g.killEdit.setText("abc");
        // With text that is no number the dialog stays open, and the stored 6.5 and the lines stay
        // too.
        g.killButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("6.5", PreferenceManager.getDefaultSharedPreferences(g).getString("kill", null));
        assertLine(data(g), 1, 3.25f);
        // A new screen reads 6.5 back, so its lower line is at −3.25.
        assertLine(data(open(intent)), 2, -3.25f);
    }

    @Test
    public void saveSaveAsAndSendWritePngToPictures() throws Exception {
        GraficActivity g = open(graphIntent());
        g.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        // Exactly one image in Pictures after the first save; if not, the message lists the files
        // found.
        File[] saved = pictures().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(Arrays.toString(saved), 1, saved.length);
        // The automatic name has a fixed prefix taken from the current setup, followed by a part
        // that changes with each save.
        assertTrue(saved[0].getName().startsWith("Rifle - JSB Exact Heavy "));
        assertPng(new FileInputStream(saved[0]));

        g.onOptionsItemSelected(new RoboMenuItem(R.id.actionSalvaNome));
        // Save as writes the typed name with .png appended.
        g.fileNameEdit.setText("mygraph");
        g.okButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertPng(new FileInputStream(new File(pictures(), "mygraph.png")));

        // Send mails the image to the stored mail address; mailSentTo checks the chooser and the
        // recipient.
        PreferenceManager.getDefaultSharedPreferences(g).edit().putString("email", "me@x.it").commit();
        g.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        Intent send = mailSentTo(g, "me@x.it");
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI under the app's provider authority, readable through the
        // content resolver, and it must also be a PNG.
        assertEquals("com.velbebex.balistic.provider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().startsWith("Rifle - JSB Exact Heavy -"));
        assertPng(g.getContentResolver().openInputStream(uri));
    }
}
