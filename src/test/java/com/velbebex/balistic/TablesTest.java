/*
 * Checks the table screen that the main screen's table button opens. Each test builds
 * BalisticaActivity with a 10 step and takes the intent the button records, then builds
 * TablesActivity from it. The table's rows and CSV cells are compared with main's own arrays,
 * formatted in the default locale. The int preference "select" is a bit mask in which a set bit
 * hides a column. The last tests check that it persists across dialog and activity, that CSV save
 * and send follow it, and how the storage-permission grant makes the folder.
 */
package com.velbebex.balistic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The table screen opened from the main screen's table button. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest extends AppTest {
    private BalisticaActivity main;

    /** Main screen with a 10 m step (0..120 m gives 13 points); the table button's intent. */
    private Intent tableIntent(boolean grant) {
        // Granted before the table is built, so it finds the permission already held and makes its
        // folders at once; without it, the table asks for the permission.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        type(main, R.id.editIncremento, "10");
        main.findViewById(R.id.b_tab).performClick();
        idle();
        // Robolectric does not start this activity; the recorded intent is built into the table by
        // open().
        return shadowOf(main).getNextStartedActivity();
    }

    private static TablesActivity open(Intent i) { return Robolectric.buildActivity(TablesActivity.class, i).setup().get(); }

    /**
     * A null convertView makes the adapter build a fresh row, so the row reflects the column
     * selection current at the call.
     */
    private static View row(TablesActivity t, int i) { return t.listView.getAdapter().getView(i, null, t.listView); }

    private static String cell(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /**
     * Uses the default locale as the screen does, so the decimal separator matches (under an
     * Italian locale 50.0 reads "50,0").
     */
    private static String f(String fmt, double v) { return String.format(Locale.getDefault(), fmt, v); }

    private static File csvDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Balistica");
    }

    private static List<String> read(InputStream in) throws Exception {
        // try (in) closes the stream passed in; splitting on "\n" returns the lines without their
        // newline.
        try (in) { return List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")); }
    }

    /**
     * Every cell is quoted: the outer quotes are cut and the text is split at "," between them, so
     * "\"50.0\",\"212.3\"" gives [50.0, 212.3].
     */
    private static String[] cells(String line) { return line.substring(1, line.length() - 1).split("\",\""); }

    @Test
    public void tableButtonShowsRowsOfComputedTrajectory() {
        TablesActivity t = open(tableIntent(true));
        // With a 10 step from 0 to 120, the rows are 0, 10, …, 120: 13 rows.
        assertEquals(13, t.listView.getAdapter().getCount());
        // Index 5 is the 50 m row.
        View r = row(t, 5);
        assertEquals(f("%.1f", 50.0), cell(r, R.id.textViewRange));
        int[] ids = {R.id.textViewVelocita, R.id.textViewEnergia, R.id.textViewTotDrop, R.id.textViewPath,
                R.id.textViewMoa, R.id.textViewMil, R.id.textViewClkMoa, R.id.textViewDevTot, R.id.textViewDevMoa,
                R.id.textViewDevMil, R.id.textViewClkDev, R.id.textViewTempo};
        double[][] from = {main.velocitiesMs, main.energyJoules, main.dropCm, main.pathCm, main.pathMoa, main.pathMil,
                main.pathClicks, main.driftCm, main.driftMoa, main.driftMil, main.driftClicks, main.flightTimes};
        // Each digit is one column's decimals: velocity 1, energy to Mil 2, 0° clicks 1, drift cm
        // to Mil 2, drift clicks 1, time 3.
        for (int k = 0; k < ids.length; k++) assertEquals(f("%." + "122222122213".charAt(k) + "f", from[k][5]), cell(r, ids[k]));
        // 10° shot: clk0 plus drop·(1−cos10°≈0.0152) in MOA at 50 m (2.90888 cm per MOA per 100 m), in clicks
        double clk10 = main.pathClicks[5] + main.dropCm[5] * 0.0152 / 0.5 / 2.90888208665722 / main.clickValue;
        assertEquals(f("%.1f", clk10), cell(r, R.id.textViewClk10));
        assertTrue(csvDir().isDirectory()); // permission held: folders made at once
    }

    @Test
    public void imperialInclinedClicksUseInchesPerMoa() {
        // Imperial ("1") is written before main is built, so main reads it at creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("unita_misura", "1").commit();
        main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        type(main, R.id.editIncremento, "10");
        // With a 10 step ending at 100, index 10 is the 100 yd row.
        type(main, R.id.editFine, "100");
        type(main, R.id.editAzzeramento, "30");
        main.findViewById(R.id.b_tab).performClick();
        TablesActivity t = open(shadowOf(main).getNextStartedActivity());
        // 35° at 100 yd: drop·(1−cos35°≈0.18) in inches over 1.0472 in per MOA at 100 yd, in clicks
        assertEquals(main.pathClicks[10] + main.dropInches[10] * 0.18 / 1.0471975511966 / main.clickValue, t.clk35[10], 1e-9);
    }

    @Test
    public void columnDialogHidesColumnsAndKeepsTheChoice() {
        Intent intent = tableIntent(true);
        TablesActivity t = open(intent);
        // A RoboMenuItem that carries only the id drives the menu handler without inflating a
        // menu.
        t.onOptionsItemSelected(new RoboMenuItem(R.id.Item_table_voci));
        // default 0xFC0: the six inclined click columns hidden, the rest shown
        assertFalse(t.switchClk10.isChecked());
        assertTrue(t.switchJ.isChecked());
        t.switchJ.setChecked(false);
        t.switchClk10.setChecked(true);
        t.switchOkButton.performClick();
        // Clk10 is bit 0x40 and energy is bit 0x1: 0xFC0 − 0x40 + 0x1 = 0xF81.
        int ok = 0xFC0 - 0x40 + 0x1;
        assertEquals(ok, PreferenceManager.getDefaultSharedPreferences(t).getInt("select", -1));
        assertFalse(t.voiceDialog.isShowing());
        View r = row(t, 5);
        // Hiding is done by layout weight: 0 for the hidden energy column, 1 for the now-shown
        // Clk10.
        assertEquals(0f, ((LinearLayout.LayoutParams) r.findViewById(R.id.textViewEnergia).getLayoutParams()).weight, 0);
        assertEquals(1f, ((LinearLayout.LayoutParams) r.findViewById(R.id.textViewClk10).getLayoutParams()).weight, 0);
        // cancelling the dialog keeps the switches as they stand
        t.onOptionsItemSelected(new RoboMenuItem(R.id.Item_table_voci));
        t.switchMoa.setChecked(false);
        t.voiceDialog.cancel();
        idle();
        // Unchecking MOA sets bit 0x8: 0xF81 + 0x8 = 0xF89, kept even though the dialog was
        // cancelled.
        assertEquals(ok + 0x8, t.selection);
        TablesActivity again = open(intent);
        // A new table activity reads 0xF89 back from the preferences.
        assertEquals(ok + 0x8, again.selection);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.Item_table_voci));
        assertFalse(again.switchMoa.isChecked());
        assertTrue(again.switchClk10.isChecked());
    }

    @Test
    public void saveSaveAsAndSendWriteCsvWithVisibleColumns() throws Exception {
        Intent intent = tableIntent(true);
        // hide energy (0x1) and time (0x10000); the 10°..35° clicks stay hidden by default
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putInt("select", 0xFC0 | 0x1 | 0x10000).putString("email", "me@x.it").commit();
        TablesActivity t = open(intent);
        t.onOptionsItemSelected(new RoboMenuItem(R.id.Item_Table_salva));
        File[] saved = csvDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Rifle - JSB Exact Heavy ") && saved[0].getName().endsWith(".csv"));
        List<String> lines = read(Files.newInputStream(saved[0].toPath()));
        // Seven header lines (index 6 holds the column titles), then the 13 data rows.
        assertEquals(7 + 13, lines.size());
        assertEquals("JSB Exact Heavy", cells(lines.get(0))[0]);
        // The header names only the shown columns: no energy, no time and no inclined clicks, and
        // the range title has a leading space.
        assertEquals(List.of(" m", "m/s", "drop cm", "PoI cm", "MoA", "Mil", "click 0°", "dev. cm", "dev. MoA",
                "dev. Mil", "dev. click"), List.of(cells(lines.get(6))));
        double[][] from = {main.velocitiesMs, main.dropCm, main.pathCm, main.pathMoa, main.pathMil, main.pathClicks,
                main.driftCm, main.driftMoa, main.driftMil, main.driftClicks};
        String[] d = cells(lines.get(7 + 5));
        // The range plus the 10 shown columns.
        assertEquals(1 + from.length, d.length);
        assertEquals(f("%.1f", 50.0), d[0]);
        // The CSV's decimals differ from the screen's: drop has 1 instead of 2 and 0° clicks 2
        // instead of 1.
        for (int k = 0; k < from.length; k++) assertEquals(f("%." + "1122222221".charAt(k) + "f", from[k][5]), d[k + 1]);
        // save as: the typed name
        t.onOptionsItemSelected(new RoboMenuItem(R.id.Item_name));
        ((EditText) t.fileNameView.findViewById(R.id.editNomeFile)).setText("mytable");
        t.fileNameView.findViewById(R.id.salva_ok).performClick();
        List<String> named = read(Files.newInputStream(new File(csvDir(), "mytable.csv").toPath()));
        // All lines but the first must match the earlier export.
        assertEquals(lines.subList(1, 20), named.subList(1, 20));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // an empty name falls back to "weapon - bullet <stamp>.csv"
        assertTrue(saved[0].delete());
        t.onOptionsItemSelected(new RoboMenuItem(R.id.Item_name));
        ((EditText) t.fileNameView.findViewById(R.id.editNomeFile)).setText("");
        t.fileNameView.findViewById(R.id.salva_ok).performClick();
        String[] other = csvDir().list((dir, n) -> !n.equals("mytable.csv"));
        assertEquals(1, other.length);
        // The stamp must end in a digit right before ".csv".
        assertTrue(other[0], other[0].startsWith("Rifle - JSB Exact Heavy ") && other[0].matches(".*\\d\\.csv"));
        // send: a mail chooser with the exported file's content Uri
        t.onOptionsItemSelected(new RoboMenuItem(R.id.Item_table_invia));
        Intent send = mailSentTo(t, "me@x.it");
        assertEquals("Rifle - JSB Exact Heavy", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the one the FileProvider's Roots put into the Uri.
        assertEquals("com.velbebex.balistic.provider", uri.getAuthority());
        // The content resolver reads the file through the provider's openFile, so the Uri must
        // resolve back to the file that was written.
        assertEquals(lines.subList(1, 20), read(t.getContentResolver().openInputStream(uri)).subList(1, 20));
    }

    @Test
    public void storagePermissionFlowMakesFolderAndOldFolderNoticeShowsOnce() {
        TablesActivity t = open(tableIntent(false));
        // Without the grant, the table requests READ_MEDIA_IMAGES and makes no folder yet.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(t).getLastRequestedPermission().requestedPermissions);
        assertFalse(csvDir().exists());
        // a "Balistica" folder of an old version at the storage root: the notice appears
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Balistica").mkdirs());
        t.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The folder and notice come after the permission result; idling up to 1000 ms lets the
        // notice show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(csvDir().isDirectory());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ((CheckBox) t.folderView.findViewById(R.id.checkBox_Fold)).setChecked(true);
        t.folderView.findViewById(R.id.b_Ball_Fold_Ok).performClick();
        assertFalse(notice.isShowing());
        // A default of true is read here, so false proves the checkbox wrote "fold".
        assertFalse(PreferenceManager.getDefaultSharedPreferences(t).getBoolean("fold", true));
        t.ensureDirectories();
        // No new dialog: with "fold" false, ensureDirectories does not show the notice again.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}
