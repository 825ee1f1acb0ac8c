/*
 * Shows a ballistic table passed in through Intent extras and exports it as a CSV file. onCreate
 * copies the per-distance arrays and load data from the Intent, derives the six inclined-shot
 * click columns from clk0, drop and range, checks storage access, and then calls populateTables,
 * which fills a two-entry header list and one row per distance into two ListViews. The int field
 * selection is shared by the table adapters, the column dialog and exportTable, and each of its 17
 * bits hides one optional column. exportTable writes the visible columns under outputDir through
 * opencsv, and in mode 0 it then offers the file by e-mail through a FileProvider URI.
 */
package com.velbebex.balistic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.opencsv.CSVWriter;

import androidx.appcompat.app.AppCompatActivity;

import app.ballistic.ui.DialogDismissListener;
import app.ballistic.ui.PaddedTableAdapter;
import app.ballistic.ui.TableAdapter;
import ui.TableRowData;
import app.ballistic.ui.TablesCancelListener;
import app.ballistic.ui.TablesFileNameListener;
import app.ballistic.ui.TablesSelectConfirmListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

/**
 * All state lives in public fields set up in onCreate; the click, menu, dialog and permission
 * callbacks below read and rewrite them on the main thread.
 */
@SuppressLint("UseSwitchCompatOrMaterialCode")
public class TablesActivity extends AppCompatActivity {


    /**
     * Per-distance results, where index i is one table row, and only the first count entries are
     * read. onCreate replaces every array except clk10 to clk35 with the one carried in the
     * Intent, so those six keep their 2000 slots. count must therefore not exceed 2000, and each
     * Intent array must hold at least count values.
     */
    public double[] range = new double[2000], speed = new double[2000],
            tempo = new double[2000],
            energy = new double[2000], drop = new double[2000],
            path = new double[2000], moa = new double[2000],
            mil = new double[2000],
            devIn = new double[2000],
            devMoa = new double[2000],
            devMil = new double[2000],
            clk0 = new double[2000],
            clk10 = new double[2000],
            clk15 = new double[2000],
            clk20 = new double[2000],
            clk25 = new double[2000],
            clk30 = new double[2000],
            clk35 = new double[2000],
            clkDev = new double[2000];

    /**
     * Size of one turret click in MOA. The incline loop in onCreate divides an MOA value by it, so
     * 0.125 turns 1 MOA into 8 clicks, and 0 would make those columns infinite.
     */
    public double optMoa = 0.125;

    // Each set bit hides the matching table column
    public int selection = 0;
    /**
     * Number of valid rows, taken from the len extra; 0 gives an empty table and a CSV with only
     * its seven heading rows.
     */
    public int count = 0;

    /**
     * Writer for the export in progress; exportTable replaces it in modes 0 to 2 and closes it
     * after the last row.
     */
    public CSVWriter csvWriter = null;
    /**
     * Dialog layouts inflated once in onCreate and reused. Before each reuse the view is detached
     * from its old parent, because Android will not add a view that already has one.
     */
    public View switchesView, fileNameView, folderView;
    public AlertDialog voiceDialog, folderDialog;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch switchJ, switchDrop, switchPath, switchMoa,
            switchMil, switchClk, switchDev, switchDerMoa,
            switchDevMil, switchClkDev, switchSec, switchClk10,
            switchClk15,
            switchClk20,
            switchClk25,
            switchClk30,
            switchClk35;


    /**
     * Raw lists of TableRowData: headers gets two entries on each populateTables call (titles,
     * then units), and rows gets one entry per distance.
     */
    public LinkedList headers;
    public LinkedList rows;
    public ListView headerListView;
    public Button switchOkButton, cancelButton, saveButton;
    public EditText fileNameEdit;
    public ListView listView;
    /**
     * Unit mode from the unita extra: "0" selects metric labels and the centimetre MOA constant,
     * and any other value selects the imperial ones.
     */
    public String unit = "0";
    public String ogiva = "Ogiva";
    public String weapon = "";
    /**
     * Base name, without .csv, used by exportTable mode 2; the rename menu item presets it to
     * weapon - ogiva.
     */
    public String fileName;
    /**
     * Data rows for the CSV, cleared at the start of every export so rows never pile up across
     * exports.
     */
    public ArrayList<String[]> csvRows = new ArrayList<>();
    /**
     * Target folder, Documents/Balistica from onCreate; ensureDirectories switches it to the
     * Downloads folder if creating folders throws.
     */
    public File outputDir;
    /**
     * Load and sight data written to the fifth CSV row, in the units given by the row just above
     * it.
     */
    public double weight = 0F, caliber = 0F, zero = 0F, temperature = 0F, altitude = 0F, ballisticCoefficient = 0F, velocity = 0F;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Shows the notice about the old folder. Its Ok button closes it, and if the check box is
     * ticked it also stores fold = false, which stops ensureDirectories from showing the notice
     * again.
     */
    public final void showFoldDialog() {
        final Button folderOkButton = folderView.findViewById(R.id.b_Ball_Fold_Ok);
        final CheckBox foldCheckBox = folderView.findViewById(R.id.checkBox_Fold);
        if (folderView != null)
            if (folderView.getParent() != null)
                ((ViewGroup) folderView.getParent()).removeView(folderView);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(folderView);
        // Not cancelable, so only the Ok button closes the dialog and the check box is always
        // read.
        builder.setCancelable(false);
        folderDialog = builder.create();
        folderOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foldCheckBox.isChecked())
                    prefsEditor.putBoolean("fold", false).apply();

                folderDialog.dismiss();
            }
        });

        folderDialog.show();


    }


    /**
     * Returns the current time in one of three layouts. 0 is for file names (leading space, day,
     * short month, time with dots), 1 is for the e-mail body and CSV title (leading space, day,
     * month, year, hours and minutes), and 2 is a date with no time. Any other value returns an
     * empty string.
     */
    public final String formatDate(int which) {
        SimpleDateFormat sdf = null;
        String tempDate = "";
        if (which == 0) {
            sdf = new SimpleDateFormat(" ddMMM HH.mm.ss", Locale.getDefault());
            Date resultdate = new Date();
            tempDate = sdf.format(resultdate);
        }
        if (which == 1) {
            sdf = new SimpleDateFormat(" dd MMM yyyy HH.mm", Locale.getDefault());
            Date resultdate = new Date();
            tempDate = sdf.format(resultdate);
        }
        if (which == 2) {
            sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date resultdate = new Date();
            tempDate = sdf.format(resultdate);
        }


        return tempDate;
    }

    /**
     * Opens a chooser to send the file as a text/csv attachment, addressed to the email preference
     * (empty by default). The authority given to FileProvider must match the provider declared in
     * the manifest, and that provider's paths must cover outputDir.
     */
    public final void sendEmail(File file) {

        String email = prefs.getString("email", "");

        Intent emailIntent = new Intent((Intent.ACTION_SEND));
        emailIntent.setType("text/csv");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, weapon + " - " + ogiva);
        emailIntent.putExtra(Intent.EXTRA_TEXT, weapon + " - " + ogiva + " " + formatDate(1));
        Uri path = FileProvider.getUriForFile(this, "com.velbebex.balistic.provider", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.invia_email)));
    }

    /**
     * Writes the table as CSV. Mode 0 writes the file and then e-mails it, mode 1 saves it under a
     * timestamped name and shows the path, and mode 2 saves it as fileName.csv. The file starts
     * with seven heading rows, followed by one row per distance that holds only the columns whose
     * selection bit is clear.
     */
    public final void exportTable(int mode) {
        String[] uniCol = null, myArray = null, nundef = null, tel2 = null, head = null;
        String fileToSend = weapon + " - " + ogiva + formatDate(0) + ".csv";

        // Creates the folders first, because FileWriter fails when the parent folder is missing;
        // this call can also move outputDir to Downloads.
        ensureDirectories();

        // Built after ensureDirectories so it uses whatever folder that call left; modes 0 and 1
        // both write to this same path.
        File dir = new File(outputDir.getPath() + "/" + fileToSend);

        Log.i("nico", "dir =" + dir);
        try {
            if (mode == 0)
                csvWriter = new CSVWriter(new FileWriter(dir));
            if (mode == 1) {
                csvWriter = new CSVWriter(new FileWriter(outputDir.getPath() + "/" + fileToSend));
                Toast.makeText(this.getApplicationContext(), R.string.salva_ok, Toast.LENGTH_LONG).show();
                Toast.makeText(this.getApplicationContext(), outputDir + "/" + fileToSend, Toast.LENGTH_LONG).show();
            }

            // Mode 2 drops the timestamp and uses fileName as it stands when the method is called.
            if (mode == 2) {
                fileToSend = fileName + ".csv";
                csvWriter = new CSVWriter(new FileWriter(outputDir.getPath() + "/" + fileToSend));
                Toast.makeText(this.getApplicationContext(), R.string.salva_ok, Toast.LENGTH_LONG).show();
                Toast.makeText(this.getApplicationContext(), outputDir + "/" + fileToSend, Toast.LENGTH_LONG).show();
            }
            // Each row is built as one '#'-joined string and split back into cells. '#' never
            // appears in a formatted number, so the split gives exactly one cell per column.
            csvRows.clear();
            for (int i = 0; i < count; i++) {
                String rowOne = "";
                rowOne = String.format(Locale.getDefault(), "%.1f", range[i]) + '#' + String.format(Locale.getDefault(), "%.1f", speed[i]);
                // A clear bit means the column is written. With the default 0xFC0, energy through
                // clk0, all four drift columns and time are written, while clk10 to clk35 are left
                // out. Distance and speed have no bit and always come first. This order must match
                // the heading row built below.
                if ((selection & 0x1) != 1)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", energy[i]);
                if ((selection & 0x2) != 2)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", drop[i]);
                if ((selection & 0x4) != 4)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", path[i]);
                if ((selection & 0x8) != 8)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", moa[i]);
                if ((selection & 0x10) != 16)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", mil[i]);
                if ((selection & 0x20) != 32)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", clk0[i]);
                if ((selection & 0x40) != 64)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clk10[i]);
                if ((selection & 0x80) != 128)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clk15[i]);
                if ((selection & 0x100) != 256)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clk20[i]);
                if ((selection & 0x200) != 512)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clk25[i]);
                if ((selection & 0x400) != 1024)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clk30[i]);
                if ((selection & 0x800) != 2048)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clk35[i]);
                if ((selection & 0x1000) != 4096)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", devIn[i]);
                if ((selection & 0x2000) != 8192)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", devMoa[i]);
                if ((selection & 0x4000) != 16384)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.2f", devMil[i]);
                if ((selection & 0x8000) != 32768)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.1f", clkDev[i]);
                if ((selection & 0x10000) != 65536)
                    rowOne = rowOne + '#' + String.format(Locale.getDefault(), "%.3f", tempo[i]);

                // uniCol is reused here for a single data row and later for the units row.
                uniCol = rowOne.split("#");
                csvRows.add(uniCol);

            }
            // tel collects the column headings, txt1 a row of blank cells and header the title
            // row. Each grows by one cell per visible optional column, so the three stay in step
            // with the data width.
            String tel = "";
            String units = "";

            // Splits into three single-space cells; each visible column adds one more.
            String txt1 = " # # ";

            String header = "";

            header = header + ogiva + '#' + formatDate(1);

            // Only the distance, speed, energy, drop and PoI headings change with the unit. The
            // angular columns keep the same labels, and the drift heading picks cm or in further
            // down.
            if (unit.equals("0")) {

                // Seven cells once split drops the trailing empty piece, lining up with the seven
                // values in nundef: weight in g, caliber in mm, a blank under the ballistic
                // coefficient, velocity in m/s, zero in m, temperature, and altitude in m.
                units = "g#mm# #m/s#m#C°#m#";

                tel = " m#m/s";
                if ((selection & 0x1) != 1) {
                    tel = tel + "#joule";
                    txt1 = txt1 + "# ";
                    header = header + "# ";
                }
                if ((selection & 0x2) != 2) {
                    tel = tel + "#drop cm";
                    txt1 = txt1 + "# ";
                    header = header + "# ";
                }
                if ((selection & 0x4) != 4) {
                    tel = tel + "#PoI cm";
                    txt1 = txt1 + "# ";
                    header = header + "# ";
                }
            } else {
                units = "gr#in# #fps#yd#F°#ft#";
                tel = " yds#fps";
                if ((selection & 0x1) != 1) {
                    tel = tel + "#ft/lb";
                    txt1 = txt1 + "# ";
                    header = header + "# ";
                }
                if ((selection & 0x2) != 2) {
                    tel = tel + "#drop in";
                    txt1 = txt1 + "# ";
                    header = header + "# ";
                }
                if ((selection & 0x4) != 4) {
                    tel = tel + "#PoI in";
                    txt1 = txt1 + "# ";
                    header = header + "# ";
                }
            }
            if ((selection & 0x8) != 8) {
                tel = tel + "#MoA";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x10) != 16) {
                tel = tel + "#Mil";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x20) != 32) {
                tel = tel + "#click 0°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x40) != 64) {
                tel = tel + "#click 10°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x80) != 128) {
                tel = tel + "#click 15°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x100) != 256) {
                tel = tel + "#click 20°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x200) != 512) {
                tel = tel + "#click 25°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x400) != 1024) {
                tel = tel + "#click 30°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x800) != 2048) {
                tel = tel + "#click 35°";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            // Drift follows the 35° click, as in the data rows.
            if ((selection & 0x1000) != 4096) {
                tel = tel + (unit.equals("0") ? "#dev. cm" : "#dev. in");
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x2000) != 8192) {
                tel = tel + "#dev. MoA";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x4000) != 16384) {
                tel = tel + "#dev. Mil";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x8000) != 32768) {
                tel = tel + "#dev. click";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            if ((selection & 0x10000) != 65536) {
                tel = tel + "#sec.";
                txt1 = txt1 + "# ";
                header = header + "# ";
            }
            // The labels row comes from the dati_file string resource, split on '#' like every
            // other row.
            tel2 = getString(R.string.dati_file).split("#");
            String peso = String.format(Locale.getDefault(), "%.3f", weight);
            String calibro = String.format(Locale.getDefault(), "%.3f", caliber);
            String balisticCoefficient1 = String.format(Locale.getDefault(), "%.4f", ballisticCoefficient);
            String vel = String.format(Locale.getDefault(), "%.1f", (Double) velocity);
            String zeroing = String.format(Locale.getDefault(), "%.1f", zero);
            String tempe = String.format(Locale.getDefault(), "%.1f", temperature);
            String quo = String.format(Locale.getDefault(), "%.1f", altitude);
            // The trailing '#' leaves an empty last piece, which String.split drops, so nundef
            // holds exactly seven cells.
            nundef = (peso + "#" + calibro + "#" + balisticCoefficient1 + "#" + vel + "#" + zeroing + "#" + tempe + "#" + quo + "#").split("#");

            uniCol = units.split("#");
            myArray = txt1.split("#");
            head = header.split("#");

            // Row order: title, blank spacer, labels, units, values, blank spacer, column
            // headings, then the data rows.
            csvWriter.writeNext(head);
            csvWriter.writeNext(myArray);
            csvWriter.writeNext(tel2);
            csvWriter.writeNext(uniCol);
            csvWriter.writeNext(nundef);
            csvWriter.writeNext(myArray);
            csvWriter.writeNext(tel.split("#"));
            csvWriter.writeAll(csvRows);
            // Closing flushes the file before mode 0 hands it to the mail chooser; sending it
            // first could attach an incomplete file.
            csvWriter.close();

            if (mode == 0)
                sendEmail(dir);

        } catch (IOException e) {
            // Any write failure shows the message and goes back through the permission check,
            // which either prompts again or runs ensureDirectories again; the export itself is not
            // retried.
            Toast.makeText(this.getApplicationContext(), R.string.save_fallito, Toast.LENGTH_LONG).show();
            Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            requestStoragePermission(this);
        }
    }

    /**
     * Rebuilds both lists from scratch, so calling it again after selection changes produces fresh
     * adapters instead of duplicate rows.
     */
    public final void populateTables() {
        headers.clear();
        // Title row of 19 columns, in the same order as the row cells below. The four PoI titles
        // sit over path, MoA, Mil and click 0°, the six AoS titles over the inclined clicks, and
        // the four drift titles over cm, MoA, Mil and click.
        headers.add(new TableRowData(getString(R.string.distanza),
                getString(R.string.velocit),
                getString(R.string.energia),
                getString(R.string.caduta),
                "PoI",
                "PoI",
                "PoI",
                "PoI",
                "AoS",
                "AoS",
                "AoS",
                "AoS",
                "AoS",
                "AoS",
                getString(R.string.deriva),
                getString(R.string.deriva),
                getString(R.string.deriva),
                getString(R.string.deriva),
                getString(R.string.tempo)));
        if (unit.equals("0"))
            headers.add(new TableRowData(" m ",
                    " m/s ",
                    "joule",
                    " cm ",
                    " cm ",
                    " MoA ",
                    " Mil ",
                    "Click 0°",
                    "Click 10°",
                    "Click 15°",
                    "Click 20°",
                    "Click 25°",
                    "Click 30°",
                    "Click 35°",
                    " cm ",
                    " MoA ",
                    " Mil ",
                    "Click",
                    " Sec."));
        else
            headers.add(new TableRowData("yard",
                    "fps",
                    "ft/lb",
                    "inch",
                    "inch",
                    " MoA ",
                    " Mil ",
                    "Click 0°",
                    "Click 10°",
                    "Click 15°",
                    "Click 20°",
                    "Click 25°",
                    "Click 30°",
                    "Click 35°",
                    "inch",
                    " MoA ",
                    " Mil ",
                    "Click",
                    "Sec."));
        // The header adapter gets the same selection bitmask that exportTable uses to skip
        // columns.
        final PaddedTableAdapter headerAdapter = new PaddedTableAdapter(this, headers, selection);
        headerListView.setAdapter(headerAdapter);
        rows.clear();
        for (int i = 0; i < count; i++) {
            // Cells follow the header order, with index 7 being clk0 and indexes 8 to 13 the
            // inclined clicks. drop and clk0 use different decimal places here than in the CSV.
            String[] str = new String[19];
            str[0] = String.format(Locale.getDefault(), "%.1f", range[i]);
            str[1] = String.format(Locale.getDefault(), "%.1f", speed[i]);
            str[2] = String.format(Locale.getDefault(), "%.2f", energy[i]);
            str[3] = String.format(Locale.getDefault(), "%.2f", drop[i]);
            str[4] = String.format(Locale.getDefault(), "%.2f", path[i]);
            str[5] = String.format(Locale.getDefault(), "%.2f", moa[i]);
            str[6] = String.format(Locale.getDefault(), "%.2f", mil[i]);
            str[7] = String.format(Locale.getDefault(), "%.1f", clk0[i]);
            str[8] = String.format(Locale.getDefault(), "%.1f", clk10[i]);
            str[9] = String.format(Locale.getDefault(), "%.1f", clk15[i]);
            str[10] = String.format(Locale.getDefault(), "%.1f", clk20[i]);
            str[11] = String.format(Locale.getDefault(), "%.1f", clk25[i]);
            str[12] = String.format(Locale.getDefault(), "%.1f", clk30[i]);
            str[13] = String.format(Locale.getDefault(), "%.1f", clk35[i]);
            str[14] = String.format(Locale.getDefault(), "%.2f", devIn[i]);
            str[15] = String.format(Locale.getDefault(), "%.2f", devMoa[i]);
            str[16] = String.format(Locale.getDefault(), "%.2f", devMil[i]);
            str[17] = String.format(Locale.getDefault(), "%.1f", clkDev[i]);
            str[18] = String.format(Locale.getDefault(), "%.3f", tempo[i]);
            try {
                rows.add(new TableRowData(str[0],
                        str[1],
                        str[2],
                        str[3],
                        str[4],
                        str[5],
                        str[6],
                        str[7],
                        str[8],
                        str[9],
                        str[10],
                        str[11],
                        str[12],
                        str[13],
                        str[14],
                        str[15],
                        str[16],
                        str[17],
                        str[18]));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // The row adapter receives the bitmask too, so headers and rows are built against the same
        // selection.
        TableAdapter adapter = new TableAdapter(this, rows, selection);
        listView.setAdapter(adapter);
    }

    /**
     * Creates Documents and then Documents/Balistica. File.mkdir makes only one level, so the
     * parent has to exist first. A failure to create either folder is only reported by a toast.
     */
    public final void ensureDirectories() {
        try {
            File mainDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "");
            if (!mainDir.exists()) {
                if (mainDir.mkdir()) {
                    Toast.makeText(this, getString(R.string.creata_directory) + outputDir, Toast.LENGTH_SHORT).show();
                } else Toast.makeText(this, "Balistica " + getString(R.string.directory_not_created), Toast.LENGTH_SHORT).show();

            }
            if (!outputDir.exists()) {
                if (outputDir.mkdir()) {
                    Toast.makeText(this, getString(R.string.creata_directory) + outputDir, Toast.LENGTH_SHORT).show();
                } else Toast.makeText(this, "Balistica " + getString(R.string.directory_not_created), Toast.LENGTH_SHORT).show();

            }
            // The old-folder notice needs three things: volte still true (cleared at once, so the
            // notice shows only once), a Balistica folder at the root of external storage, and
            // fold not switched off from that dialog.
            boolean bd = prefs.getBoolean("fold", true);
            String fold = Environment.getExternalStorageDirectory() + "/Balistica";
            if (prefs.getBoolean("volte", true) && new File(fold).exists() && bd) {
                prefsEditor.putBoolean("volte", false).apply();
                showFoldDialog();

            }
        } catch (Exception e) {

            // Any exception in the block sends later exports to Downloads until onCreate sets
            // outputDir again.
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "");
            Toast.makeText(this.getApplicationContext(), getString(R.string.directory_not_created), Toast.LENGTH_LONG).show();
            Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Asks for storage access with request code 1, which onRequestPermissionsResult handles. Up to
     * API 32 (S_V2) it asks for read and write external storage, and on later versions for
     * READ_MEDIA_IMAGES. If access is already granted, it goes straight to ensureDirectories.
     */
    public final void requestStoragePermission(Activity activity) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {  //Versão API inferior/ igual a 12

            if (activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                activity.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                ensureDirectories();
            }
        } else {

            // Verifica permissão para leitura de imagens
            if (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {

                activity.requestPermissions(new String[]{Manifest.permission.
                        READ_MEDIA_IMAGES}, 1);
            } else {
                ensureDirectories();
            }

        }
    }

    /**
     * Order matters here. prefs come first, because selection and the keep-screen-on flag are read
     * from them. outputDir must be set before requestStoragePermission, which may call
     * ensureDirectories at once. The inclined clicks must exist before populateTables formats
     * them.
     */
    @SuppressLint({"InflateParams", "CommitPrefEdits"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balistica_table_layout2);
        // getActionBar returns the framework bar; Objects.requireNonNull throws
        // NullPointerException if the theme provides none.
        Objects.requireNonNull(getActionBar()).setDisplayShowHomeEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        Intent intent = getIntent();
        // Each extra replaces the preallocated array. A missing key gives null, which fails only
        // when a loop reads it.
        this.range = intent.getDoubleArrayExtra("range_fps");
        speed = intent.getDoubleArrayExtra("speed_fps");
        energy = intent.getDoubleArrayExtra("energy_ft");
        drop = intent.getDoubleArrayExtra("drop_in");
        path = intent.getDoubleArrayExtra("path_in");
        moa = intent.getDoubleArrayExtra("moa");
        mil = intent.getDoubleArrayExtra("mil");
        devIn = intent.getDoubleArrayExtra("dev_in");
        devMoa = intent.getDoubleArrayExtra("dev_moa");
        devMil = intent.getDoubleArrayExtra("dev_mil");
        clk0 = intent.getDoubleArrayExtra("clkmoa");
        clkDev = intent.getDoubleArrayExtra("clkdev");
        tempo = intent.getDoubleArrayExtra("tempo");
        ogiva = intent.getStringExtra("ogiva");
        weapon = intent.getStringExtra("arma");
        unit = intent.getStringExtra("unita");
        // These defaults apply when an extra is absent: 0.125 MOA per click, zero rows, and zero
        // for each load value.
        optMoa = intent.getDoubleExtra("optmoa", 0.125);
        count = intent.getIntExtra("len", 0);
        weight = intent.getDoubleExtra("peso", 0);
        caliber = intent.getDoubleExtra("cal", 0);
        zero = intent.getDoubleExtra("zero", 0);
        temperature = intent.getDoubleExtra("tempera", 0);
        altitude = intent.getDoubleExtra("alt", 0);
        ballisticCoefficient = intent.getDoubleExtra("cb", 0);
        velocity = intent.getDoubleExtra("vel", 0);

        // The default 0xFC0 sets bits 0x40 to 0x800, which hides the six inclined click columns
        // until the select key holds another value.
        selection = prefs.getInt("select", 0x000FC0);
        // illumina defaults to true, keeping the screen on while the table is shown.
        if (prefs.getBoolean("illumina", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unit = intent.getStringExtra("unita");
        listView = findViewById(R.id.listviewDb);
        headerListView = findViewById(R.id.listviewDbHead);
        rows = new LinkedList();
        headers = new LinkedList();
        // Inflated with a null root and no parent, so each can later be set into a dialog.
        fileNameView = LayoutInflater.from(this).inflate(R.layout.file_nome, null, false);
        switchesView = LayoutInflater.from(this).inflate(R.layout.balistica_switch_item, null, false);

        folderView = LayoutInflater.from(this).inflate(R.layout.balistica_alert_folder, null, false);
        switchJ = switchesView.findViewById(R.id.switch_J);
        switchDrop = switchesView.findViewById(R.id.switch_drop);
        switchPath = switchesView.findViewById(R.id.switch_path);
        switchMoa = switchesView.findViewById(R.id.switch_moa);
        switchMil = switchesView.findViewById(R.id.switch_mil);
        switchClk = switchesView.findViewById(R.id.switch_clk);
        switchClk10 = switchesView.findViewById(R.id.switch_clk10);
        switchClk15 = switchesView.findViewById(R.id.switch_clk15);
        switchClk20 = switchesView.findViewById(R.id.switch_clk20);
        switchClk25 = switchesView.findViewById(R.id.switch_clk25);
        switchClk30 = switchesView.findViewById(R.id.switch_clk30);
        switchClk35 = switchesView.findViewById(R.id.switch_clk35);
        switchDev = switchesView.findViewById(R.id.switch_dev);
        switchDerMoa = switchesView.findViewById(R.id.switch_der_moa);
        switchDevMil = switchesView.findViewById(R.id.switch_dev_mil);
        switchClkDev = switchesView.findViewById(R.id.switch_clk_dev);
        switchSec = switchesView.findViewById(R.id.switch_sec);
        switchOkButton = switchesView.findViewById(R.id.b_switch_ok);


        outputDir =
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                        "Balistica");

        // Click corrections for the inclined shot columns (10° to 35°). One MOA at 100 is
        // 2.90888208665722 cm (metric, drop in cm) or 1.0471975511966 in (imperial, drop in in).
        double moaAt100 = unit.equals("0") ? 2.90888208665722 : 1.0471975511966;
        // Only the first count rows get inclined clicks. Dividing drop by range/100 gives the drop
        // per 100 units of distance, and moaAt100 turns that into MOA.
        for (int i = 0; i < count; i++) {
            // Each inclined column adds a correction to clk0, since "x - t * -1" equals "x + t".
            // With drop 50 cm, range 200 m and optMoa 0.125, the 10° term is 50 * 0.0152 / 2 /
            // 2.90888208665722 / 0.125 ≈ 1.05, so clk10 = clk0 + 1.05. A range of 0 gives Infinity
            // or NaN here instead of an exception.
            clk10[i] = clk0[i] - ((drop[i] * 0.0152) / (range[i] / 100) / moaAt100) / optMoa * -1;
            clk15[i] = clk0[i] - ((drop[i] * 0.0340) / (range[i] / 100) / moaAt100) / optMoa * -1;
            clk20[i] = clk0[i] - ((drop[i] * 0.0590) / (range[i] / 100) / moaAt100) / optMoa * -1;
            clk25[i] = clk0[i] - ((drop[i] * 0.0936) / (range[i] / 100) / moaAt100) / optMoa * -1;
            clk30[i] = clk0[i] - ((drop[i] * 0.1340) / (range[i] / 100) / moaAt100) / optMoa * -1;
            // At 35° the factor is 0.18. With the same drop of 50 cm, range of 200 m and optMoa of
            // 0.125, 50 * 0.18 / 2 / 2.90888208665722 / 0.125 ≈ 12.38 clicks are added to clk0; a
            // negative drop subtracts instead.
            clk35[i] = clk0[i] - ((drop[i] * 0.1800) / (range[i] / 100) / moaAt100) / optMoa * -1;
        }

        // Runs before populateTables. If access is granted, the folders are created now; otherwise
        // the answer arrives later in onRequestPermissionsResult.
        requestStoragePermission(this);
        populateTables();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bal_table, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Save writes the file under the timestamped name (mode 1).
        if (id == R.id.Item_Table_salva) {
            exportTable(1);

            return true;
        }
        // Rename presets fileName to weapon - ogiva before the dialog opens; the save button
        // listener is built from this activity and the dialog.
        if (id == R.id.Item_name) {


            fileName = weapon + " - " + ogiva;
            fileNameEdit = fileNameView.findViewById(R.id.editNomeFile);
            saveButton = fileNameView.findViewById(R.id.salva_ok);
            cancelButton = fileNameView.findViewById(R.id.salva_cancella);

            if (fileNameView != null)
                if (fileNameView.getParent() != null)
                    ((ViewGroup) fileNameView.getParent()).removeView(fileNameView);
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Not cancelable, so back presses and outside taps leave the dialog open.
            dialog.setCancelable(false);
            dialog.setView(fileNameView);
            cancelButton.setOnClickListener(new DialogDismissListener(dialog));
            saveButton.setOnClickListener(new TablesFileNameListener(this, dialog));
            dialog.show();
            return true;
        }
        // Send writes the file under the timestamped name and then opens the e-mail chooser (mode
        // 0).
        if (id == R.id.Item_table_invia) {
            exportTable(0);

            return true;
        }

        // In the column dialog, each switch is checked when its bit is clear, which means the
        // column is shown, in the same bit order as exportTable. The dialog is cancelable: a
        // cancel goes to TablesCancelListener and Ok goes to TablesSelectConfirmListener.
        if (id == R.id.Item_table_voci) {


            if (switchesView != null)
                if (switchesView.getParent() != null)
                    ((ViewGroup) switchesView.getParent()).removeView(switchesView);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(switchesView);
            builder.setCancelable(true);
            voiceDialog = builder.create();
            switchOkButton.setOnClickListener(new TablesSelectConfirmListener(this));
            voiceDialog.setOnCancelListener(new TablesCancelListener(this));
            // For example, with 0xFC0, switchClk10 to switchClk35 start off and every other switch
            // starts on.
            switchJ.setChecked(!((selection & 0x1) == 1));
            switchDrop.setChecked(!((selection & 0x2) == 2));
            switchPath.setChecked(!((selection & 0x4) == 4));
            switchMoa.setChecked(!((selection & 0x8) == 8));
            switchMil.setChecked(!((selection & 0x10) == 16));
            switchClk.setChecked(!((selection & 0x20) == 32));
            switchClk10.setChecked(!((selection & 0x40) == 64));
            switchClk15.setChecked(!((selection & 0x80) == 128));
            switchClk20.setChecked(!((selection & 0x100) == 256));
            switchClk25.setChecked(!((selection & 0x200) == 512));
            switchClk30.setChecked(!((selection & 0x400) == 1024));
            switchClk35.setChecked(!((selection & 0x800) == 2048));
            switchDev.setChecked(!((selection & 0x1000) == 4096));
            switchDerMoa.setChecked(!((selection & 0x2000) == 8192));
            switchDevMil.setChecked(!((selection & 0x4000) == 16384));
            switchClkDev.setChecked(!((selection & 0x8000) == 32768));
            switchSec.setChecked(!((selection & 0x10000) == 65536));

            voiceDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 1 is the only one this class uses. Only the first result is checked, so on
        // API 32 and below the read answer decides whatever the write answer was.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission ok", Toast.LENGTH_SHORT).show();

                    // ensureDirectories runs one second later, through a Handler bound to the main
                    // looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ensureDirectories();

                        }
                    }, 1000);


                } else {
                    // Nothing is retried on denial; the next failed export asks again through
                    // requestStoragePermission.
                    Toast.makeText(this, "Permission denied to write your External storage", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
