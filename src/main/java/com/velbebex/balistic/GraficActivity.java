/*
 * Shows a trajectory as a line chart of ordinates against distances, both passed in the launching
 * intent, with an optional dashed red band between plus and minus half of killThreshold. onCreate
 * reads display settings from the default shared preferences, styles the chart and axes, fits both
 * Y axes around the smallest and largest ordinate, then calls updateChart to build the data sets.
 * Menu items save the chart as an image, save and share it, open the file-name and kill-distance
 * dialogs, or toggle the zone band and value labels. Each toggle writes its preference, then
 * clears and rebuilds the chart. The dialog listeners are given this activity, whose fields are
 * all public.
 */
package com.velbebex.balistic;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import app.ballistic.ui.KillDistanceConfirmListener;
import app.ballistic.ui.KillDistanceEditorListener;
import app.ballistic.ui.ActionClickListener;
import app.ballistic.ui.SaveImageClickListener;
import app.ballistic.ui.XAndRightAxisValueFormatter;
import app.ballistic.ui.LeftAxisValueFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GraficActivity extends AppCompatActivity {

    public LineChart chart;
    /**
     * Replaced in onCreate by the intent's "ordinata" and "dist" arrays, so the 2000-element
     * initial arrays are not used for drawing.
     */
    public double[] ordinates = new double[2000];
    public double[] distances = new double[2000];
    /**
     * Count of leading valid entries in ordinates and distances; updateChart reads indices 0 to
     * pointCount - 1 of both arrays.
     */
    public int pointCount;
    public Menu optionsMenu;
    public String unit = "";
    public String warhead = "";
    public String weapon = "";
    public boolean showValues = false;
    public boolean showZone = false;
    /**
     * Full height of the kill zone; the band is drawn at plus and minus half of it, so 5.0 gives
     * lines at 2.5 and -2.5.
     */
    public double killThreshold = 5.0;
    public EditText fileNameEdit;
    public EditText killEdit;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    public LayoutInflater inflater;
    public View fileNameView;
    public Button okButton;
    public Button cancelButton;
    public String chartTitle;
    public View killView;
    public Button killButton;
    public TextView killUnitText;
    /**
     * Both start at 0, so the maximum search below never returns less than 0, even if every
     * ordinate is negative.
     */
    public double maxValue = 0;
    public double minValue = 0;

    @Override
    @SuppressLint("CommitPrefEdits")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.balistica_grafico);
        ActionBar actionBar = getActionBar();
        // Throws NullPointerException at once if there is no action bar, rather than failing on
        // the next call.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowHomeEnabled(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();
        this.showValues = this.preferences.getBoolean("value", false);
        this.showZone = this.preferences.getBoolean("zona", false);
        // The comma is turned into a dot so a value typed with a decimal comma still parses; text
        // that is still not a number throws NumberFormatException here.
        this.killThreshold = Double.parseDouble(this.preferences.getString("kill", "5.0").replace(",", "."));
        this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // "illumina" defaults to true, so the screen stays on unless the user turned it off.
        if (this.preferences.getBoolean("illumina", true)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Intent intent = this.getIntent();
        this.ordinates = intent.getDoubleArrayExtra("ordinata");
        // A missing "len" extra gives 0 points, and updateChart then skips the kill-zone lines.
        this.pointCount = intent.getIntExtra("len", 0);
        this.distances = intent.getDoubleArrayExtra("dist");
        this.unit = intent.getStringExtra("unita");
        this.warhead = intent.getStringExtra("ogiva");
        this.weapon = intent.getStringExtra("arma");
        this.chart = this.findViewById(R.id.chart);
        YAxis leftAxis = this.chart.getAxisLeft();
        YAxis rightAxis = this.chart.getAxisRight();
        XAxis xAxis = this.chart.getXAxis();
        // Mode 2 adds only the date, with a leading space, so the title reads weapon, " - ",
        // warhead, then the date.
        this.chartTitle = this.weapon + " - " + this.warhead + " " + this.formatTimestamp(2);

        Description description = this.chart.getDescription();
        description.text = "";
        description.setTextSize(14);
        description.textColor = this.getResources().getColor(R.color.coloreTesto);
        this.chart.setDrawGridBackground(true);
        // abilita zoom e pan
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(true);
        this.chart.setScaleEnabled(true);
        this.chart.setScaleXEnabled(true);
        this.chart.setScaleYEnabled(true);
        this.chart.getXAxis().position = 2;
        this.chart.setGridBackgroundColor(this.getResources().getColor(R.color.bal_fondo_campi));
        // animate the chart's X phase from 0 to 1
        ChartAnimator chartAnimator = this.chart.animator;
        // Drives the chart animator's phaseX from 0 to 1 in 150 ms, so the line is drawn in from
        // left to right when the screen opens.
        ObjectAnimator phaseAnimator = ObjectAnimator.ofFloat(chartAnimator, "phaseX", new float[]{0.0f, 1.0f});
        phaseAnimator.setInterpolator(Easing.Linear);
        phaseAnimator.setDuration(150);
        phaseAnimator.addUpdateListener(chartAnimator.updateListener);
        phaseAnimator.start();
        this.chart.setBackgroundColor(this.getResources().getColor(R.color.graf_cornice));
        leftAxis.setTextSize(12);
        leftAxis.textColor = this.getResources().getColor(R.color.colorPrimaryDark);
        rightAxis.setTextSize(12);
        rightAxis.textColor = Color.BLUE;
        rightAxis.textColor = this.getResources().getColor(R.color.colorPrimaryDark);
        xAxis.textColor = this.getResources().getColor(R.color.coloreTesto);
        xAxis.position = 2;
        xAxis.setTextSize(12);
        xAxis.drawAxisLine = true;
        xAxis.drawGridLines = true;
        xAxis.centerAxisLabels = false;
        xAxis.drawLabels = true;
        this.unit.equals("0");
        xAxis.granularity = 10.0f;
        xAxis.granularityEnabled = true;
        xAxis.axisValueFormatter = new XAndRightAxisValueFormatter();
        leftAxis.axisValueFormatter = new LeftAxisValueFormatter();
        rightAxis.axisValueFormatter = new XAndRightAxisValueFormatter();
        Legend legend = this.chart.getLegend();
        legend.setTextSize(13);
        legend.form = 4;
        legend.textColor = this.getResources().getColor(R.color.coloreTesto);
        legend.orientation = 1;
        legend.drawInside = false;
        legend.horizontalAlignment = 1;
        legend.yOffset = Utils.convertDpToPixel(10.0f);

        // Finds the largest ordinate; with ordinates {-3, 1, 4} and pointCount 3 this gives 4.
        for (int i = 0; i < this.pointCount; i++) {
            if (this.ordinates[i] > maxValue) {
                maxValue = this.ordinates[i];
            }
        }
        // The minimum search starts from the maximum, so {-3, 1, 4} gives -3.
        minValue = maxValue;
        for (int i = 0; i < this.pointCount; i++) {
            if (this.ordinates[i] < minValue) {
                minValue = this.ordinates[i];
            }
        }
        // Bounds example: min -3 and max 4 give mincent -0.3 and maxcent 0.3 + 6 = 6.3, so the
        // axis runs from -3.3 to 10.3.
        double mincent = minValue * 0.1;
        double maxcent = Math.abs(mincent) + (maxValue + 2);
        float axisMin = (float) (minValue + mincent);
        leftAxis.customAxisMin = true;
        leftAxis.axisMinimum = axisMin;
        // axisRange is set again after the maximum is set, so its final value is the new maximum
        // minus the new minimum.
        leftAxis.axisRange = Math.abs(leftAxis.axisMaximum - axisMin);
        float axisMax = (float) (maxValue + maxcent);
        leftAxis.customAxisMax = true;
        leftAxis.axisMaximum = axisMax;
        leftAxis.axisRange = Math.abs(axisMax - leftAxis.axisMinimum);
        // The right axis gets the same bounds as the left, so both scales label the same heights.
        float rightMin = (float) (minValue + mincent);
        rightAxis.customAxisMin = true;
        rightAxis.axisMinimum = rightMin;
        rightAxis.axisRange = Math.abs(rightAxis.axisMaximum - rightMin);
        float rightMax = (float) (maxValue + maxcent);
        rightAxis.customAxisMax = true;
        rightAxis.axisMaximum = rightMax;
        rightAxis.axisRange = Math.abs(rightMax - rightAxis.axisMinimum);
        this.updateChart(this.pointCount);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Kept so the menu can be reached later; the two check marks start from the preference
        // values loaded in onCreate.
        this.optionsMenu = menu;
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_bal_grafic, menu);
        MenuItem itZona = menu.findItem(R.id.zona);
        MenuItem itValue = menu.findItem(R.id.valori);
        itZona.setChecked(this.showZone);
        itValue.setChecked(this.showValues);
        return true;
    }

    /**
     * Modes 0 and 1 go into the names passed to saveToGallery, and mode 2 goes into the chart title. Any
     * other value returns "". Every pattern starts with a space so it can be appended directly.
     * The time uses a dot rather than a colon, and the result becomes part of a file name.
     */
    public final String formatTimestamp(int num) {
        String timeStamp = "";
        if (num == 0) {
            // Mode 0 differs from mode 1 only by the underscore between month and year.
            timeStamp = new SimpleDateFormat(" dd MMM_yyyy HH.mm", Locale.getDefault())
                    .format(new Date());
        }
        if (num == 1) {
            timeStamp = new SimpleDateFormat(" dd MMM yyyy HH.mm", Locale.getDefault())
                    .format(new Date());
        }
        if (num == 2) {
            timeStamp = new SimpleDateFormat(" dd MMM yyyy", Locale.getDefault()).format(new Date());
        }
        return (timeStamp);
    }

    /**
     * Builds three entry lists: the trajectory from the first `point` samples, plus two lines at
     * the top and bottom of the kill zone. If the chart already has data, the values of data sets
     * 0 to 2 are replaced in place. Otherwise a new LineData is built, so the showValues and
     * showZone flags take effect only on that branch. This is why the toggles call chart.clear()
     * first.
     */
    public final void updateChart(final int point) {
        List<Entry> valueList = new ArrayList<>();
        List<Entry> line2 = new ArrayList<>();
        List<Entry> line3 = new ArrayList<>();
        // Each zone line has two points, from the first distance to the distance at pointCount -
        // 1. The guard avoids index -1 when there are no points, and the catch covers a distance
        // array shorter than pointCount. Example: killThreshold 5 over distances 0 to 300 gives
        // (0, 2.5) to (300, 2.5) and (0, -2.5) to (300, -2.5).
        if ((this.pointCount >= 1)) {
            try {
                line2.add(new Entry((float) this.distances[0], (float) (this.killThreshold / 2)));
                line2.add(new Entry((float) this.distances[pointCount - 1], (float) (this.killThreshold / 2)));
                line3.add(new Entry((float) this.distances[0], (float) (0 - (this.killThreshold / 2))));
                line3.add(new Entry((float) this.distances[pointCount - 1], (float) (0 - (this.killThreshold / 2))));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // Uses the argument rather than pointCount, so both arrays must hold at least `point`
        // values.
        for (int i = 0; i < point; i++) {
            double value = this.distances[i];
            valueList.add(new Entry((float) value, (float) this.ordinates[i]));
        }
        if ((this.chart.getData() != null) && (this.chart.getData().getDataSetCount() > 0)) {
            LineDataSet set1 = this.chart.getData().getDataSetByIndex(0);
            LineDataSet set2 = this.chart.getData().getDataSetByIndex(1);
            LineDataSet set3 = this.chart.getData().getDataSetByIndex(2);
            set1.values = valueList;
            set1.notifyDataSetChanged();
            set2.values = line2;
            set2.notifyDataSetChanged();
            set3.values = line3;
            set3.notifyDataSetChanged();
            this.chart.getData().notifyDataChanged();
            this.chart.notifyDataSetChanged();
        } else {
            // The chart title is this set's legend label; it is plotted on the left axis with a
            // fill and no circles unless showValues is on.
            LineDataSet dataSet = new LineDataSet(this.chartTitle, valueList);
            dataSet.mode = 3;
            dataSet.drawFilled = true;
            dataSet.drawCircles = false;
            dataSet.setLineWidth(2f);
            dataSet.circleRadius = Utils.convertDpToPixel(2);
            if (dataSet.circleColors == null) {
                dataSet.circleColors = new ArrayList<>();
            }
            dataSet.circleColors.clear();
            dataSet.circleColors.add(Color.BLUE);
            dataSet.setColor(this.getResources().getColor(R.color.bal_graf_linea));
            dataSet.fillColor = this.getResources().getColor(R.color.colorPrimary);
            dataSet.fillDrawable = null;
            dataSet.fillAlpha = 100;
            dataSet.drawHorizontalHighlightIndicator = false;
            dataSet.valueTextSize = Utils.convertDpToPixel(9);
            int textColor = this.getResources().getColor(R.color.coloreTesto);
            dataSet.valueColors.clear();
            dataSet.valueColors.add(textColor);
            dataSet.axisDependency = YAxis.AxisDependency.LEFT;
            dataSet.drawCircleHole = true;
            dataSet.drawValues = false;
            // Upper zone edge, a thin dashed line with a faint red fill; formSize 0 keeps it from
            // showing a legend form.
            LineDataSet dataSet2 = new LineDataSet("", line2);
            dataSet2.mode = 1;
            dataSet2.drawFilled = true;
            dataSet2.fillColor = Color.RED;
            dataSet2.fillDrawable = null;
            dataSet2.fillAlpha = 20;
            dataSet2.setLineWidth(1.0f);
            dataSet2.drawCircles = false;
            dataSet2.dashPathEffect = new DashPathEffect(new float[]{14, 10}, 0);
            dataSet2.setColor(this.getResources().getColor(R.color.bal_kill_linea));
            dataSet2.drawHorizontalHighlightIndicator = false;
            dataSet2.axisDependency = YAxis.AxisDependency.LEFT;
            dataSet2.drawValues = false;
            dataSet2.formSize = 0;
            // Lower zone edge, styled the same as the upper one.
            LineDataSet dataSet3 = new LineDataSet(null, line3);
            dataSet3.mode = 1;
            dataSet3.drawFilled = true;
            dataSet3.fillColor = Color.RED;
            dataSet3.fillDrawable = null;
            dataSet3.fillAlpha = 20;
            dataSet3.setLineWidth(1.0f);
            dataSet3.drawCircles = false;
            dataSet3.dashPathEffect = new DashPathEffect(new float[]{14, 10}, 0);
            dataSet3.setColor(this.getResources().getColor(R.color.bal_kill_linea));
            dataSet3.drawHorizontalHighlightIndicator = false;
            dataSet3.axisDependency = YAxis.AxisDependency.LEFT;
            dataSet3.drawValues = false;
            dataSet3.formSize = 0;
            // Value labels and point circles are switched on together.
            if (this.showValues) {
                dataSet.drawValues = true;
                dataSet.drawCircles = true;
            }
            // Replaces the null fill drawable set above, so the trajectory's fill comes from this
            // gradient drawable.
            dataSet.fillDrawable = getDrawable(R.drawable.fade_color_blu);
            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            // The zone sets are added only when enabled, so the data holds one data set or three.
            if (this.showZone) {
                dataSets.add(dataSet2);
                dataSets.add(dataSet3);
            }
            LineData data = new LineData(dataSets);
            this.chart.setData(data);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Saves under weapon, " - ", warhead, then a mode 0 timestamp, and shows a toast for
        // success or failure.
        boolean isSave = id == R.id.actionSave;
        if (isSave) {
            String nome = this.weapon + " - " + this.warhead + this.formatTimestamp(0);
            boolean res = this.chart.saveToGallery(nome);
            if (res) {
                Toast.makeText(getApplicationContext(), R.string.sav_ok_gallery, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.sav_fallito, Toast.LENGTH_SHORT)
                        .show();
            }
            return true;
        }
        // Saves the chart, then offers it to a mail app as an attachment. The chooser opens only
        // when the save succeeds.
        if (id == R.id.actionSend) {
            // these are needed to send the image
            String nome = this.weapon + " - " + this.warhead + " -"
                    + this.formatTimestamp(1);
            // The attachment points at this path, so it must stay in step with the name given to
            // saveToGallery below.
            File path = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + nome + ".png");

            boolean res = this.chart.saveToGallery(nome);
            if (res) {
                // The recipient comes from the "email" preference and is empty if none was set.
                String emailveri = this.preferences.getString("email", "");
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("image/png");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailveri});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, nome);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Graphic image " + this.weapon + " - " + this.warhead + " " + this.formatTimestamp(1));
                // Grants the receiving app read access to the content URI built by FileProvider
                // under this package's provider authority.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.velbebex.balistic.provider", path));
                startActivity(Intent.createChooser(emailIntent, this.getString(R.string.menu_send_image)));
            }

            return true;
        }
        boolean isSaveName = id == R.id.actionSalvaNome;
        if (isSaveName) {
            // The parent check detaches the view if it is still attached to a parent, since
            // setView needs a view without a parent.
            this.fileNameView = this.inflater.inflate(R.layout.file_nome, null);
            this.fileNameEdit = fileNameView.findViewById(R.id.editNomeFile);
            this.okButton = fileNameView.findViewById(R.id.salva_ok);
            this.cancelButton = fileNameView.findViewById(R.id.salva_cancella);
            if (fileNameView != null) {
                ViewGroup parent = (ViewGroup) fileNameView.getParent();
                if (parent != null)
                    parent.removeView(fileNameView);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through its own buttons; both listeners
            // get the dialog so they can act on it.
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setView(this.fileNameView);
            this.cancelButton.setOnClickListener(new ActionClickListener(0, alertDialog));
            this.okButton.setOnClickListener(new SaveImageClickListener(this, alertDialog));
            alertDialog.show();
            return true;
        }
        boolean isKillDistance = id == R.id.ieam_val_zone;
        if (isKillDistance) {
            // Opens the kill-zone dialog, pre-filled with the current killThreshold.
            this.killView = this.inflater.inflate(R.layout.balistica_alert_kill, null);
            this.killUnitText = this.killView.findViewById(R.id.text_uni_kill);
            this.killButton = this.killView.findViewById(R.id.b_kill);
            this.killEdit = this.killView.findViewById(R.id.edit_kill);
            if (this.killView != null) {
                ViewGroup parent = (ViewGroup) this.killView.getParent();
                if (parent != null)
                    parent.removeView(this.killView);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setView(this.killView);
            try {
                this.killButton.setOnClickListener(new KillDistanceConfirmListener(this, alertDialog));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Number format error!", Toast.LENGTH_LONG).show();
            }
            // Unit code "0" shows the cm label; any other value shows inch.
            if (this.unit.equals("0")) {
                this.killUnitText.setText(R.string.cm);
            } else {
                this.killUnitText.setText(R.string.inch);
            }
            this.killEdit.setText(String.valueOf(this.killThreshold));
            alertDialog.show();
            // Attached after show, so both the button and the keyboard action can confirm the
            // value.
            this.killEdit.setOnEditorActionListener(new KillDistanceEditorListener(this, alertDialog));
            return true;
        }
        // Flips the stored flag from the item's current check state. apply() saves "zona" in the
        // background. clear() removes the old data so updateChart builds new sets with or without
        // the band.
        if (id == R.id.zona) {
            if (item.isChecked()) {
                this.showZone = false;
                item.setChecked(false);
            } else {
                this.showZone = true;
                item.setChecked(true);
            }
            this.prefsEditor = this.preferences.edit();
            this.prefsEditor.putBoolean("zona", this.showZone).apply();
            this.chart.clear();
            this.updateChart(this.pointCount);
            return true;
        }
        // Same toggle pattern for value labels, stored under "value".
        if (id == R.id.valori) {
            if (item.isChecked()) {
                this.showValues = false;
                item.setChecked(false);
            } else {
                this.showValues = true;
                item.setChecked(true);
            }
            this.prefsEditor = this.preferences.edit();
            this.prefsEditor.putBoolean("value", this.showValues).apply();
            this.chart.clear();
            this.updateChart(this.pointCount);
            return true;
        }
        // False lets the system handle any other item, such as home.
        return false;
    }

}
