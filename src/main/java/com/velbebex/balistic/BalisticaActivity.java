/*
 * Runs an exterior ballistics calculator screen. The update methods parse numeric fields for the
 * load, range grid, zero and weather. Each one sets a paired metric and imperial field, saves the
 * value under a per-set key and ends in calculate(), which fills parallel result arrays of up to
 * 2000 range points. onCreate first loads two '#'-separated raw tables: a 22-row fit table that
 * calculate searches and a 1399-row G1 table that computeCoefficient scans. Only then does it call
 * loadPreferences and loadSet, because loadSet ends in refreshFields and calculate. The unitSystem
 * string "0" selects the metric branch throughout and any other value the imperial one. setPrefs
 * points to one of five preference files chosen by the stored set number, and the table and graph
 * buttons pass the arrays with pointCount as Intent extras.
 */
package com.velbebex.balistic;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import data.DatabaseHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.ballistic.ui.UnitFocusListener;
import app.ballistic.ui.ClickSelectListener;
import app.ballistic.ui.HistoryCursorAdapter;
import app.ballistic.ui.DismissSecondDialogListener;
import app.ballistic.ui.FirstFieldFocusListener;
import app.ballistic.ui.FirstFieldEditorListener;
import app.ballistic.ui.SecondFieldFocusListener;
import app.ballistic.ui.SecondFieldEditorListener;
import app.ballistic.ui.ThirdFieldFocusListener;
import app.ballistic.ui.BallisticEditorActionListener;
import app.ballistic.ui.DismissDialogClickListener;
import app.ballistic.ui.BallisticCoefficientSaveListener;
import app.ballistic.ui.DistanceFocusListener;
import app.ballistic.ui.DistanceEditorActionListener;
import app.ballistic.ui.ParameterFocusListener;
import app.ballistic.ui.ElevationEditorListener;
import app.ballistic.ui.ValueFocusChangeListener;
import app.ballistic.ui.FeetEditorListener;
import app.ballistic.ui.DialogCancelListener;
import app.ballistic.ui.SaveSettingsClickListener;
import app.ballistic.ui.RefreshClickListener;
import app.ballistic.ui.ClickValueEditorListener;
import app.ballistic.ui.ScopeEditorListener;
import app.ballistic.ui.SetOneClickListener;
import app.ballistic.ui.SetTwoClickListener;
import app.ballistic.ui.SetThreeClickListener;
import app.ballistic.ui.SetFourClickListener;
import app.ballistic.ui.SetFiveClickListener;
import app.ballistic.ui.DismissFirstDialogListener;
import app.ballistic.ui.ValueConfirmListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.DialogOptions;
import hotchemi.android.rate.NeverAskClickListener;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.RateNowClickListener;
import hotchemi.android.rate.RemindLaterClickListener;

public class BalisticaActivity extends AppCompatActivity implements LocationListener {
    /**
     * Numeric inputs are read by the update methods, which accept a comma as the decimal point and
     * write back any reset or clamped value; rifleEdit and bulletEdit hold free text.
     */
    public EditText weightEdit;
    public EditText bcEdit;
    public EditText velocityEdit;
    public EditText startEdit;
    public EditText endEdit;
    public EditText incrementEdit;
    public EditText zeroEdit;
    public EditText altitudeEdit;
    public EditText temperatureEdit;
    public EditText windEdit;
    public EditText bulletEdit;
    public EditText rifleEdit;
    public EditText caliberEdit;

    /**
     * Space and time from the fit table at the muzzle velocity; every later point measures its
     * space from initialSpace and its elapsed time from initialTime.
     */
    public Double initialTime;
    public Double initialSpace;
    /**
     * densityRatio is the product of temperatureRatio and pressureRatio, and the ballistic
     * coefficient is divided by it. At 0 ft and 59 °F both ratios are 1, so the coefficient is
     * used as entered.
     */
    public Double densityRatio;
    public Double pressureRatio;
    public Double temperatureRatio = 0.0;

    /**
     * Shown in the name fields, saved per set, and sent to the table and graph screens as the
     * 'ogiva' and 'arma' extras.
     */
    public String bulletName;
    public String rifleName;

    /**
     * Unit labels next to the fields, rewritten by refreshFields whenever the unit system or
     * weight unit may have changed.
     */
    public TextView caliberUnit;
    public TextView weightUnit;
    public TextView velocityUnit;
    public TextView startUnit;
    public TextView endUnit;
    public TextView incrementUnit;
    public TextView zeroUnit;
    public TextView altitudeUnit;
    public TextView temperatureUnit;
    public TextView windUnit;

    public Button graphButton;
    public Button tableButton;
    public Button opticsButton;
    /**
     * Same view as weightUnit (both come from R.id.textPeso), so tapping the weight unit label
     * runs the toggle listener set in onCreate.
     */
    public Button weightUnitButton;

    /**
     * Dialog layouts inflated once in onCreate and reused; each opening detaches the view from the
     * previous dialog before handing it to a new one.
     */
    public View opticsView;
    public View coefficientView;
    public View clickView;
    public View setView;
    public View angleView;
    public View loadView;

    /**
     * Each holds the most recently built dialog of its kind; every opening creates a new dialog
     * and overwrites the field.
     */
    public AlertDialog opticsDialog;
    public AlertDialog coefficientDialog;
    public AlertDialog clickDialog;
    public AlertDialog setDialog;
    public AlertDialog angleDialog;
    public AlertDialog loadDialog;

    /**
     * Provider name chosen by startGps; loadPreferences removes location updates only when a
     * manager exists and this name is set.
     */
    public String provider;
    public Menu menu;
    /**
     * Set number 1 to 5; it selects the case in loadSet, the checked radio button and the slot in
     * bulletNames.
     */
    public int currentSet;
    public MenuItem setMenuItem;
    /**
     * Six entries: index 0 is a blank placeholder and indices 1 to 5 hold the bullet name of each
     * set.
     */
    public String[] bulletNames;
    /**
     * Preference file of the current set; all five files use the same key names, so the file
     * chosen decides which set a key belongs to.
     */
    public SharedPreferences setPrefs;
    /**
     * Documents/Balistica folder, created after storage permission is granted, with a Downloads
     * fallback when creation throws.
     */
    public File documentsDir;
    public SharedPreferences defaultPrefs;
    public SharedPreferences.Editor setEditor;
    public SharedPreferences.Editor defaultEditor;
    public ActionBar actionBar;
    /**
     * Adapter for the load dialog, replaced each time that dialog opens, together with a fresh
     * cursor.
     */
    public HistoryCursorAdapter historyAdapter;
    /**
     * Cursor over all saved records from DatabaseHelper.getAll; the load branch closes it and
     * queries again.
     */
    public Cursor cursor;
    public Location lastLocation;
    /**
     * Stays null until startGps or onProviderDisabled fetches the system service; loadPreferences
     * and onDestroy test for null before removing updates.
     */
    public LocationManager locationManager = null;
    public DatabaseHelper database = null;
    public ListView dbListView = null;

    // rows of the drag table: range, ratio, velocity and fit coefficients
    public Double[] tableRange = new Double[22];
    /**
     * tableMachRatio is compared with 1 / currentSpace and tableVelocity with 1.1 times the muzzle
     * velocity. Both searches run from row 21 down, so the highest matching row wins.
     */
    public Double[] tableMachRatio = new Double[22];
    public Double[] tableVelocity = new Double[22];
    /**
     * Per-row fit coefficients. The A set maps a velocity offset to space and the B set maps it to
     * time, each as a quadratic.
     */
    public Double[] tableFitA0 = new Double[22];
    public Double[] tableFitA1 = new Double[22];
    public Double[] tableFitA2 = new Double[22];
    public Double[] tableFitB0 = new Double[22];
    public Double[] tableFitB1 = new Double[22];
    public Double[] tableFitB2 = new Double[22];

    /**
     * Each quantity has a metric and an imperial field kept in step by the update methods.
     * calculate reads the imperial ones, apart from the metric grid bounds and zero used by its
     * metric branch.
     */
    public double caliberInches = 0.0;
    public double caliberMm = 0.0;
    public double weightGrains = 0.0;
    public double weightGrams = 0.0;
    /**
     * Boxed like the ratios and initialized from temperatureRatio's starting 0.0, so it is not
     * null before a set or field supplies a velocity; arithmetic on it unboxes.
     */
    public Double velocityFps = temperatureRatio;
    public double velocityMs = 0.0;
    public double ballisticCoefficient = 0.0;
    public double startYards = 0.0;
    public double startMeters = 0.0;
    public double endYards = 0.0;
    public double endMeters = 0.0;
    public double incrementYards = 0.0;
    public double incrementMeters = 0.0;
    public double altitudeFeet = 0.0;
    public double altitudeMeters = 0.0;
    public double temperatureF = 0.0;
    public double temperatureC = 0.0;
    public double scopeHeightInches = 0.0;
    public double scopeHeightMm = 0.0;
    public double zeroYards = 0.0;
    public double zeroMeters = 0.0;
    public double windMph = 0.0;
    public double windMs = 0.0;
    /**
     * Elevation angle in MOA found by calculate; it persists between runs, so a run that finds no
     * grid point at or below the zero keeps the previous angle.
     */
    public double zeroAngle = 0.0;
    /**
     * Last values shown in the angle converter dialog, written by its button and field listeners.
     */
    public double convMoa = 0.0;
    public double convMrad = 0.0;
    public double convCm = 0.0;
    public double convInch = 0.0;
    public double convDegree = 0.0;
    /**
     * Fit row copied out of the table; these fields persist between runs, so a search that matches
     * no row leaves the previous run's coefficients.
     */
    public double fitVelocity = 0.0;
    public double fitA0 = 0.0;
    public double fitA1 = 0.0;
    public double fitA2 = 0.0;
    public double fitB0 = 0.0;
    public double fitB1 = 0.0;
    public double fitB2 = 0.0;
    /**
     * Space and time of the point being computed; the per-step row search reads currentSpace
     * before it is updated for the new point.
     */
    public double currentTime = 0.0;
    public double currentSpace = 0.0;
    /**
     * Fit-based elapsed time for the current point, used for drop and drift; the flightTimes array
     * is accumulated separately from segment lengths.
     */
    public double flightTime = 0.0;
    /**
     * Number of valid entries in the result arrays, at most 2000, possibly shortened when the
     * velocity reaches zero.
     */
    public int pointCount = 0;
    public boolean keepScreenOn = true;
    /**
     * "0" means metric, and any other value means imperial, in every comparison in this class.
     */
    public String unitSystem = "0";
    /**
     * Either "g" or "gr"; it selects the weight keys and the weight field's format.
     */
    public String weightUnitName = "g";

    /**
     * Capacity equals the 2000-point cap. Entries past pointCount keep values from earlier runs,
     * and the arrays are sent whole with 'len' as the valid count.
     */
    public double[] rangeYards = new double[2000];
    public double[] rangeMeters = new double[2000];
    public double[] velocitiesFps = new double[2000];
    public double[] velocitiesMs = new double[2000];
    public double[] flightTimes = new double[2000];
    public double[] energyFtLb = new double[2000];
    public double[] energyJoules = new double[2000];
    public double[] dropInches = new double[2000];
    public double[] dropCm = new double[2000];
    public double[] pathInches = new double[2000];
    public double[] pathCm = new double[2000];
    public double[] pathMoa = new double[2000];
    public double[] pathMil = new double[2000];
    public double[] driftInches = new double[2000];
    public double[] driftCm = new double[2000];
    public double[] driftMoa = new double[2000];
    public double[] driftMil = new double[2000];
    public double[] pathClicks = new double[2000];
    public double[] driftClicks = new double[2000];
    /**
     * MOA per turret click; path and drift MOA are divided by it to get clicks, so 0.125 means
     * eight clicks per MOA.
     */
    public Double clickValue = 0.125;

    // G1 reference table columns
    public double[] g1Mach = new double[1400];
    /**
     * 1400 slots, of which onCreate fills 1399; computeCoefficient reads only the velocity and
     * space columns.
     */
    public double[] g1Velocity = new double[1400];
    public double[] g1Space = new double[1400];
    public double[] g1Time = new double[1400];
    public double[] g1Drop = new double[1400];

    public double bcVelocityStart = 0.0;
    public double bcVelocityEnd = 0.0;
    /**
     * Inputs of the calibration dialog, reset to 0 each time that dialog opens.
     */
    public double calibrationShift = 0.0;
    public double calibrationClicks = 0.0;
    public double calibrationDistance = 0.0;
    /**
     * Location switch from settings, also recomputed by onProviderDisabled from the provider
     * state.
     */
    public Boolean gpsOn = Boolean.TRUE;
    /**
     * Altitude of the last applied fix in whole meters, shown in the one-time altitude toast.
     */
    public double gpsAltitude = 0.0;
    /**
     * Counts fixes since the last reset; onLocationChanged applies the second one and then stops
     * updates.
     */
    public int locationUpdates = 0;
    /**
     * True until the five default sets have been written to the database, then stored as false
     * under 'dbRestore'.
     */
    public boolean restoreDatabase = true;
    /**
     * Limit the altitude and no-altitude toasts to one each; onRestart sets both back to 0.
     */
    public int altitudeToasts = 0;
    public int missingAltitudeToasts = 0;

    /**
     * Fills the result arrays for points 0 to pointCount-1 from the current fields. Two branches
     * run the same formulas but build the grid and find the zero in meters or in yards. Per point
     * it picks a fit row, turns range into space scaled by the density-adjusted coefficient,
     * inverts the A quadratic for velocity and evaluates the B quadratic for time. It then derives
     * drop, energy and drift, and a second pass sets zeroAngle and then path, MOA, mil and clicks.
     * It needs a positive increment, a nonzero coefficient and the loaded fit table.
     */
    public final void calculate() {
        boolean metric = unitSystem.equals("0");
        if (metric) {
            double end = endMeters;
            double start = startMeters;
            double increment = incrementMeters;
            // A span of more than 2000 increments moves the end to start plus 2000 increments and
            // rewrites the end field. For example, start 0, step 0.1 m and end 300 m give 3000 >
            // 2000, so the end becomes 200 m, or 218.7 yd.
            if ((end - start) / increment > 2000.0) {
                endYards = (endMeters = increment * 2000.0 + start) * 1.0936133;
                endEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(endMeters)));
            }
            double first = startMeters;
            // The point count is the whole number of increments plus one: 0 to 100 m in 10 m steps
            // gives 11. After the clamp above the quotient can be exactly 2000, giving 2001, which
            // is cut to 2000 to fit the arrays.
            if ((pointCount = (int) ((endMeters - first) / incrementMeters) + 1) > 2000) {
                pointCount = 2000;
            }
            rangeMeters[0] = first;
            rangeYards[0] = first * 1.0936133;
            // The metric grid adds incrementMeters repeatedly and derives yards per point, so the
            // meter values are the ones the zero search and the MOA tests compare against.
            for (int step = 1; step < pointCount; step++) {
                double range = rangeMeters[step] = rangeMeters[step - 1] + incrementMeters;
                rangeYards[step] = range * 1.0936133;
            }
            // The starting row is the highest index whose tableVelocity lies below 1.1 times the
            // muzzle velocity. If no row passes, the fit fields keep what the previous run left.
            for (int row = 21; row >= 0; row--) {
                if (velocityFps * 1.1 > tableVelocity[row]) {
                    fitVelocity = tableVelocity[row];
                    fitA0 = tableFitA0[row];
                    fitA1 = tableFitA1[row];
                    fitA2 = tableFitA2[row];
                    fitB0 = tableFitB0[row];
                    fitB1 = tableFitB1[row];
                    fitB2 = tableFitB2[row];
                    break;
                }
            }
            // Muzzle space and time come from the A and B quadratics in the offset of velocityFps
            // from the row's velocity; each later point is measured relative to these.
            initialSpace = Math.pow(velocityFps - fitVelocity, 2.0) * fitA2 + ((velocityFps - fitVelocity) * fitA1 + fitA0);
            initialTime = Math.pow(velocityFps - fitVelocity, 2.0) * fitB2 + ((velocityFps - fitVelocity) * fitB1 + fitB0);
            // pressureRatio is a quadratic in altitude that equals 1 at 0 ft and about 0.964 at
            // 1000 ft. temperatureRatio is 518.67 / (temperatureF + 459.67), which is 1 at 59 °F
            // and about 0.961 at 80 °F.
            double altitudeTerm = altitudeFeet * 4.7741e-10;
            pressureRatio = altitudeTerm * altitudeTerm + (1.0 - altitudeFeet * 3.59596e-05);
            temperatureRatio = 518.67 / (temperatureF + 459.67);
            densityRatio = temperatureRatio * pressureRatio;
            // Space at the start range is the range in feet divided by the coefficient over
            // densityRatio, plus initialSpace; at a start of 0 it equals initialSpace. Both
            // branches use startYards here.
            currentSpace = startYards * 3.0 / (ballisticCoefficient / densityRatio) + initialSpace;
            // Inverts the A quadratic: it solves fitA2·d² + fitA1·d + fitA0 = currentSpace for d
            // with the minus root and adds fitVelocity back. A negative discriminant gives NaN,
            // which then flows into every value of that point.
            velocitiesFps[0] = (-fitA1 - Math.sqrt(fitA1 * fitA1 - (fitA0 - currentSpace) * (fitA2 * 4.0))) / (fitA2 * 2.0) + fitVelocity;
            double delta = velocitiesFps[0] - fitVelocity;
            // Time comes from the B quadratic at the same offset; the elapsed time is its
            // difference from initialTime, scaled by the same effective coefficient used for
            // space.
            currentTime = Math.pow(delta, 2.0) * fitB2 + (fitB1 * delta + fitB0);
            flightTime = (currentTime - initialTime) * (ballisticCoefficient / densityRatio);
            // The drop factor is a quadratic in the ratio of current to muzzle velocity, centred
            // at 0.65. For ratios from 0 to 1 it stays positive, about 16.1 at ratio 1, so drop,
            // which multiplies it by -12, comes out negative.
            double dropFactor = (velocitiesFps[0] / velocityFps - 0.65) * 6.59285 + 14.0069
                    - Math.pow(velocitiesFps[0] / velocityFps - 0.65, 2.0) * 1.94051;
            velocitiesMs[0] = velocitiesFps[0] * 0.304799999536704;
            // Time to the first point assumes the whole start distance is covered at the solved
            // velocity; with a start of 0 it is 0, and later points add segment times to it.
            flightTimes[0] = rangeYards[0] * 3.0 / velocitiesFps[0];
            dropInches[0] = Math.pow(flightTime, 2.0) * (dropFactor * -12.0);
            dropCm[0] = dropInches[0] * 2.5400000025908;
            // Energy in ft·lb is v² times grains over 450400. For example, 900 fps and 18.13 gr
            // give about 32.6 ft·lb, or 44.2 J after the 1.3558 factor.
            energyFtLb[0] = Math.pow(velocitiesFps[0], 2.0) * weightGrains / 450400.0;
            energyJoules[0] = energyFtLb[0] * 1.3558;
            // Drift is the absolute gap between flightTime and the time at constant muzzle
            // velocity, times windMph × 35.2, then halved. A 0.02 s gap in a 10 mph wind gives
            // 3.52 in.
            driftInches[0] = Math.abs((flightTime - rangeYards[0] * 3.0 / velocityFps.doubleValue()) * (windMph * 35.2)) / 2.0;
            driftCm[0] = driftInches[0] * 2.5400000025908;
            // Later points first pick a fit row from 1 / currentSpace, which still holds the
            // previous point's space, and only then compute this point's space, so the row choice
            // lags one point behind.
            for (int step = 1; step < pointCount; step++) {
                for (int row = 21; row >= 0; row--) {
                    if (1.0 / currentSpace > tableMachRatio[row]) {
                        fitVelocity = tableVelocity[row];
                        fitA0 = tableFitA0[row];
                        fitA1 = tableFitA1[row];
                        fitA2 = tableFitA2[row];
                        fitB0 = tableFitB0[row];
                        fitB1 = tableFitB1[row];
                        fitB2 = tableFitB2[row];
                        break;
                    }
                }
                currentSpace = rangeYards[step] * 3.0 / (ballisticCoefficient / densityRatio) + initialSpace;
                velocitiesFps[step] = (-fitA1 - Math.sqrt(fitA1 * fitA1 - (fitA0 - currentSpace) * (fitA2 * 4.0))) / (fitA2 * 2.0) + fitVelocity;
                double stepDelta = velocitiesFps[step] - fitVelocity;
                currentTime = Math.pow(stepDelta, 2.0) * fitB2 + (fitB1 * stepDelta + fitB0);
                flightTime = (currentTime - initialTime) * (ballisticCoefficient / densityRatio);
                double stepDropFactor = (velocitiesFps[step] / velocityFps - 0.65) * 6.59285 + 14.0069
                        - Math.pow(velocitiesFps[step] / velocityFps - 0.65, 2.0) * 1.94051;
                // Cumulative time adds each segment's length in feet over the velocity at its far
                // end: 10 yd at 900 fps adds 30 / 900 = 0.033 s. This sum is sent as the 'tempo'
                // extra; flightTime feeds only drop and drift.
                flightTimes[step] = (rangeYards[step] - rangeYards[step - 1]) * 3.0 / velocitiesFps[step] + flightTimes[step - 1];
                dropInches[step] = Math.pow(flightTime, 2.0) * (stepDropFactor * -12.0);
                dropCm[step] = dropInches[step] * 2.5400000025908;
                velocitiesMs[step] = velocitiesFps[step] * 0.304799999536704;
                energyFtLb[step] = Math.pow(velocitiesFps[step], 2.0) * weightGrains / 450400.0;
                energyJoules[step] = energyFtLb[step] * 1.3558;
                driftInches[step] = Math.abs((flightTime - rangeYards[step] * 3.0 / velocityFps.doubleValue()) * (windMph * 35.2)) / 2.0;
                driftCm[step] = driftInches[step] * 2.5400000025908;
                // A point whose velocity is zero or below ends the run and becomes the last point.
                // NaN fails this test, so NaN points do not stop the loop.
                if (velocitiesFps[step] <= 0.0) {
                    pointCount = step + 1;
                    break;
                }
            }
            // The metric zero search takes the largest table range not beyond zeroMeters, as the
            // imperial one does, so a zero between grid points (25 m with a 10 m step) still
            // sets zeroAngle. A zero below the start keeps the previous angle.
            for (int step = pointCount - 1; step >= 0; step--) {
                if (zeroMeters >= rangeMeters[step]) {
                    // Angle that makes up the drop plus the scope height at the zero range, in
                    // units of 1.047 in per 100 yd. For example, 2 in of drop and 2 in of scope
                    // height at 50 yd give 4 / 0.5 / 1.047 ≈ 7.64.
                    zeroAngle = (Math.abs(dropInches[step]) + scopeHeightInches) / (zeroYards / 100.0) / 1.047;
                    break;
                }
            }
            for (int step = 0; step < pointCount; step++) {
                // Path is the rise from zeroAngle at this range plus the (negative) drop, less the
                // scope height. At range 0 it is -scopeHeightInches, and it comes near 0 at a grid
                // point equal to the zero range.
                double path = rangeYards[step] / 100.0 * zeroAngle * 1.0471975511966 + (dropInches[step] - scopeHeightInches);
                pathInches[step] = path;
                if (path == 0.0) {
                    pathCm[step] = 0.0;
                } else {
                    pathCm[step] = path * 2.5400000025908;
                }
                // At range 0 and at the zero range, MOA and clicks are forced to 0 instead of
                // being computed; the range-0 test avoids dividing by zero at the muzzle.
                if (rangeMeters[step] == 0.0 || rangeMeters[step] == zeroMeters) {
                    pathMoa[step] = 0.0;
                    pathClicks[step] = 0.0;
                } else {
                    double moa = pathMoa[step] = pathInches[step] / 1.0471975511966 / (rangeYards[step] / 100.0);
                    // Clicks flip the sign, so a path below the sight line gives positive clicks:
                    // -3.14 in at 100 yd is -3 MOA, or 24 clicks at 0.125 MOA per click.
                    pathClicks[step] = moa / clickValue * -1.0;
                }
                // At step 0, pathMil comes from pathMoa, which avoids dividing by a start range of
                // 0. Other steps recompute from inches, so at the zero range pathMil is not forced
                // to 0 the way pathMoa is.
                if (step == 0) {
                    pathMil[step] = pathMoa[step] / 3.4377492368197;
                } else {
                    pathMil[step] = pathInches[step] / 1.0471975511966 / (rangeYards[step] / 100.0) / 3.4377492368197;
                }
                double drift = driftInches[step];
                // A drift of exactly 0, as with no wind, skips the division by range, which also
                // covers range 0 in that case.
                if (drift == 0.0) {
                    driftMoa[step] = 0.0;
                } else {
                    driftMoa[step] = drift / 1.0471975511966 / (rangeYards[step] / 100.0);
                }
                // Drift is never negative here because of the absolute value above, so drift
                // clicks are not sign-flipped like path clicks.
                driftMil[step] = driftMoa[step] / 3.4377492368197;
                driftClicks[step] = driftMoa[step] / clickValue;
            }
            // The metric branch ends here; the imperial branch below applies the same formulas
            // with yards as the grid unit.
            return;
        }
        double end = endYards;
        double start = startYards;
        double increment = incrementYards;
        // Same clamp in yards: start 0, step 0.5 yd and end 1500 yd give 3000 > 2000, so the end
        // becomes 1000 yd, or 914.4 m.
        if ((end - start) / increment > 2000.0) {
            endMeters = (endYards = increment * 2000.0 + start) * 0.914399998610112;
            endEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(endYards)));
        }
        double first = startYards;
        // Same count rule in yards: 0 to 150 yd in 5 yd steps gives 31 points.
        if ((pointCount = (int) ((endYards - first) / incrementYards) + 1) > 2000) {
            pointCount = 2000;
        }
        rangeYards[0] = first;
        rangeMeters[0] = first * 0.914399998610112;
        // Muzzle row choice, muzzle space and time, and the density ratios are the same as in the
        // metric branch.
        for (int row = 21; row >= 0; row--) {
            if (velocityFps * 1.1 > tableVelocity[row]) {
                fitVelocity = tableVelocity[row];
                fitA0 = tableFitA0[row];
                fitA1 = tableFitA1[row];
                fitA2 = tableFitA2[row];
                fitB0 = tableFitB0[row];
                fitB1 = tableFitB1[row];
                fitB2 = tableFitB2[row];
                break;
            }
        }
        initialSpace = Math.pow(velocityFps - fitVelocity, 2.0) * fitA2 + ((velocityFps - fitVelocity) * fitA1 + fitA0);
        initialTime = Math.pow(velocityFps - fitVelocity, 2.0) * fitB2 + ((velocityFps - fitVelocity) * fitB1 + fitB0);
        double altitudeTerm = altitudeFeet * 4.7741e-10;
        pressureRatio = altitudeTerm * altitudeTerm + (1.0 - altitudeFeet * 3.59596e-05);
        temperatureRatio = 518.67 / (temperatureF + 459.67);
        densityRatio = temperatureRatio * pressureRatio;
        currentSpace = startYards * 3.0 / (ballisticCoefficient / densityRatio) + initialSpace;
        velocitiesFps[0] = (-fitA1 - Math.sqrt(fitA1 * fitA1 - (fitA0 - currentSpace) * (fitA2 * 4.0))) / (fitA2 * 2.0) + fitVelocity;
        double delta = velocitiesFps[0] - fitVelocity;
        currentTime = Math.pow(delta, 2.0) * fitB2 + (fitB1 * delta + fitB0);
        flightTime = (currentTime - initialTime) * (ballisticCoefficient / densityRatio);
        double dropFactor = (velocitiesFps[0] / velocityFps - 0.65) * 6.59285 + 14.0069
                - Math.pow(velocitiesFps[0] / velocityFps - 0.65, 2.0) * 1.94051;
        velocitiesMs[0] = velocitiesFps[0] * 0.304799999536704;
        // rangeYards[0] is assigned startYards again here, and the grid for later points is built
        // inside the loop below.
        double firstRange = rangeYards[0] = startYards;
        rangeMeters[0] = firstRange * 0.914399998610112;
        flightTimes[0] = rangeYards[0] * 3.0 / velocitiesFps[0];
        dropInches[0] = Math.pow(flightTime, 2.0) * (dropFactor * -12.0);
        dropCm[0] = dropInches[0] * 2.5400000025908;
        energyFtLb[0] = Math.pow(velocitiesFps[0], 2.0) * weightGrains / 450400.0;
        energyJoules[0] = energyFtLb[0] * 1.3558;
        driftInches[0] = Math.abs((flightTime - rangeYards[0] * 3.0 / velocityFps.doubleValue()) * (windMph * 35.2)) / 2.0;
        driftCm[0] = driftInches[0] * 2.5400000025908;
        for (int step = 1; step < pointCount; step++) {
            // The imperial grid grows point by point inside this loop, before the row choice; the
            // meter twin of each point is derived further down.
            rangeYards[step] = rangeYards[step - 1] + incrementYards;
            for (int row = 21; row >= 0; row--) {
                if (1.0 / currentSpace > tableMachRatio[row]) {
                    fitVelocity = tableVelocity[row];
                    fitA0 = tableFitA0[row];
                    fitA1 = tableFitA1[row];
                    fitA2 = tableFitA2[row];
                    fitB0 = tableFitB0[row];
                    fitB1 = tableFitB1[row];
                    fitB2 = tableFitB2[row];
                    break;
                }
            }
            currentSpace = rangeYards[step] * 3.0 / (ballisticCoefficient / densityRatio) + initialSpace;
            velocitiesFps[step] = (-fitA1 - Math.sqrt(fitA1 * fitA1 - (fitA0 - currentSpace) * (fitA2 * 4.0))) / (fitA2 * 2.0) + fitVelocity;
            double stepDelta = velocitiesFps[step] - fitVelocity;
            currentTime = Math.pow(stepDelta, 2.0) * fitB2 + (fitB1 * stepDelta + fitB0);
            flightTime = (currentTime - initialTime) * (ballisticCoefficient / densityRatio);
            double stepDropFactor = (velocitiesFps[step] / velocityFps - 0.65) * 6.59285 + 14.0069
                    - Math.pow(velocitiesFps[step] / velocityFps - 0.65, 2.0) * 1.94051;
            flightTimes[step] = (rangeYards[step] - rangeYards[step - 1]) * 3.0 / velocitiesFps[step] + flightTimes[step - 1];
            dropInches[step] = Math.pow(flightTime, 2.0) * (stepDropFactor * -12.0);
            dropCm[step] = dropInches[step] * 2.5400000025908;
            velocitiesMs[step] = velocitiesFps[step] * 0.304799999536704;
            energyFtLb[step] = Math.pow(velocitiesFps[step], 2.0) * weightGrains / 450400.0;
            energyJoules[step] = energyFtLb[step] * 1.3558;
            rangeMeters[step] = rangeYards[step] * 0.914399998610112;
            driftInches[step] = Math.abs((flightTime - rangeYards[step] * 3.0 / velocityFps.doubleValue()) * (windMph * 35.2)) / 2.0;
            driftCm[step] = driftInches[step] * 2.5400000025908;
            // Same stop rule as in the metric branch: a non-positive velocity ends the run at this
            // point.
            if (velocitiesFps[step] <= 0.0) {
                pointCount = step + 1;
                break;
            }
        }
        // Takes the largest grid range not beyond zeroYards; a zero below the start range leaves
        // zeroAngle from the previous run.
        for (int step = pointCount - 1; step >= 0; step--) {
            if (zeroYards >= rangeYards[step]) {
                zeroAngle = (Math.abs(dropInches[step]) + scopeHeightInches) / (zeroYards / 100.0) / 1.0471975511966;
                break;
            }
        }
        for (int step = 0; step < pointCount; step++) {
            double path = rangeYards[step] / 100.0 * zeroAngle * 1.0471975511966 + (dropInches[step] - scopeHeightInches);
            pathInches[step] = path;
            if (path == 0.0) {
                pathCm[step] = 0.0;
            } else {
                pathCm[step] = path * 2.5400000025908;
            }
            double range = rangeYards[step];
            // MOA is forced to 0 at range 0 and at a range exactly equal to zeroYards. With a 40
            // yd zero and 5 yd steps the 40 yd point is forced to 0; with a 25 yd zero and 10 yd
            // steps no point is.
            if (range != 0.0 && range != zeroYards) {
                pathMoa[step] = pathInches[step] / 1.0471975511966 / (range / 100.0);
            } else {
                pathMoa[step] = 0.0;
            }
            if (step == 0) {
                pathMil[step] = pathMoa[step] / 3.4377492368197;
            } else {
                pathMil[step] = pathInches[step] / 1.0471975511966 / (rangeYards[step] / 100.0) / 3.4377492368197;
            }
            double drift = driftInches[step];
            if (drift == 0.0) {
                driftMoa[step] = 0.0;
            } else {
                driftMoa[step] = drift / 1.0471975511966 / (rangeYards[step] / 100.0);
            }
            driftMil[step] = driftMoa[step] / 3.4377492368197;
            // Clicks are computed here for every point from pathMoa, so the points forced to 0 MOA
            // above also get 0 clicks.
            pathClicks[step] = pathMoa[step] / clickValue * -1.0;
            driftClicks[step] = driftMoa[step] / clickValue;
        }
    }

    /**
     * Applies the app-wide settings: restore flag, unit system, weight unit, bullet name list,
     * screen-on flag and location switch. It runs in onCreate and after the settings screen
     * returns, each time before loadSet, which reads unitSystem and weightUnitName.
     */
    public final void loadPreferences() {
        restoreDatabase = defaultPrefs.getBoolean("dbRestore", true);
        // Six blank names, so indices 0 to 5 exist even when the stored list is shorter; index 0
        // is a placeholder so that set n uses index n.
        bulletNames = " # # # # # #".split("#");
        unitSystem = defaultPrefs.getString("unita_misura", "0");
        weightUnitName = defaultPrefs.getString("unita_peso", "g");
        weightUnit.setText(weightUnitName);
        // The stored list starts with a blank and puts '#' between names. split drops trailing
        // empty parts, so the default yields six entries, and a list saved as ' #a#b#c#d#e' also
        // yields six.
        String[] names = defaultPrefs.getString("nomiOgive",
                " #JSB Exact Heavy#JSB Exact#JSB Exact Jumbo Heavy#JSB Exact King Heavy#Remington Ultra Mag.#")
                .split("#");
        try {
            // Copies the stored names over the blanks. A list of more than six parts does not fit
            // the six-slot array, and the catch reports that with a toast.
            System.arraycopy(names, 0, bulletNames, 0, names.length);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
        }
        keepScreenOn = defaultPrefs.getBoolean("illumina", true);
        gpsOn = defaultPrefs.getBoolean("switch_gps", true);
        // FLAG_KEEP_SCREEN_ON is added or cleared on this window according to the 'illumina'
        // setting.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (gpsOn) {
            startGps();
        } else {
            // With GPS switched off in settings, updates are removed when a provider was
            // recorded.
            LocationManager manager = locationManager;
            if (manager != null) {
                String currentProvider = provider;
                if (currentProvider != null) {
                    try {
                        locationManager.removeUpdates(this);
                    } catch (SecurityException | NullPointerException ex) {
                        // updates were not registered
                    }
                }
            }
        }
    }

    // Ballistic coefficient from two measured velocities over a distance, using the G1 table.
    public final double computeCoefficient(double velocityStart, double velocityEnd, double distance) {
        // Scans from row 0 and takes the space of the first row whose velocity is at or below
        // velocityStart, so the G1 rows must run from high to low velocity. A velocity below every
        // row leaves 0.
        double spaceStart = 0.0;
        for (int row = 0; row < 1399; row++) {
            if (velocityStart >= g1Velocity[row]) {
                spaceStart = g1Space[row];
                break;
            }
        }
        double spaceEnd = 0.0;
        // Same scan for the second velocity; the two spaces bracket the stretch the bullet covered
        // between the two readings.
        for (int row = 0; row < 1399; row++) {
            if (velocityEnd >= g1Velocity[row]) {
                spaceEnd = g1Space[row];
                break;
            }
        }
        // Distance over the space gained between the two velocities. Equal velocities give a zero
        // denominator and an infinite or NaN result.
        double ratio = distance / (spaceEnd - spaceStart);
        // The raw ratio is multiplied by the same temperature and pressure ratios calculate uses,
        // taken from the current altitudeFeet and temperatureF. At 0 ft and 59 °F the factor is 1
        // and the ratio is returned unchanged.
        double altitude = altitudeFeet;
        return 518.67 / (temperatureF + 459.67)
                * (altitude * 4.7741e-10 * (altitude * 4.7741e-10) + (1.0 - 3.59596e-05 * altitude)) * ratio;
    }

    /**
     * Opens the angle converter dialog and wires its fields, converting among MOA, mrad, cm,
     * inches and degrees. Gaining focus on one field zeroes the other four, so the single nonzero
     * field marks the input. Done on a field converts from that field, and the calculate button
     * picks its source by a fixed order.
     */
    public final void showAngleConverter() {
        // Views are looked up on the reused angleView; the listeners set below capture these
        // locals for every later click.
        Button exitButton = (Button) angleView.findViewById(R.id.b_Con_Exit);
        Button calcButton = (Button) angleView.findViewById(R.id.b_Con_calc);
        EditText moaEdit = (EditText) angleView.findViewById(R.id.editConMoa);
        EditText mradEdit = (EditText) angleView.findViewById(R.id.editConMrad);
        EditText cmEdit = (EditText) angleView.findViewById(R.id.editConCM);
        EditText inchEdit = (EditText) angleView.findViewById(R.id.editConIN);
        EditText degreeEdit = (EditText) angleView.findViewById(R.id.editConGra);
        if (angleView != null) {
            // A view can have only one parent, so angleView is removed from the last dialog before
            // this one adopts it; adding it while still attached would throw.
            ViewGroup parent = (ViewGroup) angleView.getParent();
            if (parent != null) {
                parent.removeView(angleView);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(angleView);
        // Not cancelable by back or an outside touch; only the exit button dismisses it.
        builder.setCancelable(false);
        angleDialog = builder.create();
        // Dismisses whatever angleDialog holds at click time, which is the dialog built just
        // above.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                angleDialog.dismiss();
            }
        });
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The text "0.0" written by the focus listeners means the field is not the input.
                // Any other nonempty text counts, so "0.00" or "0" would be taken as the source
                // value 0.
                String moaText = moaEdit.getText().toString().replace(",", ".");
                if (!moaText.equals("0.0") && !moaText.isEmpty()) {
                    try {
                        double value = Double.parseDouble(moaText.replace(",", "."));
                        convMoa = value;
                        // Conversions from MOA: 4 MOA gives 1.16 mrad, 11.64 cm, 4.19 in and
                        // 0.067°.
                        convMrad = 0.2908882 * value;
                        convCm = 2.908882 * value;
                        convInch = 1.0471976 * value;
                        convDegree = value * 0.016666;
                        // Each output replaces any comma from the default locale's format with a
                        // dot, so the text parses back with Double.parseDouble.
                        mradEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convMrad)).replace(",", "."));
                        cmEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convCm)).replace(",", "."));
                        inchEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convInch)).replace(",", "."));
                        degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convDegree)).replace(",", "."));
                        moaEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convMoa)).replace(",", "."));
                        moaEdit.clearFocus();
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Number format error!", Toast.LENGTH_LONG).show();
                    }
                    // After an MOA conversion, or after a parse error in it, the other fields are
                    // not examined.
                    return;
                }
                // The remaining fields share one try, so a parse error in mrad skips cm and inch.
                // Each block rewrites the later fields with nonzero text, so once mrad converts,
                // the cm and inch blocks run again from the rounded text just written.
                try {
                    String mradText = mradEdit.getText().toString().replace(",", ".");
                    if (!mradText.equals("0.0") && !mradText.isEmpty()) {
                        double value = Double.parseDouble(mradText.replace(",", "."));
                        convMrad = value;
                        // Conversions from mrad: 1 mrad gives 3.438 MOA, 10 cm, 3.6 in and 0.057°.
                        convMoa = 3.43775 * value;
                        convCm = 10.0 * value;
                        convInch = 3.6 * value;
                        convDegree = value * 0.057296;
                        moaEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convMoa)).replace(",", "."));
                        cmEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convCm)).replace(",", "."));
                        inchEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convInch)).replace(",", "."));
                        degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convDegree)).replace(",", "."));
                        mradEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convMrad)).replace(",", "."));
                        mradEdit.clearFocus();
                    }
                    String cmText = cmEdit.getText().toString().replace(",", ".");
                    if (!cmText.equals("0.0") && !cmText.isEmpty()) {
                        double value = Double.parseDouble(cmText.replace(",", "."));
                        convCm = value;
                        convMrad = 0.1 * value;
                        // Conversions from cm: 10 cm gives 1 mrad, 3.438 MOA and 3.6 in.
                        convMoa = 0.34377492368197 * value;
                        convInch = 0.36 * value;
                        convDegree = value * 0.0057296;
                        moaEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convMoa)).replace(",", "."));
                        mradEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convMrad)).replace(",", "."));
                        inchEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convInch)).replace(",", "."));
                        degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convDegree)).replace(",", "."));
                        cmEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convCm)).replace(",", "."));
                        cmEdit.clearFocus();
                    }
                    String inchText = inchEdit.getText().toString().replace(",", ".");
                    if (!inchText.equals("0.0") && !inchText.isEmpty()) {
                        double value = Double.parseDouble(inchText.replace(",", "."));
                        convInch = value;
                        // Conversions from inches: 3.6 in gives 3.438 MOA, 10 cm and 1 mrad.
                        convMoa = 0.95493 * value;
                        convCm = 2.777778 * value;
                        convMrad = 0.277778 * value;
                        convDegree = value * 0.0159155;
                        moaEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convMoa)).replace(",", "."));
                        cmEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convCm)).replace(",", "."));
                        mradEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convMrad)).replace(",", "."));
                        degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(convDegree)).replace(",", "."));
                        inchEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(convInch)).replace(",", "."));
                        inchEdit.clearFocus();
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Number format error!", Toast.LENGTH_LONG).show();
                }
            }
        });
        angleDialog.show();
        // Done on the MOA field converts only a positive parse; empty, unparsable, zero and
        // negative text leave every field unchanged. Returning false lets the platform's default
        // Done handling continue.
        moaEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = view.getText().toString().replace(",", ".");
                    if (!text.isEmpty()) {
                        double value = 0.0;
                        try {
                            value = Double.parseDouble(text.replace(",", "."));
                        } catch (NumberFormatException ex) {
                            // invalid input is ignored
                        }
                        if (value > 0.0) {
                            convMoa = value;
                            convMrad = 0.2908882 * value;
                            convCm = 2.908882 * value;
                            convInch = 1.0471976 * value;
                            convDegree = value * 0.016666;
                            mradEdit.setText(String.format(Locale.getDefault(), "%.2f", convMrad).replace(",", "."));
                            cmEdit.setText(String.format(Locale.getDefault(), "%.2f", convCm).replace(",", "."));
                            inchEdit.setText(String.format(Locale.getDefault(), "%.2f", convInch).replace(",", "."));
                            degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", convDegree).replace(",", "."));
                            moaEdit.setText(String.format(Locale.getDefault(), "%.3f", convMoa).replace(",", "."));
                        }
                    }
                }
                return false;
            }
        });
        // Gaining focus zeroes the other four fields and their values, so the field being edited
        // is the only nonzero one when the calculate button runs.
        moaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    convMrad = 0.0;
                    mradEdit.setText("0.0");
                    convCm = 0.0;
                    cmEdit.setText("0.0");
                    convInch = 0.0;
                    inchEdit.setText("0.0");
                    convDegree = 0.0;
                    degreeEdit.setText("0.0");
                }
            }
        });
        // Same pattern as the MOA field, with mrad as the source and the fuller MOA factor
        // 3.4377492368197.
        mradEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = view.getText().toString().replace(",", ".");
                    if (!text.isEmpty()) {
                        double value = 0.0;
                        try {
                            value = Double.parseDouble(text.replace(",", "."));
                        } catch (NumberFormatException ex) {
                            // invalid input is ignored
                        }
                        if (value > 0.0) {
                            convMrad = value;
                            convMoa = 3.4377492368197 * value;
                            convCm = 10.0 * value;
                            convInch = 3.6 * value;
                            convDegree = value * 0.057296;
                            moaEdit.setText(String.format(Locale.getDefault(), "%.3f", convMoa).replace(",", "."));
                            cmEdit.setText(String.format(Locale.getDefault(), "%.2f", convCm).replace(",", "."));
                            inchEdit.setText(String.format(Locale.getDefault(), "%.2f", convInch).replace(",", "."));
                            degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", convDegree).replace(",", "."));
                            mradEdit.setText(String.format(Locale.getDefault(), "%.2f", convMrad).replace(",", "."));
                        }
                    }
                }
                return false;
            }
        });
        // Zeroes every field except mrad when mrad gains focus.
        mradEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    convMoa = 0.0;
                    moaEdit.setText("0.0");
                    convCm = 0.0;
                    cmEdit.setText("0.0");
                    convInch = 0.0;
                    inchEdit.setText("0.0");
                    convDegree = 0.0;
                    degreeEdit.setText("0.0");
                }
            }
        });
        // Done on the cm field converts a positive value into the other four units.
        cmEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = view.getText().toString().replace(",", ".");
                    if (!text.isEmpty()) {
                        double value = 0.0;
                        try {
                            value = Double.parseDouble(text.replace(",", "."));
                        } catch (NumberFormatException ex) {
                            // invalid input is ignored
                        }
                        if (value > 0.0) {
                            convCm = value;
                            convMrad = 0.1 * value;
                            convMoa = 0.34377492368197 * value;
                            convInch = 0.36 * value;
                            convDegree = value * 0.0057296;
                            moaEdit.setText(String.format(Locale.getDefault(), "%.3f", convMoa).replace(",", "."));
                            mradEdit.setText(String.format(Locale.getDefault(), "%.2f", convMrad).replace(",", "."));
                            inchEdit.setText(String.format(Locale.getDefault(), "%.2f", convInch).replace(",", "."));
                            degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", convDegree).replace(",", "."));
                            cmEdit.setText(String.format(Locale.getDefault(), "%.2f", convCm).replace(",", "."));
                        }
                    }
                }
                return false;
            }
        });
        // Zeroes every field except cm when cm gains focus.
        cmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    convMrad = 0.0;
                    mradEdit.setText("0.0");
                    convMoa = 0.0;
                    moaEdit.setText("0.0");
                    convInch = 0.0;
                    inchEdit.setText("0.0");
                    convDegree = 0.0;
                    degreeEdit.setText("0.0");
                }
            }
        });
        // Done on the inch field converts a positive value into the other four units.
        inchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = view.getText().toString().replace(",", ".");
                    if (!text.isEmpty()) {
                        double value = 0.0;
                        try {
                            value = Double.parseDouble(text.replace(",", "."));
                        } catch (NumberFormatException ex) {
                            // invalid input is ignored
                        }
                        if (value > 0.0) {
                            convInch = value;
                            convMoa = 0.95493 * value;
                            convCm = 2.777778 * value;
                            convMrad = 0.277778 * value;
                            convDegree = value * 0.0159155;
                            moaEdit.setText(String.format(Locale.getDefault(), "%.3f", convMoa).replace(",", "."));
                            cmEdit.setText(String.format(Locale.getDefault(), "%.2f", convCm).replace(",", "."));
                            mradEdit.setText(String.format(Locale.getDefault(), "%.2f", convMrad).replace(",", "."));
                            degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", convDegree).replace(",", "."));
                            inchEdit.setText(String.format(Locale.getDefault(), "%.2f", convInch).replace(",", "."));
                        }
                    }
                }
                return false;
            }
        });
        // Zeroes every field except inches when that field gains focus.
        inchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    convMrad = 0.0;
                    mradEdit.setText("0.0");
                    convCm = 0.0;
                    cmEdit.setText("0.0");
                    convMoa = 0.0;
                    moaEdit.setText("0.0");
                    convDegree = 0.0;
                    degreeEdit.setText("0.0");
                }
            }
        });
        // The degree field is converted only here on Done, because the calculate button never
        // reads it.
        degreeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = view.getText().toString().replace(",", ".");
                    if (!text.isEmpty()) {
                        double value = 0.0;
                        try {
                            value = Double.parseDouble(text.replace(",", "."));
                        } catch (NumberFormatException ex) {
                            // invalid input is ignored
                        }
                        if (value > 0.0) {
                            convDegree = value;
                            // Conversions from degrees: 0.5° gives 30 MOA, 8.73 mrad, 87.27 cm and
                            // 31.42 in.
                            convInch = 62.831856 * value;
                            convMoa = 60.0 * value;
                            convCm = 174.53292 * value;
                            convMrad = value * 17.453294;
                            moaEdit.setText(String.format(Locale.getDefault(), "%.3f", convMoa).replace(",", "."));
                            mradEdit.setText(String.format(Locale.getDefault(), "%.2f", convMrad).replace(",", "."));
                            cmEdit.setText(String.format(Locale.getDefault(), "%.2f", convCm).replace(",", "."));
                            inchEdit.setText(String.format(Locale.getDefault(), "%.2f", convInch).replace(",", "."));
                            degreeEdit.setText(String.format(Locale.getDefault(), "%.3f", convDegree).replace(",", "."));
                        }
                    }
                }
                return false;
            }
        });
        // Zeroes every field except degrees when that field gains focus.
        degreeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    convMrad = 0.0;
                    mradEdit.setText("0.0");
                    convCm = 0.0;
                    cmEdit.setText("0.0");
                    convMoa = 0.0;
                    moaEdit.setText("0.0");
                    convInch = 0.0;
                    inchEdit.setText("0.0");
                }
            }
        });
    }

    /**
     * Parses the altitude in the unit system's unit, sets both fields, saves the key for that unit
     * and recalculates. Values below 5000 m are kept, negative ones included; empty text or 5000 m
     * and above resets both fields to 0 and rewrites the field. For example, 3000 ft is 914.4 m
     * and is kept, while 17000 ft is about 5182 m and resets.
     */
    public final void updateAltitude() {
        String text = altitudeEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 0.0;
            try {
                // Unparsable text leaves the value at 0, which is then accepted as an altitude of
                // 0.
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (unitSystem.equals("0")) {
                altitudeMeters = value;
                altitudeFeet = 3.28083989501312 * value;
                setEditor.putString("alt_m", String.valueOf(value)).apply();
            } else {
                altitudeFeet = value;
                altitudeMeters = 0.304799999536704 * value;
                setEditor.putString("alt_ft", String.valueOf(value)).apply();
            }
            if (altitudeMeters < 5000.0) {
                calculate();
                return;
            }
        }
        altitudeMeters = 0.0;
        altitudeFeet = 0.0;
        if (unitSystem.equals("0")) {
            altitudeEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(altitudeMeters)));
        } else {
            altitudeEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(altitudeFeet)));
        }
        calculate();
    }

    /**
     * Accepts a zero greater than 0 and no further than the end range. Anything else sets the zero
     * to half the end range, rewrites the field and explains with toasts. Empty text does nothing,
     * not even a recalculation.
     */
    public final void updateZero() {
        String text = zeroEdit.getText().toString();
        if (!text.isEmpty()) {
            double value;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // Unparsable text becomes 10 with an error toast and then passes the same checks,
                // so it is kept when the end range is at least 10.
                value = 10.0;
                Toast.makeText(this, getString(R.string.errore_inserimento), Toast.LENGTH_LONG).show();
            }
            if (unitSystem.equals("0")) {
                double end = endMeters;
                // For example, with an end of 100 m, input 150 gives a zero of 50 m and the
                // beyond-end toast. Input 3 is kept with the too-small toast, and input 0 gives 50
                // m with the too-small toast.
                if (value <= end && value > 0.0) {
                    zeroMeters = value;
                    zeroYards = value * 1.0936133;
                    setEditor.putString("zero_m", String.valueOf(value)).apply();
                    if (value < 5.0) {
                        Toast.makeText(this, getString(R.string.troppo_piccolo), Toast.LENGTH_LONG).show();
                    }
                } else {
                    double half = end / 2.0;
                    zeroMeters = half;
                    zeroYards = half * 1.0936133;
                    setEditor.putString("zero_m", String.valueOf(half)).apply();
                    zeroEdit.setText(String.format(Locale.getDefault(), "%.0f", zeroMeters).replace(",", "."));
                    if (value < 5.0) {
                        Toast.makeText(this, getString(R.string.troppo_piccolo), Toast.LENGTH_LONG).show();
                    }
                    if (value > endMeters) {
                        Toast.makeText(this, getString(R.string.maggiore_fine), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                double end = endYards;
                if (value <= end && value > 0.0) {
                    zeroYards = value;
                    zeroMeters = value * 0.914399998610112;
                    setEditor.putString("zeroyd", String.valueOf(value)).apply();
                    if (value < 5.0) {
                        Toast.makeText(this, getString(R.string.troppo_piccolo), Toast.LENGTH_LONG).show();
                    }
                } else {
                    double half = end / 2.0;
                    zeroYards = half;
                    zeroMeters = half * 0.914399998610112;
                    setEditor.putString("zeroyd", String.valueOf(half)).apply();
                    zeroEdit.setText(String.format(Locale.getDefault(), "%.0f", zeroYards).replace(",", "."));
                    if (value < 5.0) {
                        Toast.makeText(this, getString(R.string.troppo_piccolo), Toast.LENGTH_LONG).show();
                    }
                    if (value > endYards) {
                        Toast.makeText(this, getString(R.string.maggiore_fine), Toast.LENGTH_LONG).show();
                    }
                }
            }
            calculate();
        }
    }

    /**
     * Only the caliber fields change here: calculate does not read them, and caliberMm or
     * caliberInches reaches TablesActivity as the 'cal' extra.
     */
    public final void updateCaliber() {
        String text = caliberEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 5.5;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            // Empty, zero or negative input falls through to the 5.5 mm default, 0.217 in at three
            // decimals, which is written back in the current unit without being saved.
            if (value > 0.0) {
                if (unitSystem.equals("0")) {
                    caliberMm = value;
                    caliberInches = 0.0393700787 * value;
                    setEditor.putString("cal_mm", String.valueOf(value)).apply();
                } else {
                    caliberInches = value;
                    caliberMm = 25.400000025908 * value;
                    setEditor.putString("cal_in", String.valueOf(value)).apply();
                }
                calculate();
                return;
            }
        }
        caliberMm = 5.5;
        caliberInches = 0.21653543285;
        if (unitSystem.equals("0")) {
            caliberEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(caliberMm)));
        } else {
            caliberEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(caliberInches)));
        }
        calculate();
    }

    /**
     * Saves bcEdit's text under 'bc' as typed, rather than the parsed number; loadSet later parses
     * that text and shows it unchanged.
     */
    public final void updateBallisticCoefficient() {
        String text = bcEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 0.03;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (value > 0.0) {
                ballisticCoefficient = value;
                setEditor.putString("bc", text).apply();
                calculate();
                return;
            }
        }
        // Empty or non-positive input restores 0.03, writes it back at three decimals and does not
        // save it.
        ballisticCoefficient = 0.03;
        bcEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(ballisticCoefficient)));
        calculate();
    }

    /**
     * Values greater than 0 are saved and used. The zero, start and increment are not re-checked
     * against the new end, though calculate still clamps spans above 2000 increments.
     */
    public final void updateEndDistance() {
        String text = endEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 100.0;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (value > 0.0) {
                if (unitSystem.equals("0")) {
                    endMeters = value;
                    endYards = 1.0936133 * value;
                    setEditor.putString("dist_Fm", String.valueOf(value)).apply();
                } else {
                    endYards = value;
                    endMeters = 0.914399998610112 * value;
                    setEditor.putString("dist_F", String.valueOf(value)).apply();
                }
                calculate();
                return;
            }
        }
        // Empty or non-positive input sets 200 in both unit fields and rewrites the field in the
        // current unit.
        endMeters = 200.0;
        endYards = 200.0;
        if (unitSystem.equals("0")) {
            endEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(endMeters)));
        } else {
            endEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(endYards)));
        }
        calculate();
    }

    /**
     * Accepts an increment from 0.1 up to the end range inclusive; any other value sets 1.0 in
     * both units, saves it and shows a toast saying why. Empty text skips the checks but still
     * recalculates with the old increment.
     */
    public final void updateIncrement() {
        String text = incrementEdit.getText().toString();
        if (!text.isEmpty()) {
            double value;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // Unparsable text shows a toast and becomes 1.0, which then passes the range check
                // whenever the end range is at least 1.
                Toast.makeText(this, getString(R.string.errore_inserimento), Toast.LENGTH_LONG).show();
                value = 1.0;
            }
            if (unitSystem.equals("0")) {
                // For example, with an end of 100 m, 0.05 becomes 1.0 with the below-0.1 toast,
                // 150 becomes 1.0 with the too-large toast, and 10 is kept as 10 m, or 10.94 yd.
                if (value <= endMeters && value >= 0.1) {
                    incrementMeters = value;
                    incrementYards = 1.0936133 * value;
                    setEditor.putString("increm", String.valueOf(value)).apply();
                } else {
                    incrementMeters = 1.0;
                    incrementYards = 1.0;
                    setEditor.putString("increm", String.valueOf(1.0)).apply();
                    incrementEdit.setText(String.format(Locale.getDefault(), "%.1f", incrementMeters).replace(",", "."));
                    if (value > endMeters) {
                        Toast.makeText(this, getString(R.string.incremento_grande_fine), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getString(R.string.inferiore_0_1), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (value <= endYards && value >= 0.1) {
                incrementYards = value;
                incrementMeters = 0.914399998610112 * value;
                setEditor.putString("incre", String.valueOf(value)).apply();
            } else {
                incrementYards = 1.0;
                incrementMeters = 1.0;
                setEditor.putString("incre", String.valueOf(1.0)).apply();
                incrementEdit.setText(String.format(Locale.getDefault(), "%.1f", incrementYards).replace(",", "."));
                if (value > endYards) {
                    Toast.makeText(this, getString(R.string.incremento_grande_fine), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getString(R.string.inferiore_0_1), Toast.LENGTH_LONG).show();
                }
            }
        }
        calculate();
    }

    /**
     * Empty text resets the start to 0. Otherwise the start is saved and then clamped so it is
     * never beyond the zero range, because the zero search needs a grid point at or below the
     * zero.
     */
    public final void updateStartDistance() {
        String text = startEdit.getText().toString();
        boolean empty = text.isEmpty();
        double value = 0.0;
        if (!empty) {
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (unitSystem.equals("0")) {
                startMeters = value;
                startYards = 1.0936133 * value;
                setEditor.putString("dist_Im", String.valueOf(value)).apply();
            } else {
                startYards = value;
                startMeters = 0.914399998610112 * value;
                setEditor.putString("dist_I", String.valueOf(value)).apply();
            }
            double start = startMeters;
            // Compares in meters for both unit systems; imperial derives the meters from
            // zeroYards, which loadSet sets alone. The key saved above keeps the unclamped input.
            double zero = unitSystem.equals("0") ? zeroMeters : zeroYards * 0.914399998610112;
            // For example, with a zero of 50 m, a start of 70 m becomes 50 m, or 54.7 yd, and the
            // field shows 50.
            if (start > zero) {
                startYards = zeroYards;
                startMeters = zero;
                if (unitSystem.equals("0")) {
                    startEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(startMeters)));
                } else {
                    startEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(startYards)));
                }
            }
            calculate();
            return;
        }
        startMeters = 0.0;
        startYards = 0.0;
        if (unitSystem.equals("0")) {
            startEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(startMeters)));
        } else {
            startEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(startYards)));
        }
        calculate();
    }

    /**
     * The unit for the conversion comes from the label's text and the save key from
     * weightUnitName; the weight toggle in onCreate changes both together. For example, 0.547 g
     * gives 8.44 gr.
     */
    public final void updateWeight() {
        String text = weightEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 1.0;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (value > 0.0) {
                if (weightUnit.getText().toString().equals("g")) {
                    weightGrams = value;
                    weightGrains = value * 15.4323583529;
                } else {
                    weightGrains = value;
                    weightGrams = value * 0.06479891;
                }
                // The save key follows the weight unit, as loadSet reads it: "g" saves grams to
                // "p_g", "gr" saves grains to "p_gr".
                if (weightUnitName.equals("g")) {
                    setEditor.putString("p_g", String.valueOf(weightGrams)).apply();
                } else {
                    setEditor.putString("p_gr", String.valueOf(weightGrains)).apply();
                }
                calculate();
                return;
            }
        }
        // Empty or non-positive input restores 1.175 g, which is 18.133 gr, without saving it.
        weightGrams = 1.175;
        weightGrains = 18.133021064657502;
        if (weightUnit.getText().toString().equals("g")) {
            weightEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(weightGrams)));
        } else {
            weightEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(weightGrains)));
        }
        calculate();
    }

    /**
     * Keeps temperatures below 60 °C, negative ones included. An input of 60 °C, or 150 °F (65.6
     * °C), resets to 15 °C and 59 °F. Unparsable text counts as 20 in the current unit.
     */
    public final void updateTemperature() {
        String text = temperatureEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 20.0;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (unitSystem.equals("0")) {
                temperatureC = value;
                temperatureF = 1.8 * value + 32.0;
                setEditor.putString("temp_C", String.valueOf(value)).apply();
            } else {
                temperatureF = value;
                temperatureC = (value - 32.0) * 0.55555555;
                setEditor.putString("temp_F", String.valueOf(value)).apply();
            }
            if (temperatureC < 60.0) {
                calculate();
                return;
            }
        }
        temperatureC = 15.0;
        temperatureF = 59.0;
        if (unitSystem.equals("0")) {
            temperatureEdit.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(temperatureC)));
        } else {
            temperatureEdit.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(temperatureF)));
        }
        calculate();
    }

    /**
     * Positive values are saved and used, so 300 m/s becomes 984.25 fps. Empty or non-positive
     * input resets to 285 m/s, 935.0 fps, without saving, and unparsable text counts as 280.
     */
    public final void updateVelocity() {
        String text = velocityEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 280.0;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (value > 0.0) {
                if (unitSystem.equals("0")) {
                    velocityMs = value;
                    velocityFps = value * 3.28083989501312;
                    setEditor.putString("v_ms", String.valueOf(velocityMs)).apply();
                } else {
                    velocityMs = (velocityFps = value) * 0.304799999536704;
                    setEditor.putString("v_fps", String.valueOf(velocityFps)).apply();
                }
                calculate();
                return;
            }
        }
        velocityMs = 285.0;
        velocityFps = 935.0393700787391;
        if (unitSystem.equals("0")) {
            velocityEdit.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(velocityMs)));
        } else {
            velocityEdit.setText(String.format(Locale.getDefault(), "%.1f", velocityFps));
        }
        calculate();
    }

    /**
     * Keeps winds below 30 m/s; 70 mph is 31.3 m/s and resets both fields to 0. The imperial
     * branch saves mph under 'wind_mps', the key loadSet reads in that branch.
     */
    public final void updateWind() {
        String text = windEdit.getText().toString();
        if (!text.isEmpty()) {
            double value = 0.0;
            try {
                value = Double.parseDouble(text.replace(",", "."));
            } catch (NumberFormatException ex) {
                // keeps the default value
            }
            if (unitSystem.equals("0")) {
                windMs = value;
                windMph = 2.236936 * value;
                setEditor.putString("wind_ms", String.valueOf(value)).apply();
            } else {
                windMph = value;
                windMs = 0.44704005836555 * value;
                setEditor.putString("wind_mps", String.valueOf(value)).apply();
            }
            if (windMs < 30.0) {
                calculate();
                return;
            }
        }
        windMs = 0.0;
        windMph = 0.0;
        if (unitSystem.equals("0")) {
            windEdit.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(windMs)));
        } else {
            windEdit.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(windMph)));
        }
        calculate();
    }

    public final void startGps() {
        // Nothing below runs unless the permission is granted.
        if (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Log.i("devlog", "permesso gps ok");
            // If the GPS provider is off, the location settings screen opens, but the method still
            // goes on with whatever provider is available.
            if (!(locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            }
            // An empty Criteria with enabledOnly false lets getBestProvider return a provider that
            // is currently switched off.
            Criteria criteria = new Criteria();
            String bestProvider = locationManager.getBestProvider(criteria, false);
            provider = bestProvider;
            if (bestProvider != null) {
                try {
                    lastLocation = locationManager.getLastKnownLocation(bestProvider);
                } catch (SecurityException | NullPointerException ex) {
                    // A failure while reading the last fix triggers another permission request.
                    checkPermissions(this);
                }
            }
            Location location = lastLocation;
            // A cached fix is applied at once, so the altitude updates before any new fix arrives.
            if (location != null) {
                applyLocation(location);
            } else if (missingAltitudeToasts < 1) {
                Toast.makeText(this, R.string.altezza_no_disponibile, Toast.LENGTH_LONG).show();
                missingAltitudeToasts++;
            }
            String currentProvider = provider;
            if (currentProvider != null) {
                try {
                    // Asks for updates every 400 ms or every 1 m; onLocationChanged removes them
                    // again after the second fix.
                    locationManager.requestLocationUpdates(currentProvider, 400L, 1.0F, this);
                } catch (SecurityException ex) {
                    // permission not granted
                }
            }
        }
    }

    /**
     * Replaces the altitude with the fix's altitude cut to whole meters, so 123.8 m becomes 123 m,
     * or 403.5 ft. It shows the value in the current unit and recalculates, but does not write it
     * to the set preferences.
     */
    public final void applyLocation(Location location) {
        gpsAltitude = (int) location.getAltitude();
        altitudeMeters = (int) gpsAltitude;
        altitudeFeet = altitudeMeters * 3.28083989501312;
        if (unitSystem.equals("0")) {
            altitudeEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(altitudeMeters)));
        } else {
            altitudeEdit.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(altitudeFeet)));
        }
        calculate();
        if (altitudeToasts < 1) {
            // The altitude toast appears once per activity start; onRestart sets the counter back
            // to 0.
            Toast.makeText(this, getString(R.string.altitudine) + " = m " + gpsAltitude, Toast.LENGTH_SHORT).show();
            altitudeToasts++;
        }
    }

    // Loads the stored values of the current set, with the set's own defaults.
    public final void loadSet() {
        // setPrefs is the file of one set, so every case reads the same keys and the cases differ
        // only in their defaults. A stored value that fails to parse stops the case at that key,
        // leaving earlier fields updated and later ones as they were.
        try {
            switch (currentSet) {
                case 1:
                    rifleName = setPrefs.getString("arma", "Rifle");
                    rifleEdit.setText(rifleName);
                    bulletName = setPrefs.getString("ogiva", "JSB Exact Heavy");
                    bulletEdit.setText(bulletName);
                    String bc1 = setPrefs.getString("bc", "0.029");
                    ballisticCoefficient = Double.parseDouble(bc1);
                    bcEdit.setText(bc1);
                    clickValue = Double.parseDouble(setPrefs.getString("click", "0.125"));
                    // Metric keys hold meters, m/s, mm, °C and m/s wind, and each imperial twin is
                    // derived from them. The imperial branch reads only the yard, fps, inch, °F,
                    // foot and mph keys and leaves the metric twins unchanged.
                    if (unitSystem.equals("0")) {
                        startYards = (startMeters = Double.parseDouble(setPrefs.getString("dist_Im", "0.0"))) * 1.0936133;
                        endYards = (endMeters = Double.parseDouble(setPrefs.getString("dist_Fm", "120.0"))) * 1.0936133;
                        velocityFps = (velocityMs = Double.parseDouble(setPrefs.getString("v_ms", "240.0"))) * 3.28083989501312;
                        incrementYards = (incrementMeters = Double.parseDouble(setPrefs.getString("increm", "1.0"))) * 1.0936133;
                        caliberInches = (caliberMm = Double.parseDouble(setPrefs.getString("cal_mm", "4.5"))) * 0.0393700787;
                        scopeHeightInches = (scopeHeightMm = Double.parseDouble(setPrefs.getString("scope_mm", "50.0"))) * 0.0393700787;
                        zeroYards = (zeroMeters = Double.parseDouble(setPrefs.getString("zero_m", "40.0"))) * 1.0936133;
                        temperatureF = (temperatureC = Double.parseDouble(setPrefs.getString("temp_C", "18.0"))) * 1.8 + 32.0;
                        altitudeFeet = (altitudeMeters = Double.parseDouble(setPrefs.getString("alt_m", "120.0"))) * 3.28083989501312;
                        windMph = (windMs = Double.parseDouble(setPrefs.getString("wind_ms", "1.0"))) * 2.236936;
                    } else {
                        startYards = Double.parseDouble(setPrefs.getString("dist_I", "0.0"));
                        endYards = Double.parseDouble(setPrefs.getString("dist_F", "120.0"));
                        velocityFps = Double.parseDouble(setPrefs.getString("v_fps", "780.0"));
                        incrementYards = Double.parseDouble(setPrefs.getString("incre", "1.0"));
                        caliberInches = Double.parseDouble(setPrefs.getString("cal_in", "0.17"));
                        scopeHeightInches = Double.parseDouble(setPrefs.getString("scope_in", "2.5"));
                        zeroYards = Double.parseDouble(setPrefs.getString("zeroyd", "40.0"));
                        temperatureF = Double.parseDouble(setPrefs.getString("temp_F", "58.0"));
                        altitudeFeet = Double.parseDouble(setPrefs.getString("alt_ft", "150.0"));
                        windMph = Double.parseDouble(setPrefs.getString("wind_mps", "1.0"));
                    }
                    // The weight key follows the weight unit, not the unit system, matching the
                    // key updateWeight writes.
                    if (weightUnitName.equals("g")) {
                        weightGrains = (weightGrams = Double.parseDouble(setPrefs.getString("p_g", "0.67"))) * 15.4323583529;
                    } else {
                        weightGrams = (weightGrains = Double.parseDouble(setPrefs.getString("p_gr", "10.84"))) * 0.06479891;
                    }
                    // refreshFields writes every field in the current unit and recalculates; it
                    // runs once more after the switch.
                    refreshFields();
                    break;
                case 2:
                    rifleName = setPrefs.getString("arma", "Rifle");
                    rifleEdit.setText(rifleName);
                    bulletName = setPrefs.getString("ogiva", "JSB Exact");
                    bulletEdit.setText(bulletName);
                    String bc2 = setPrefs.getString("bc", "0.027");
                    ballisticCoefficient = Double.parseDouble(bc2);
                    bcEdit.setText(bc2);
                    clickValue = Double.parseDouble(setPrefs.getString("click", "0.125"));
                    if (unitSystem.equals("0")) {
                        startYards = (startMeters = Double.parseDouble(setPrefs.getString("dist_Im", "0.0"))) * 1.0936133;
                        endYards = (endMeters = Double.parseDouble(setPrefs.getString("dist_Fm", "100.0"))) * 1.0936133;
                        velocityFps = (velocityMs = Double.parseDouble(setPrefs.getString("v_ms", "240.0"))) * 3.28083989501312;
                        incrementYards = (incrementMeters = Double.parseDouble(setPrefs.getString("increm", "10.0"))) * 1.0936133;
                        caliberInches = (caliberMm = Double.parseDouble(setPrefs.getString("cal_mm", "4.5"))) * 0.0393700787;
                        scopeHeightInches = (scopeHeightMm = Double.parseDouble(setPrefs.getString("scope_mm", "50.0"))) * 0.0393700787;
                        zeroYards = (zeroMeters = Double.parseDouble(setPrefs.getString("zero_m", "25.0"))) * 1.0936133;
                        temperatureF = (temperatureC = Double.parseDouble(setPrefs.getString("temp_C", "15.0"))) * 1.8 + 32.0;
                        altitudeFeet = (altitudeMeters = Double.parseDouble(setPrefs.getString("alt_m", "100.0"))) * 3.28083989501312;
                        windMph = (windMs = Double.parseDouble(setPrefs.getString("wind_ms", "0.0"))) * 2.236936;
                    } else {
                        startYards = Double.parseDouble(setPrefs.getString("dist_I", "0.0"));
                        endYards = Double.parseDouble(setPrefs.getString("dist_F", "100.0"));
                        velocityFps = Double.parseDouble(setPrefs.getString("v_fps", "780.0"));
                        incrementYards = Double.parseDouble(setPrefs.getString("incre", "10.0"));
                        caliberInches = Double.parseDouble(setPrefs.getString("cal_in", "0.17"));
                        scopeHeightInches = Double.parseDouble(setPrefs.getString("scope_in", "2.5"));
                        zeroYards = Double.parseDouble(setPrefs.getString("zeroyd", "25.0"));
                        temperatureF = Double.parseDouble(setPrefs.getString("temp_F", "60.0"));
                        altitudeFeet = Double.parseDouble(setPrefs.getString("alt_ft", "120.0"));
                        windMph = Double.parseDouble(setPrefs.getString("wind_mps", "0.0"));
                    }
                    if (weightUnitName.equals("g")) {
                        weightGrains = (weightGrams = Double.parseDouble(setPrefs.getString("p_g", "0.547"))) * 15.4323583529;
                    } else {
                        weightGrams = (weightGrains = Double.parseDouble(setPrefs.getString("p_gr", "8.44"))) * 0.06479891;
                    }
                    refreshFields();
                    break;
                case 3:
                    rifleName = setPrefs.getString("arma", "Rifle");
                    rifleEdit.setText(rifleName);
                    bulletName = setPrefs.getString("ogiva", "JSB Exact Jumbo Heavy");
                    bulletEdit.setText(bulletName);
                    String bc3 = setPrefs.getString("bc", "0.042");
                    ballisticCoefficient = Double.parseDouble(bc3);
                    bcEdit.setText(bc3);
                    clickValue = Double.parseDouble(setPrefs.getString("click", "0.125"));
                    if (unitSystem.equals("0")) {
                        startYards = (startMeters = Double.parseDouble(setPrefs.getString("dist_Im", "0.0"))) * 1.0936133;
                        endYards = (endMeters = Double.parseDouble(setPrefs.getString("dist_Fm", "150.0"))) * 1.0936133;
                        velocityFps = (velocityMs = Double.parseDouble(setPrefs.getString("v_ms", "290.0"))) * 3.28083989501312;
                        incrementYards = (incrementMeters = Double.parseDouble(setPrefs.getString("increm", "5.0"))) * 1.0936133;
                        caliberInches = (caliberMm = Double.parseDouble(setPrefs.getString("cal_mm", "5.5"))) * 0.0393700787;
                        scopeHeightInches = (scopeHeightMm = Double.parseDouble(setPrefs.getString("scope_mm", "60.0"))) * 0.0393700787;
                        zeroYards = (zeroMeters = Double.parseDouble(setPrefs.getString("zero_m", "50.0"))) * 1.0936133;
                        temperatureF = (temperatureC = Double.parseDouble(setPrefs.getString("temp_C", "18.0"))) * 1.8 + 32.0;
                        altitudeFeet = (altitudeMeters = Double.parseDouble(setPrefs.getString("alt_m", "80.0"))) * 3.28083989501312;
                        windMph = (windMs = Double.parseDouble(setPrefs.getString("wind_ms", "1.5"))) * 2.236936;
                    } else {
                        startYards = Double.parseDouble(setPrefs.getString("dist_I", "0.0"));
                        endYards = Double.parseDouble(setPrefs.getString("dist_F", "150.0"));
                        velocityFps = Double.parseDouble(setPrefs.getString("v_fps", "950.0"));
                        incrementYards = Double.parseDouble(setPrefs.getString("incre", "5.0"));
                        caliberInches = Double.parseDouble(setPrefs.getString("cal_in", "0.22"));
                        scopeHeightInches = Double.parseDouble(setPrefs.getString("scope_in", "2.8"));
                        zeroYards = Double.parseDouble(setPrefs.getString("zeroyd", "50.0"));
                        temperatureF = Double.parseDouble(setPrefs.getString("temp_F", "56.0"));
                        altitudeFeet = Double.parseDouble(setPrefs.getString("alt_ft", "100.0"));
                        windMph = Double.parseDouble(setPrefs.getString("wind_mps", "1.0"));
                    }
                    if (weightUnitName.equals("g")) {
                        weightGrains = (weightGrams = Double.parseDouble(setPrefs.getString("p_g", "1.175"))) * 15.4323583529;
                    } else {
                        weightGrams = (weightGrains = Double.parseDouble(setPrefs.getString("p_gr", "18.13"))) * 0.06479891;
                    }
                    refreshFields();
                    break;
                case 4:
                    rifleName = setPrefs.getString("arma", "Rifle");
                    rifleEdit.setText(rifleName);
                    bulletName = setPrefs.getString("ogiva", "JSB Exact King Heavy");
                    bulletEdit.setText(bulletName);
                    String bc4 = setPrefs.getString("bc", "0.062");
                    ballisticCoefficient = Double.parseDouble(bc4);
                    bcEdit.setText(bc4);
                    clickValue = Double.parseDouble(setPrefs.getString("click", "0.125"));
                    if (unitSystem.equals("0")) {
                        startYards = (startMeters = Double.parseDouble(setPrefs.getString("dist_Im", "0.0"))) * 1.0936133;
                        endYards = (endMeters = Double.parseDouble(setPrefs.getString("dist_Fm", "180.0"))) * 1.0936133;
                        velocityFps = (velocityMs = Double.parseDouble(setPrefs.getString("v_ms", "270.0"))) * 3.28083989501312;
                        incrementYards = (incrementMeters = Double.parseDouble(setPrefs.getString("increm", "5.0"))) * 1.0936133;
                        caliberInches = (caliberMm = Double.parseDouble(setPrefs.getString("cal_mm", "6.35"))) * 0.0393700787;
                        scopeHeightInches = (scopeHeightMm = Double.parseDouble(setPrefs.getString("scope_mm", "60.0"))) * 0.0393700787;
                        zeroYards = (zeroMeters = Double.parseDouble(setPrefs.getString("zero_m", "60.0"))) * 1.0936133;
                        temperatureF = (temperatureC = Double.parseDouble(setPrefs.getString("temp_C", "15.0"))) * 1.8 + 32.0;
                        altitudeFeet = (altitudeMeters = Double.parseDouble(setPrefs.getString("alt_m", "150.0"))) * 3.28083989501312;
                        windMph = (windMs = Double.parseDouble(setPrefs.getString("wind_ms", "1.2"))) * 2.236936;
                    } else {
                        startYards = Double.parseDouble(setPrefs.getString("dist_I", "0.0"));
                        endYards = Double.parseDouble(setPrefs.getString("dist_F", "180.0"));
                        velocityFps = Double.parseDouble(setPrefs.getString("v_fps", "885.0"));
                        incrementYards = Double.parseDouble(setPrefs.getString("incre", "5.0"));
                        caliberInches = Double.parseDouble(setPrefs.getString("cal_in", "0.25"));
                        scopeHeightInches = Double.parseDouble(setPrefs.getString("scope_in", "2.8"));
                        zeroYards = Double.parseDouble(setPrefs.getString("zeroyd", "60.0"));
                        temperatureF = Double.parseDouble(setPrefs.getString("temp_F", "54.0"));
                        altitudeFeet = Double.parseDouble(setPrefs.getString("alt_ft", "150.0"));
                        windMph = Double.parseDouble(setPrefs.getString("wind_mps", "1.2"));
                    }
                    if (weightUnitName.equals("g")) {
                        weightGrains = (weightGrams = Double.parseDouble(setPrefs.getString("p_g", "2.2"))) * 15.4323583529;
                    } else {
                        weightGrams = (weightGrains = Double.parseDouble(setPrefs.getString("p_gr", "33.95"))) * 0.06479891;
                    }
                    refreshFields();
                    break;
                case 5:
                    rifleName = setPrefs.getString("arma", "Rifle");
                    rifleEdit.setText(rifleName);
                    bulletName = setPrefs.getString("ogiva", "Remington Ultra Mag.");
                    bulletEdit.setText(bulletName);
                    String bc5 = setPrefs.getString("bc", "0.434");
                    ballisticCoefficient = Double.parseDouble(bc5);
                    bcEdit.setText(bc5);
                    clickValue = Double.parseDouble(setPrefs.getString("click", "0.125"));
                    if (unitSystem.equals("0")) {
                        startYards = (startMeters = Double.parseDouble(setPrefs.getString("dist_Im", "0.0"))) * 1.0936133;
                        endYards = (endMeters = Double.parseDouble(setPrefs.getString("dist_Fm", "1000.0"))) * 1.0936133;
                        velocityFps = (velocityMs = Double.parseDouble(setPrefs.getString("v_ms", "1044.0"))) * 3.28083989501312;
                        incrementYards = (incrementMeters = Double.parseDouble(setPrefs.getString("increm", "10.0"))) * 1.0936133;
                        caliberInches = (caliberMm = Double.parseDouble(setPrefs.getString("cal_mm", "7.0"))) * 0.0393700787;
                        scopeHeightInches = (scopeHeightMm = Double.parseDouble(setPrefs.getString("scope_mm", "65.0"))) * 0.0393700787;
                        zeroYards = (zeroMeters = Double.parseDouble(setPrefs.getString("zero_m", "200.0"))) * 1.0936133;
                        temperatureF = (temperatureC = Double.parseDouble(setPrefs.getString("temp_C", "15.0"))) * 1.8 + 32.0;
                        altitudeFeet = (altitudeMeters = Double.parseDouble(setPrefs.getString("alt_m", "100.0"))) * 3.28083989501312;
                        windMph = (windMs = Double.parseDouble(setPrefs.getString("wind_ms", "0.0"))) * 2.236936;
                    } else {
                        startYards = Double.parseDouble(setPrefs.getString("dist_I", "0.0"));
                        endYards = Double.parseDouble(setPrefs.getString("dist_F", "1000.0"));
                        velocityFps = Double.parseDouble(setPrefs.getString("v_fps", "3425.0"));
                        incrementYards = Double.parseDouble(setPrefs.getString("incre", "10.0"));
                        caliberInches = Double.parseDouble(setPrefs.getString("cal_in", "0.27"));
                        scopeHeightInches = Double.parseDouble(setPrefs.getString("scope_in", "2.9"));
                        zeroYards = Double.parseDouble(setPrefs.getString("zeroyd", "200.0"));
                        temperatureF = Double.parseDouble(setPrefs.getString("temp_F", "52.0"));
                        altitudeFeet = Double.parseDouble(setPrefs.getString("alt_ft", "100.0"));
                        windMph = Double.parseDouble(setPrefs.getString("wind_mps", "0.0"));
                    }
                    if (weightUnitName.equals("g")) {
                        weightGrains = (weightGrams = Double.parseDouble(setPrefs.getString("p_g", "9.71"))) * 15.4323583529;
                    } else {
                        weightGrams = (weightGrains = Double.parseDouble(setPrefs.getString("p_gr", "140"))) * 0.06479891;
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Number format error!", Toast.LENGTH_LONG).show();
        }
        // Runs after every case, including a failed parse and the default case, so the fields show
        // the values now held.
        refreshFields();
    }

    /**
     * Writes every numeric field and unit label for the current unit system and weight unit,
     * restarts location with the fix counter cleared when enabled, then recalculates. setText does
     * not run the update methods, which fire only on Done or on focus loss.
     */
    public final void refreshFields() {
        if (unitSystem.equals("0")) {
            startEdit.setText(String.format(Locale.getDefault(), "%.0f", startMeters).replace(",", "."));
            endEdit.setText(String.format(Locale.getDefault(), "%.0f", endMeters).replace(",", "."));
            incrementEdit.setText(String.format(Locale.getDefault(), "%.1f", incrementMeters).replace(",", "."));
            zeroEdit.setText(String.format(Locale.getDefault(), "%.0f", zeroMeters).replace(",", "."));
            caliberEdit.setText(String.format(Locale.getDefault(), "%.2f", caliberMm).replace(",", "."));
            velocityEdit.setText(String.format(Locale.getDefault(), "%.1f", velocityMs).replace(",", "."));
            altitudeEdit.setText(String.format(Locale.getDefault(), "%.0f", altitudeMeters).replace(",", "."));
            windEdit.setText(String.format(Locale.getDefault(), "%.1f", windMs).replace(",", "."));
            temperatureEdit.setText(String.format(Locale.getDefault(), "%.1f", temperatureC).replace(",", "."));
            caliberUnit.setText(R.string.mm);
            velocityUnit.setText("m/s");
            startUnit.setText("m");
            endUnit.setText("m");
            incrementUnit.setText("m");
            zeroUnit.setText("m");
            temperatureUnit.setText("C");
            altitudeUnit.setText("m");
            windUnit.setText("m/s");
        } else {
            startEdit.setText(String.format(Locale.getDefault(), "%.0f", startYards).replace(",", "."));
            endEdit.setText(String.format(Locale.getDefault(), "%.0f", endYards).replace(",", "."));
            velocityEdit.setText(String.format(Locale.getDefault(), "%.1f", velocityFps).replace(",", "."));
            incrementEdit.setText(String.format(Locale.getDefault(), "%.1f", incrementYards).replace(",", "."));
            caliberEdit.setText(String.format(Locale.getDefault(), "%.3f", caliberInches).replace(",", "."));
            zeroEdit.setText(String.format(Locale.getDefault(), "%.0f", zeroYards).replace(",", "."));
            altitudeEdit.setText(String.format(Locale.getDefault(), "%.0f", altitudeFeet).replace(",", "."));
            windEdit.setText(String.format(Locale.getDefault(), "%.1f", windMph).replace(",", "."));
            temperatureEdit.setText(String.format(Locale.getDefault(), "%.1f", temperatureF).replace(",", "."));
            caliberUnit.setText(R.string.inch);
            velocityUnit.setText(R.string.fps);
            startUnit.setText(R.string.yd);
            endUnit.setText(R.string.yd);
            incrementUnit.setText(R.string.yd);
            zeroUnit.setText(R.string.yd);
            temperatureUnit.setText("F");
            altitudeUnit.setText(R.string.ft);
            windUnit.setText(R.string.mph);
        }
        if (weightUnitName.equals("g")) {
            weightEdit.setText(String.format(Locale.getDefault(), "%.3f", weightGrams).replace(",", "."));
            weightUnit.setText("g");
        } else {
            weightEdit.setText(String.format(Locale.getDefault(), "%.2f", weightGrains).replace(",", "."));
            weightUnit.setText("gr");
        }
        // Clearing the counter means the next location session ignores its first fix again.
        locationUpdates = 0;
        if (gpsOn) {
            startGps();
        }
        calculate();
    }

    public final void checkPermissions(Activity activity) {
        // Up to API 32, storage and location are requested when read-storage is missing; newer
        // systems request media images and location when that permission is missing. Only the
        // first permission is checked, so granted storage with denied location requests nothing.
        // Request code 1 is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if (activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"}, 1);
            }
        } else if (activity.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"}, 1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 60 is the settings screen started from the menu. Reloading the settings before the
        // set lets a unit change pick the matching keys.
        if (requestCode == 60) {
            loadPreferences();
            loadSet();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i("devlog_deb", Integer.toString(configuration.uiMode));
        int uiMode = configuration.uiMode;
        // Only uiMode 33 and 17 rebuild the activity, and other values are just logged. recreate
        // runs onCreate again, which also counts as a launch for the rating check.
        if (uiMode == 33 || uiMode == 17) {
            Log.i("devlog_deb", "Cambio chiaro/scuro");
            recreate();
        }
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public final void onCreate(Bundle bundle) {
        // Builds the screen in a fixed order: night mode, views, set file, permissions, the two
        // raw tables, settings and set, first-start records, field listeners, messaging topic,
        // rating dialog and a last calculation.
        super.onCreate(bundle);
        String theme = (defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this)).getString("tema", "auto");
        // The default night mode is applied before setContentView, so the layout is inflated in
        // the chosen theme.
        switch (theme) {
            case "chiaro":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "auto":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case "scuro":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                break;
        }
        setContentView(R.layout.balistica_main);
        actionBar = getActionBar();
        // Throws when the theme provides no framework action bar, since the calls below need one.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Opens the database and keeps a cursor over all records; the load branch of the menu
        // replaces it later.
        cursor = (database = new DatabaseHelper(this)).getAll();
        rifleEdit = (EditText) findViewById(R.id.editArma);
        caliberEdit = (EditText) findViewById(R.id.editCalibro);
        weightEdit = (EditText) findViewById(R.id.editPeso);
        bcEdit = (EditText) findViewById(R.id.editCb);
        velocityEdit = (EditText) findViewById(R.id.editVel);
        startEdit = (EditText) findViewById(R.id.editInizio);
        endEdit = (EditText) findViewById(R.id.editFine);
        incrementEdit = (EditText) findViewById(R.id.editIncremento);
        zeroEdit = (EditText) findViewById(R.id.editAzzeramento);
        altitudeEdit = (EditText) findViewById(R.id.editAlt);
        temperatureEdit = (EditText) findViewById(R.id.editTemp);
        windEdit = (EditText) findViewById(R.id.editVento);
        bulletEdit = (EditText) findViewById(R.id.editOgiva);
        tableButton = (Button) findViewById(R.id.b_tab);
        graphButton = (Button) findViewById(R.id.b_graf);
        opticsButton = (Button) findViewById(R.id.b_Otti);
        // weightUnitButton and weightUnit both come from R.id.textPeso, so the label that shows
        // the unit is also the toggle button.
        weightUnitButton = (Button) findViewById(R.id.textPeso);
        caliberUnit = (TextView) findViewById(R.id.textCal);
        weightUnit = (TextView) findViewById(R.id.textPeso);
        velocityUnit = (TextView) findViewById(R.id.textVel);
        startUnit = (TextView) findViewById(R.id.textIniz);
        endUnit = (TextView) findViewById(R.id.textFine);
        incrementUnit = (TextView) findViewById(R.id.textIncre);
        altitudeUnit = (TextView) findViewById(R.id.textAlt);
        zeroUnit = (TextView) findViewById(R.id.textAzz);
        temperatureUnit = (TextView) findViewById(R.id.texttemp);
        windUnit = (TextView) findViewById(R.id.textWind);
        // Dialog layouts are inflated once without a parent and reused by every opening of their
        // dialog.
        opticsView = LayoutInflater.from(this).inflate(R.layout.balistica_ottica_setting, null, false);
        coefficientView = LayoutInflater.from(this).inflate(R.layout.balistica_coeff_balis, null, false);
        clickView = LayoutInflater.from(this).inflate(R.layout.balistica_set_click, null, false);
        setView = LayoutInflater.from(this).inflate(R.layout.balistica_set_pref, null, false);
        angleView = LayoutInflater.from(this).inflate(R.layout.balistica_conv_angolo, null, false);
        dbListView = (ListView) (loadView = LayoutInflater.from(this)
                .inflate(R.layout.balistica_alert_list, null, false))
                .findViewById(R.id.listviewDb);
        documentsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Balistica");
        defaultEditor = defaultPrefs.edit();
        // 'setPref' picks the file 'set1' to 'set5'; a value outside 1 to 5 leaves setPrefs and
        // setEditor null.
        int savedSet = defaultPrefs.getInt("setPref", 1);
        currentSet = savedSet;
        locationUpdates = 0;
        switch (savedSet) {
            case 1:
                setEditor = (setPrefs = getSharedPreferences("set1", MODE_PRIVATE)).edit();
                break;
            case 2:
                setEditor = (setPrefs = getSharedPreferences("set2", MODE_PRIVATE)).edit();
                break;
            case 3:
                setEditor = (setPrefs = getSharedPreferences("set3", MODE_PRIVATE)).edit();
                break;
            case 4:
                setEditor = (setPrefs = getSharedPreferences("set4", MODE_PRIVATE)).edit();
                break;
            case 5:
                setEditor = (setPrefs = getSharedPreferences("set5", MODE_PRIVATE)).edit();
                break;
            default:
                break;
        }
        checkPermissions(this);
        InputStream tableStream = getResources().openRawResource(R.raw.tabella);
        BufferedReader tableReader = new BufferedReader(new InputStreamReader(tableStream));
        int row = 0;
        // Each of the 22 lines holds nine '#'-separated numbers in field order: range, ratio,
        // velocity, A0 to A2 and B0 to B2. An IOException shows a toast and stops the read,
        // leaving the later rows unfilled.
        while (row < 22) {
            try {
                String[] parts = tableReader.readLine().split("#");
                parts[0] = parts[0].replace("#", "").trim();
                tableRange[row] = Double.parseDouble(parts[0].replace("#", "").trim());
                tableMachRatio[row] = Double.parseDouble(parts[1].replace("#", "").trim());
                tableVelocity[row] = Double.parseDouble(parts[2].replace("#", "").trim());
                tableFitA0[row] = Double.parseDouble(parts[3].replace("#", "").trim());
                tableFitA1[row] = Double.parseDouble(parts[4].replace("#", "").trim());
                tableFitA2[row] = Double.parseDouble(parts[5].replace("#", "").trim());
                tableFitB0[row] = Double.parseDouble(parts[6].replace("#", "").trim());
                tableFitB1[row] = Double.parseDouble(parts[7].replace("#", "").trim());
                tableFitB2[row] = Double.parseDouble(parts[8].replace("#", "").trim());
                row++;
                continue;
            } catch (IOException ex) {
                Toast.makeText(this, R.string.err_tab, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        try {
            tableReader.close();
        } catch (IOException ignored) {
        }
        InputStream g1Stream = getResources().openRawResource(R.raw.tavola_g1);
        BufferedReader g1Reader = new BufferedReader(new InputStreamReader(g1Stream));
        int g1Row = 0;
        // Each of the 1399 lines holds five '#'-separated numbers in field order;
        // computeCoefficient reads only the velocity and space columns.
        while (g1Row < 1399) {
            try {
                String[] parts = g1Reader.readLine().split("#");
                parts[0] = parts[0].replace("#", "").trim();
                g1Mach[g1Row] = Double.parseDouble(parts[0].replace("#", "").trim());
                g1Velocity[g1Row] = Double.parseDouble(parts[1].replace("#", "").trim());
                g1Space[g1Row] = Double.parseDouble(parts[2].replace("#", "").trim());
                g1Time[g1Row] = Double.parseDouble(parts[3].replace("#", "").trim());
                g1Drop[g1Row] = Double.parseDouble(parts[4].replace("#", "").trim());
                g1Row++;
                continue;
            } catch (IOException ex) {
                Toast.makeText(this, R.string.err_tab, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        try {
            g1Reader.close();
        } catch (IOException ignored) {
        }
        // Must follow the table reads, because loadSet ends in calculate, which searches the fit
        // table.
        loadPreferences();
        loadSet();
        if (restoreDatabase) {
            // first start: store the five default sets in the database
            String date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
            // Each pass sets currentSet and reloads from the file picked above with that case's
            // defaults. On a first start with no stored keys, the records hold the five default
            // sets as the fields display them.
            for (int set = 1; set < 6; set++) {
                currentSet = set;
                loadSet();
                // Scope height is passed in the unit system of the record, as LoadRecordClickListener reads it.
                database.insert(unitSystem, rifleName, bulletName, caliberEdit.getText().toString(),
                        weightEdit.getText().toString(), bcEdit.getText().toString(),
                        Double.toString(clickValue.doubleValue()), startEdit.getText().toString(),
                        endEdit.getText().toString(), incrementEdit.getText().toString(),
                        velocityEdit.getText().toString(), Double.toString(unitSystem.equals("0") ? scopeHeightMm : scopeHeightInches),
                        zeroEdit.getText().toString(), temperatureEdit.getText().toString(),
                        altitudeEdit.getText().toString(), windEdit.getText().toString(), date);
            }
            // Returns to set 1 and its file, whatever 'setPref' held, and stores the flag so this
            // block runs only once.
            currentSet = 1;
            setEditor = (setPrefs = getSharedPreferences("set1", MODE_PRIVATE)).edit();
            loadSet();
            restoreDatabase = false;
            defaultEditor.putBoolean("dbRestore", false).apply();
        }
        // Converts the number in the field to the other unit, saves it under that unit's key,
        // stores the new weight unit and recalculates. 1.175 g becomes 18.13 gr, and 18.13 gr
        // becomes 1.175 g; empty or non-positive text does nothing.
        weightUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String text = weightEdit.getText().toString();
                if (!text.isEmpty()) {
                    double value = 1.0;
                    try {
                        value = Double.parseDouble(text.replace(",", "."));
                    } catch (NumberFormatException ex) {
                        // keeps the default value
                    }
                    if (value > 0.0) {
                        if (weightUnit.getText().toString().equals("g")) {
                            weightUnit.setText("gr");
                            weightGrains = value * 15.4323583529;
                            setEditor.putString("p_gr", String.valueOf(weightGrains)).apply();
                            weightEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(weightGrains)));
                            defaultEditor.putString("unita_peso", "gr").apply();
                            weightUnitName = "gr";
                        } else {
                            weightUnit.setText("g");
                            weightGrams = value * 0.06479891;
                            setEditor.putString("p_g", String.valueOf(weightGrams)).apply();
                            weightEdit.setText(String.format(Locale.getDefault(), "%.3f", Double.valueOf(weightGrams)));
                            defaultEditor.putString("unita_peso", "g").apply();
                            weightUnitName = "g";
                        }
                        calculate();
                    }
                }
            }
        });
        // Sends the arrays from the last calculation whole, with 'len' as the count of valid
        // points. The extra names stay the same in both branches, so 'range_fps' holds meters in
        // metric, and the receiver tells the units apart by 'unita'.
        tableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(BalisticaActivity.this, TablesActivity.class);
                intent.putExtra("unita", unitSystem);
                intent.putExtra("ogiva", bulletName);
                intent.putExtra("arma", rifleName);
                intent.putExtra("len", pointCount);
                intent.putExtra("tempo", flightTimes);
                intent.putExtra("moa", pathMoa);
                intent.putExtra("mil", pathMil);
                intent.putExtra("dev_moa", driftMoa);
                intent.putExtra("dev_mil", driftMil);
                intent.putExtra("clkdev", driftClicks);
                intent.putExtra("clkmoa", pathClicks);
                intent.putExtra("optmoa", clickValue);
                intent.putExtra("cb", ballisticCoefficient);
                if (unitSystem.equals("0")) {
                    intent.putExtra("range_fps", rangeMeters);
                    intent.putExtra("speed_fps", velocitiesMs);
                    intent.putExtra("energy_ft", energyJoules);
                    intent.putExtra("drop_in", dropCm);
                    intent.putExtra("path_in", pathCm);
                    intent.putExtra("dev_in", driftCm);
                    intent.putExtra("peso", weightGrams);
                    intent.putExtra("cal", caliberMm);
                    intent.putExtra("zero", zeroMeters);
                    intent.putExtra("tempera", temperatureC);
                    intent.putExtra("alt", altitudeMeters);
                    intent.putExtra("vel", velocityMs);
                } else {
                    intent.putExtra("range_fps", rangeYards);
                    intent.putExtra("speed_fps", velocitiesFps);
                    intent.putExtra("energy_ft", energyFtLb);
                    intent.putExtra("drop_in", dropInches);
                    intent.putExtra("path_in", pathInches);
                    intent.putExtra("dev_in", driftInches);
                    intent.putExtra("peso", weightGrains);
                    intent.putExtra("cal", caliberInches);
                    intent.putExtra("zero", zeroYards);
                    intent.putExtra("tempera", temperatureF);
                    intent.putExtra("alt", altitudeFeet);
                    intent.putExtra("vel", velocityFps);
                }
                startActivity(intent);
            }
        });
        // Recalculates before sending, unlike the table button, so the graph reflects the current
        // fields.
        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                calculate();
                Intent intent = new Intent(BalisticaActivity.this, GraficActivity.class);
                intent.putExtra("len", pointCount);
                intent.putExtra("ogiva", bulletName);
                intent.putExtra("unita", unitSystem);
                intent.putExtra("arma", rifleName);
                if (unitSystem.equals("0")) {
                    intent.putExtra("dist", rangeMeters);
                    intent.putExtra("ordinata", pathCm);
                } else {
                    intent.putExtra("dist", rangeYards);
                    intent.putExtra("ordinata", pathInches);
                }
                startActivity(intent);
            }
        });
        // Builds the optics dialog: the scope height in the current unit and a click spinner whose
        // stored position 'posspin' sets clickValue.
        opticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BalisticaActivity activity = BalisticaActivity.this;
                Button exitButton = (Button) activity.opticsView.findViewById(R.id.b_Otti_exit);
                Button convertButton = (Button) activity.opticsView.findViewById(R.id.b_Otti_conv);
                EditText scopeEdit = (EditText) activity.opticsView.findViewById(R.id.editOtti_alt);
                Spinner spinner = (Spinner) activity.opticsView.findViewById(R.id.spinner_otti);
                EditText clickEdit = (EditText) activity.opticsView.findViewById(R.id.editOtti_clk);
                TextView unitText = (TextView) activity.opticsView.findViewById(R.id.textOtti_uni);
                if (activity.opticsView != null) {
                    ViewGroup parent = (ViewGroup) activity.opticsView.getParent();
                    if (parent != null) {
                        parent.removeView(activity.opticsView);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(activity.opticsView);
                builder.setCancelable(true);
                (activity.opticsDialog = builder.create()).setOnCancelListener(new DialogCancelListener(activity));
                exitButton.setOnClickListener(new SaveSettingsClickListener(activity, clickEdit, spinner, scopeEdit));
                convertButton.setOnClickListener(new RefreshClickListener(activity));
                activity.opticsDialog.show();
                // scopeHeightMm is refreshed from inches before display, so the metric field shows
                // the height the calculation uses.
                activity.scopeHeightMm = activity.scopeHeightInches * 25.400000025908;
                if (activity.unitSystem.equals("0")) {
                    scopeEdit.setText(String.format(Locale.getDefault(), "%.1f", Double.valueOf(activity.scopeHeightMm))
                            .replace(",", "."));
                    unitText.setText(R.string.mm);
                } else {
                    scopeEdit.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(activity.scopeHeightInches))
                            .replace(",", "."));
                    unitText.setText(R.string.inch);
                }
                ArrayList<String> list = new ArrayList<>();
                list.add("1/4 MOA");
                list.add("1/8 MOA");
                list.add("1/10 MRAD");
                list.add("1/20 MRAD");
                list.add(activity.getString(R.string.manuale));
                spinner.setAdapter(new ArrayAdapter<>(activity, R.layout.balistica_otti_spin, list));
                clickEdit.setOnEditorActionListener(new ClickValueEditorListener(activity, clickEdit, spinner));
                scopeEdit.setOnEditorActionListener(new ScopeEditorListener(activity, scopeEdit));
                scopeEdit.setOnFocusChangeListener(new UnitFocusListener(activity, scopeEdit));
                // Positions 0 to 3 are fixed click values in MOA; the MRAD entries are stored as
                // MOA, with 0.1 mrad as 0.3438 and 0.05 mrad as 0.1719. Position 4 reads 'click'
                // and is the only one that enables editing.
                int position = activity.setPrefs.getInt("posspin", 0);
                spinner.setSelection(position);
                clickEdit.setEnabled(false);
                if (position == 0) {
                    activity.clickValue = 0.25;
                    clickEdit.setText("0.250");
                }
                if (position == 1) {
                    activity.clickValue = 0.125;
                    clickEdit.setText("0.125");
                }
                if (position == 2) {
                    activity.clickValue = 0.3438;
                    clickEdit.setText("0.3438");
                }
                if (position == 3) {
                    activity.clickValue = 0.1719;
                    clickEdit.setText("0.1719");
                }
                if (position == 4) {
                    String click = activity.setPrefs.getString("click", "0.125");
                    Objects.requireNonNull(click);
                    clickEdit.setText(String.valueOf(activity.clickValue = Double.valueOf(click.replace(",", "."))));
                    clickEdit.setEnabled(true);
                }
                spinner.setOnItemSelectedListener(new ClickSelectListener(activity, clickEdit));
            }
        });
        // Done saves the rifle name for this set and clears focus.
        rifleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    rifleName = view.getText().toString();
                    setEditor.putString("arma", rifleName).apply();
                    rifleEdit.clearFocus();
                }
                return false;
            }
        });
        // Any focus change, gained or lost, saves the current text as the rifle name.
        rifleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                rifleName = rifleEdit.getText().toString();
                setEditor.putString("arma", rifleName).apply();
            }
        });
        // Besides the set's own key, updates this set's slot in bulletNames and saves the list as
        // ' #' followed by the five names joined by '#', the form loadPreferences splits back.
        bulletEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    bulletName = view.getText().toString();
                    setEditor.putString("ogiva", bulletName).apply();
                    bulletNames[currentSet] = bulletName;
                    String names = " #" + bulletNames[1] + "#" + bulletNames[2] + "#" + bulletNames[3]
                            + "#" + bulletNames[4] + "#" + bulletNames[5];
                    defaultEditor.putString("nomiOgive", names).apply();
                    bulletEdit.clearFocus();
                }
                return false;
            }
        });
        // Same save as on Done, run on every focus change, so a name typed without pressing Done
        // is still kept.
        bulletEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                bulletName = bulletEdit.getText().toString();
                setEditor.putString("ogiva", bulletName).apply();
                bulletNames[currentSet] = bulletName;
                String names = " #" + bulletNames[1] + "#" + bulletNames[2] + "#" + bulletNames[3]
                        + "#" + bulletNames[4] + "#" + bulletNames[5];
                defaultEditor.putString("nomiOgive", names).apply();
            }
        });
        // Each numeric field runs its update method on Done and on focus loss. Done then clears
        // focus, which fires the focus listener and runs the update a second time with the same
        // text.
        caliberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateCaliber();
                    caliberEdit.clearFocus();
                }
                return false;
            }
        });
        caliberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateCaliber();
                }
            }
        });
        weightEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateWeight();
                    weightEdit.clearFocus();
                }
                return false;
            }
        });
        weightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateWeight();
                }
            }
        });
        bcEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateBallisticCoefficient();
                    bcEdit.clearFocus();
                }
                return false;
            }
        });
        bcEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateBallisticCoefficient();
                }
            }
        });
        velocityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateVelocity();
                    velocityEdit.clearFocus();
                }
                return false;
            }
        });
        velocityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateVelocity();
                }
            }
        });
        startEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateStartDistance();
                    startEdit.clearFocus();
                }
                return false;
            }
        });
        startEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateStartDistance();
                }
            }
        });
        endEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateEndDistance();
                    endEdit.clearFocus();
                }
                return false;
            }
        });
        endEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateEndDistance();
                }
            }
        });
        incrementEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateIncrement();
                    incrementEdit.clearFocus();
                }
                return false;
            }
        });
        incrementEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateIncrement();
                }
            }
        });
        zeroEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateZero();
                    zeroEdit.clearFocus();
                }
                return false;
            }
        });
        zeroEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateZero();
                }
            }
        });
        temperatureEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateTemperature();
                    temperatureEdit.clearFocus();
                }
                return false;
            }
        });
        temperatureEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateTemperature();
                }
            }
        });
        altitudeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateAltitude();
                    altitudeEdit.clearFocus();
                }
                return false;
            }
        });
        altitudeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateAltitude();
                }
            }
        });
        windEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateWind();
                    windEdit.clearFocus();
                }
                return false;
            }
        });
        windEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateWind();
                }
            }
        });
        // Subscribes to the 'Italiano' topic when the device language is Italian and to 'Inglese'
        // otherwise.
        if ("it".equals(Locale.getDefault().getLanguage())) {
            FirebaseMessaging instance;
            synchronized (FirebaseMessaging.class) {
                instance = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }
            instance.subscribeToTopic("Italiano");
        } else {
            FirebaseMessaging instance;
            synchronized (FirebaseMessaging.class) {
                instance = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }
            instance.subscribeToTopic("Inglese");
        }
        // rating dialog setup
        if (AppRate.singleton == null) {
            // Creates the rating library's shared instance once, with a second check inside the
            // lock.
            synchronized (AppRate.class) {
                if (AppRate.singleton == null) {
                    AppRate.singleton = new AppRate(this);
                }
            }
        }
        AppRate rate = AppRate.singleton;
        // In this method installDate is compared with days since install, launchTimes with the launch
        // count and remindInterval with days since the remind value. With 2, 3 and 2 the dialog can
        // appear from the third launch, at least two days after the first.
        rate.installDate = 2;
        rate.launchTimes = 3;
        rate.remindInterval = 2;
        // Enables the remind-later button, turns off the debug bypass and hands the options the
        // listener only through a WeakReference.
        DialogOptions rateOptions = rate.options;
        rateOptions.showNeutralButton = true;
        rate.isDebug = false;
        NoOpCallback rateListener = new NoOpCallback();
        rateOptions.listener = new WeakReference<>(rateListener);
        // Stores the install time on first use; a stored 0 marks it as missing.
        if (rate.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_install_date", 0L) == 0L) {
            SharedPreferences.Editor editor = rate.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
            editor.putLong("android_rate_install_date", new Date().getTime());
            editor.apply();
        }
        Context rateContext = rate.context;
        // Every onCreate, including one from recreate, adds 1 to the stored launch count.
        int launchTimes = rateContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("android_rate_launch_times", 0) + 1;
        SharedPreferences.Editor launchEditor = rateContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
        launchEditor.putInt("android_rate_launch_times", launchTimes);
        launchEditor.apply();
        AppRate current = AppRate.singleton;
        boolean showRateDialog;
        // A true isDebug shows the dialog without any of the checks.
        if (!current.isDebug) {
            showRateDialog = false;
            // The dialog is considered only while the agree flag is true and the launch count has
            // reached launchTimes.
            if (current.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                    .getBoolean("android_rate_is_agree_show_dialog", true)
                    && current.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("android_rate_launch_times", 0)
                    >= current.launchTimes) {
                long installDate = current.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                        .getLong("android_rate_install_date", 0L);
                int installDays = current.installDate;
                // Converts days to milliseconds in int arithmetic: 2 days is 172,800,000 ms, well
                // inside the int range.
                if (new Date().getTime() - installDate >= installDays * 24 * 60 * 60 * 1000) {
                    long remindDate = current.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                            .getLong("android_rate_remind_interval", 0L);
                    int remindDays = current.remindInterval;
                    if (new Date().getTime() - remindDate >= remindDays * 24 * 60 * 60 * 1000) {
                        showRateDialog = true;
                    }
                }
            }
        } else {
            showRateDialog = true;
        }
        if (showRateDialog) {
            AppRate dialogRate = AppRate.singleton;
            // A finishing activity skips the dialog entirely.
            if (!isFinishing()) {
                DialogOptions dialogOptions = dialogRate.options;
                int sdk = Build.VERSION.SDK_INT;
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        (sdk == 21 || sdk == 22) ? R.style.CustomLollipopDialogStyle : 0);
                builder.setMessage(getString(R.string.rate_dialog_message));
                builder.setTitle(getString(R.string.rate_dialog_title));
                builder.setCancelable(false);
                // The listener may already be gone if its reference was cleared, and the button
                // listeners then receive null.
                WeakReference<OnClickButtonListener> reference = dialogOptions.listener;
                OnClickButtonListener buttonListener;
                if (reference != null) {
                    buttonListener = reference.get();
                } else {
                    buttonListener = null;
                }
                builder.setPositiveButton(getString(R.string.rate_dialog_ok),
                        new RateNowClickListener(dialogOptions, this, buttonListener));
                if (dialogOptions.showNeutralButton) {
                    builder.setNeutralButton(getString(R.string.rate_dialog_cancel),
                            new RemindLaterClickListener(this, buttonListener));
                }
                builder.setNegativeButton(getString(R.string.rate_dialog_no), new NeverAskClickListener(this, buttonListener));
                builder.create().show();
            }
        }
        // Final recalculation once the settings, set and listeners are all in place.
        calculate();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu for later and sets the set item's title to 'SET' plus currentSet.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_bal_main, menu);
        // Large and xlarge screens scale the titles by 1.5 and 1.8.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        float scale = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ? 1.5F
                : screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 1.8F : 1.0F;
        // Each title is rebuilt as a span so the scale applies: 1.5 on large screens, 1.8 on
        // xlarge and 1.0 otherwise.
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            SpannableString title = new SpannableString(menu.getItem(index).getTitle().toString());
            int length = title.length();
            title.setSpan(new RelativeSizeSpan(scale), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(title);
        }
        (setMenuItem = menu.findItem(R.id.set)).setTitle("SET" + currentSet);
        return true;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // The first fix after a reset is ignored; the second removes the updates and is applied.
        // With the counter at 0, the first fix makes it 1 and is skipped, and the next makes it 2
        // and is used.
        if (++locationUpdates > 1) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException ex) {
                // permission not granted
            }
            applyLocation(location);
        }
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handles the menu: settings for result 60, the converter activity and dialogs, set
        // choice, the help PDF, and saving and loading records. Branches that open dialogs fall
        // through to the final return true.
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            startActivityForResult(new Intent(this, PrefActivity.class), 60);
            return true;
        }
        if (itemId == R.id.converti) {
            startActivity(new Intent(this, Convertitore.class));
            return true;
        }
        if (itemId == R.id.converti_angolo) {
            showAngleConverter();
            return true;
        }
        if (itemId == R.id.coefficente) {
            // The coefficient dialog takes two velocities and a distance, labelled m/s and m or
            // fps and ft, and shows the altitude and temperature the activity currently holds.
            EditText startVelocityEdit = (EditText) coefficientView.findViewById(R.id.editCoeff_ini);
            EditText endVelocityEdit = (EditText) coefficientView.findViewById(R.id.editCoeff_fin);
            EditText distanceEdit = (EditText) coefficientView.findViewById(R.id.editCoeff_dis);
            TextView resultText = (TextView) coefficientView.findViewById(R.id.textCoeff_CB);
            TextView startUnitText = (TextView) coefficientView.findViewById(R.id.textCoeff_ini);
            TextView endUnitText = (TextView) coefficientView.findViewById(R.id.textCoeff_fin);
            TextView distanceUnitText = (TextView) coefficientView.findViewById(R.id.textCoeff_dis);
            View useButton = (Button) coefficientView.findViewById(R.id.b_coeff_usalo);
            View exitButton = (TextView) coefficientView.findViewById(R.id.b_coeff_exit);
            TextView altitudeText = (TextView) coefficientView.findViewById(R.id.textCoeff_alt);
            TextView temperatureText = (TextView) coefficientView.findViewById(R.id.textCoef_temp);
            if (coefficientView != null) {
                ViewGroup parent = (ViewGroup) coefficientView.getParent();
                if (parent != null) {
                    parent.removeView(coefficientView);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(coefficientView);
            builder.setCancelable(true);
            coefficientDialog = builder.create();
            exitButton.setOnClickListener(new DismissDialogClickListener(this));
            useButton.setOnClickListener(new BallisticCoefficientSaveListener(this, resultText));
            coefficientDialog.show();
            if (unitSystem.equals("0")) {
                startUnitText.setText(R.string.ms);
                endUnitText.setText(R.string.ms);
                distanceUnitText.setText(R.string.m);
                altitudeText.setText("m " + String.format(Locale.getDefault(), "%.0f", Double.valueOf(altitudeMeters)));
                temperatureText.setText("C\u00b0 " + String.format(Locale.getDefault(), "%.1f", Double.valueOf(temperatureC)));
            } else {
                startUnitText.setText(R.string.fps);
                endUnitText.setText(R.string.fps);
                distanceUnitText.setText(R.string.ft);
                altitudeText.setText("ft " + String.format(Locale.getDefault(), "%.0f", Double.valueOf(altitudeFeet)));
                temperatureText.setText("F\u00b0 " + String.format(Locale.getDefault(), "%.1f", Double.valueOf(temperatureF)));
            }
            // Each field gets its own focus and Done listener, bound to the field, the result text
            // and this activity.
            startVelocityEdit.setOnFocusChangeListener(new DistanceFocusListener(startVelocityEdit, resultText, this));
            startVelocityEdit.setOnEditorActionListener(new DistanceEditorActionListener(startVelocityEdit, resultText, this));
            endVelocityEdit.setOnFocusChangeListener(new ParameterFocusListener(endVelocityEdit, resultText, this));
            endVelocityEdit.setOnEditorActionListener(new ElevationEditorListener(endVelocityEdit, resultText, this));
            distanceEdit.setOnFocusChangeListener(new ValueFocusChangeListener(distanceEdit, resultText, this));
            distanceEdit.setOnEditorActionListener(new FeetEditorListener(distanceEdit, resultText, this));
        } else if (itemId == R.id.calibra) {
            EditText shiftEdit = (EditText) clickView.findViewById(R.id.editCalDiffVert);
            EditText clicksEdit = (EditText) clickView.findViewById(R.id.editCalClick);
            EditText distanceEdit = (EditText) clickView.findViewById(R.id.editCalDis);
            TextView clickMoaText = (TextView) clickView.findViewById(R.id.textCal_clkMoa);
            TextView moaClickText = (TextView) clickView.findViewById(R.id.textCal_MoaClk);
            View useButton = (Button) clickView.findViewById(R.id.b_Cal_usa);
            View exitButton = (Button) clickView.findViewById(R.id.b_Cal_exit);
            // Calibration inputs restart from 0 on each opening of the dialog.
            calibrationClicks = 0.0;
            calibrationDistance = 0.0;
            calibrationShift = 0.0;
            if (clickView != null) {
                ViewGroup parent = (ViewGroup) clickView.getParent();
                if (parent != null) {
                    parent.removeView(clickView);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(clickView);
            builder.setCancelable(true);
            clickDialog = builder.create();
            exitButton.setOnClickListener(new DismissFirstDialogListener(this));
            useButton.setOnClickListener(new ValueConfirmListener(this, moaClickText));
            clickDialog.show();
            // Each of the three fields gets a focus and a Done listener bound to both result texts
            // and this activity.
            shiftEdit.setOnFocusChangeListener(new FirstFieldFocusListener(shiftEdit, moaClickText, clickMoaText, this));
            shiftEdit.setOnEditorActionListener(new FirstFieldEditorListener(shiftEdit, moaClickText, clickMoaText, this));
            clicksEdit.setOnFocusChangeListener(new SecondFieldFocusListener(clicksEdit, moaClickText, clickMoaText, this));
            clicksEdit.setOnEditorActionListener(new SecondFieldEditorListener(clicksEdit, moaClickText, clickMoaText, this));
            distanceEdit.setOnFocusChangeListener(new ThirdFieldFocusListener(distanceEdit, moaClickText, clickMoaText, this));
            distanceEdit.setOnEditorActionListener(new BallisticEditorActionListener(distanceEdit, moaClickText, clickMoaText, this));
        } else if (itemId == R.id.set) {
            RadioButton set1Button = (RadioButton) setView.findViewById(R.id.clip1);
            RadioButton set2Button = (RadioButton) setView.findViewById(R.id.clip2);
            RadioButton set3Button = (RadioButton) setView.findViewById(R.id.clip3);
            RadioButton set4Button = (RadioButton) setView.findViewById(R.id.clip4);
            RadioButton set5Button = (RadioButton) setView.findViewById(R.id.clip5);
            if (setView != null) {
                ViewGroup parent = (ViewGroup) setView.getParent();
                if (parent != null) {
                    parent.removeView(setView);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(setView);
            builder.setCancelable(true);
            (setDialog = builder.create()).show();
            // Labels show each set with its bullet name, and only the current set is checked.
            set1Button.setText("SET1 " + bulletNames[1]);
            set2Button.setText("SET2 " + bulletNames[2]);
            set3Button.setText("SET3 " + bulletNames[3]);
            set4Button.setText("SET4 " + bulletNames[4]);
            set5Button.setText("SET5 " + bulletNames[5]);
            set1Button.setChecked(false);
            set2Button.setChecked(false);
            set3Button.setChecked(false);
            set4Button.setChecked(false);
            set5Button.setChecked(false);
            switch (currentSet) {
                case 1:
                    set1Button.setChecked(true);
                    break;
                case 2:
                    set2Button.setChecked(true);
                    break;
                case 3:
                    set3Button.setChecked(true);
                    break;
                case 4:
                    set4Button.setChecked(true);
                    break;
                case 5:
                    set5Button.setChecked(true);
                    break;
                default:
                    break;
            }
            // Each radio button gets its own listener, bound to this activity.
            set1Button.setOnClickListener(new SetOneClickListener(this));
            set2Button.setOnClickListener(new SetTwoClickListener(this));
            set3Button.setOnClickListener(new SetThreeClickListener(this));
            set4Button.setOnClickListener(new SetFourClickListener(this));
            set5Button.setOnClickListener(new SetFiveClickListener(this));
        } else if (itemId == R.id.action_istruzioni) {
            String url;
            String title;
            // The help document is chosen by device language and opened through a chooser as a
            // PDF.
            if ("it".equals(Locale.getDefault().getLanguage())) {
                url = "https://manuals.example/App/guida_balistica_esterna.pdf";
                title = "Balistica esterna";
            } else {
                url = "https://manuals.example/App/help_exterior_ballistic.pdf";
                title = "Exterior ballistic";
            }
            Intent intent = new Intent();
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            startActivity(Intent.createChooser(intent, title));
        } else if (itemId == R.id.save) {
            // Saves a record of the current fields with today's date. The weight is the number in
            // grams for metric and grains for imperial, and the scope height follows the unit
            // system too.
            String date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
            String weight = unitSystem.equals("0") ? String.valueOf(weightGrams) : String.valueOf(weightGrains);
            database.insert(unitSystem, rifleName, bulletName, caliberEdit.getText().toString(), weight,
                    bcEdit.getText().toString(), Double.toString(clickValue.doubleValue()),
                    startEdit.getText().toString(), endEdit.getText().toString(),
                    incrementEdit.getText().toString(), velocityEdit.getText().toString(),
                    Double.toString(unitSystem.equals("0") ? scopeHeightMm : scopeHeightInches), zeroEdit.getText().toString(),
                    temperatureEdit.getText().toString(), altitudeEdit.getText().toString(),
                    windEdit.getText().toString(), date);
            Toast.makeText(this, getString(R.string.salva_ok), Toast.LENGTH_SHORT).show();
        } else if (itemId == R.id.load) {
            if (loadView != null) {
                ViewGroup parent = (ViewGroup) loadView.getParent();
                if (parent != null) {
                    parent.removeView(loadView);
                }
            }
            // The close button is looked up after loadView is detached from any earlier dialog.
            View closeButton = (Button) loadView.findViewById(R.id.buttonList);
            // Each open queries again so new saves appear; the cursor field is closed and replaced.
            cursor.close();
            cursor = database.getAll();
            // A new adapter wraps the fresh cursor, so the list shows records saved since the last
            // opening.
            HistoryCursorAdapter adapter = historyAdapter = new HistoryCursorAdapter(this, getApplicationContext(), cursor);
            dbListView.setAdapter(adapter);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(loadView);
            builder.setCancelable(true);
            closeButton.setOnClickListener(new DismissSecondDialogListener(this));
            (loadDialog = builder.create()).show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        // The coefficient, calibration, set, help and save branches all reach this return.
        return true;
    }

    @Override
    public final void onProviderDisabled(String disabledProvider) {
        // Recomputes gpsOn as the GPS provider being on and the settings switch being on; this
        // method does not remove any registered updates.
        boolean providerEnabled = (locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        Boolean gpsSetting = gpsOn = defaultPrefs.getBoolean("switch_gps", true);
        gpsOn = providerEnabled && gpsSetting;
        Log.i("devlog", "Disabled provider " + providerEnabled);
        Log.i("devlog", "gpsOn " + gpsOn);
        Toast.makeText(this, "GPS provider " + (providerEnabled ? "ON" : "OFF"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onProviderEnabled(String enabledProvider) {
        // Only informs the user; no location state changes here.
        Toast.makeText(this, "Enabled new provider " + enabledProvider, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first result decides, 0 being
        // PERMISSION_GRANTED.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Toast.makeText(this, "Permission ok", Toast.LENGTH_SHORT).show();
                // After a one-second delay, starts location when enabled and makes sure the
                // Documents folder and its Balistica subfolder exist, with a toast on each
                // creation or failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (gpsOn) {
                            startGps();
                        }
                        BalisticaActivity activity = BalisticaActivity.this;
                        try {
                            // A child path of "" gives the Documents folder itself.
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                                    "");
                            if (!file.exists()) {
                                if (file.mkdir()) {
                                    Toast.makeText(activity,
                                            activity.getString(R.string.creata_directory) + activity.documentsDir,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity,
                                            "Balistica " + activity.getString(R.string.directory_not_created),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (!activity.documentsDir.exists()) {
                                if (activity.documentsDir.mkdir()) {
                                    Toast.makeText(activity,
                                            activity.getString(R.string.creata_directory) + activity.documentsDir,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity,
                                            "Balistica " + activity.getString(R.string.directory_not_created),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            // Any exception switches documentsDir to the Downloads folder and
                            // shows the exception message.
                            activity.documentsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                    "");
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.directory_not_created), Toast.LENGTH_LONG).show();
                            Toast.makeText(activity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000L);
            } else {
                // A denied first permission shows the storage-denied toast and starts nothing.
                Toast.makeText(this, R.string.permesso_negato_storage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Updates still waiting for their second fix would keep this activity alive.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public final void onRestart() {
        // Resets the altitude toast counters so they can show again, and reapplies the stored
        // theme. An unknown 'tema' value sets follow-system mode and then throws
        // IllegalStateException.
        super.onRestart();
        // Mode 0 is light, 1 follows the system, 2 is dark and -1 marks an unknown value.
        int mode = 0;
        altitudeToasts = 0;
        missingAltitudeToasts = 0;
        String theme = (defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this)).getString("tema", "auto");
        Objects.requireNonNull(theme);
        switch (theme) {
            case "chiaro":
                break;
            case "auto":
                mode = 1;
                break;
            case "scuro":
                mode = 2;
                break;
            default:
                mode = -1;
                break;
        }
        switch (mode) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                throw new IllegalStateException("Unexpected value: " + theme);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saves only what the superclass saves; onCreate rebuilds the fields from the preferences.
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStatusChanged(String statusProvider, int status, Bundle bundle) {
        // Shows the raw status code reported for the provider.
        Toast.makeText(this, "Status provider = " + status, Toast.LENGTH_SHORT).show();
    }

    // MOA per click from the measured shift, the number of clicks and the distance.
    public static double moaPerClick(double shift, double clicks, double distance) {
        // Shift over clicks over distance, times 100, over 2.90888, the same factor the angle
        // converter uses between MOA and cm. A shift of 2, 4 clicks and a distance of 50 give
        // 0.3438 MOA per click.
        return shift / clicks / distance * 100.0 / 2.90888;
    }
}
