/*
 * Copies one saved record from the history list into the calculator and into the active preset. A
 * click dismisses the load dialog, reads text columns from the cursor, parses the numeric ones
 * after turning commas into dots, and writes each value both to activity fields and through
 * setEditor, the editor of the preset in use. The record's unit system decides which columns are
 * read as metric or imperial and which preference keys receive them; the other system is derived
 * by conversion. Finally the list of preset names is rebuilt and the screen refreshed.
 */
package app.ballistic.ui;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velbebex.balistic.BalisticaActivity;

/** Carica un record dal database nel calcolatore: chiude il dialog di caricamento,
 *  salva i valori nelle SharedPreferences del preset attivo e aggiorna i campi.
 *  Distingue il sistema unità per parsare i campi numerici dal formato corretto. */
public final class LoadRecordClickListener implements View.OnClickListener {
    /**
     * Gives access to the activity, which holds the list, the dialogs, both editors and every
     * field written by the click.
     */
    public final HistoryCursorAdapter owner; /** Adapter proprietario (per accedere all'activity) */
    public final View view;                  /** Vista della riga selezionata */
    /**
     * Read at click time: each column is found by name and taken from the row the cursor is on at
     * that moment.
     */
    public final Cursor cursor;              /** Cursore SQLite posizionato sul record */

    public LoadRecordClickListener(final HistoryCursorAdapter owner, final View view, final Cursor cursor) {
        this.owner = owner;
        this.view = view;
        this.cursor = cursor;
    }

    @Override
    public void onClick(final View v) {
        final HistoryCursorAdapter adapter = owner;
        final View view = this.view;
        final Cursor cursor = this.cursor;
        // The list position of the clicked row is only logged under the SamDb tag; the values
        // below come from the cursor.
        final int position = adapter.activity.dbListView.getPositionForView(view);
        Log.i("SamDb", "pos = " + position);
        adapter.activity.historyAdapter.getItemId(position);
        // Dismissed before any parsing, so the dialog closes even if a number later fails to
        // parse.
        adapter.activity.loadDialog.dismiss();
        final BalisticaActivity activity = adapter.activity;
        // Unit system, rifle and bullet names are plain strings, set together with their fields
        // before the try block, so they change even when a later number fails.
        activity.unitSystem = cursor.getString(cursor.getColumnIndex("unita"));
        activity.rifleName = cursor.getString(cursor.getColumnIndex("arma"));
        activity.rifleEdit.setText(activity.rifleName);
        activity.bulletName = cursor.getString(cursor.getColumnIndex("pellet"));
        activity.bulletEdit.setText(activity.bulletName);
        try {
            // Commas become dots before parsing, so a stored "1,5" reads as 1.5.
            activity.ballisticCoefficient = Double.parseDouble(cursor.getString(cursor.getColumnIndex("bc")).replace(",", "."));
            activity.bcEdit.setText(String.valueOf(activity.ballisticCoefficient));
            activity.clickValue = Double.parseDouble(cursor.getString(cursor.getColumnIndex("click")).replace(",", "."));
            // Each put is applied at once, so a failure further down leaves these keys already
            // saved.
            activity.setEditor.putString("unita", activity.unitSystem).apply();
            activity.setEditor.putString("arma", activity.rifleName).apply();
            activity.setEditor.putString("ogiva", activity.bulletName).apply();
            activity.setEditor.putString("bc", String.valueOf(activity.ballisticCoefficient)).apply();
            activity.setEditor.putString("click", String.valueOf(activity.clickValue)).apply();
            // The unit system is also stored in the default preferences under unita_misura, the
            // key SettingsFragment binds a change listener to.
            activity.defaultEditor.putString("unita_misura", activity.unitSystem).apply();
            // I valori vengono letti e salvati nel sistema unità del record,
            // poi convertiti nell'altro sistema.
            if (activity.unitSystem.equals("0")) {
                // Only the metric keys are written on this branch (the weight's key follows below);
                // the preset's imperial keys keep whatever they held before.
                activity.startMeters = Double.parseDouble(cursor.getString(cursor.getColumnIndex("start")).replace(",", "."));
                activity.endMeters = Double.parseDouble(cursor.getString(cursor.getColumnIndex("stop")).replace(",", "."));
                activity.weightGrams = Double.parseDouble(cursor.getString(cursor.getColumnIndex("peso")).replace(",", "."));
                activity.velocityMs = Double.parseDouble(cursor.getString(cursor.getColumnIndex("vel")).replace(",", "."));
                activity.incrementMeters = Double.parseDouble(cursor.getString(cursor.getColumnIndex("incre")).replace(",", "."));
                activity.caliberMm = Double.parseDouble(cursor.getString(cursor.getColumnIndex("calibro")).replace(",", "."));
                activity.scopeHeightMm = Double.parseDouble(cursor.getString(cursor.getColumnIndex("scope")).replace(",", "."));
                activity.zeroMeters = Double.parseDouble(cursor.getString(cursor.getColumnIndex("zero")).replace(",", "."));
                activity.temperatureC = Double.parseDouble(cursor.getString(cursor.getColumnIndex("temp")).replace(",", "."));
                activity.altitudeMeters = Double.parseDouble(cursor.getString(cursor.getColumnIndex("alt")).replace(",", "."));
                activity.windMs = Double.parseDouble(cursor.getString(cursor.getColumnIndex("wind")).replace(",", "."));
                // Saved values are the parsed numbers turned back into text by String.valueOf, so
                // "12,5" is stored as "12.5".
                activity.setEditor.putString("cal_mm", String.valueOf(activity.caliberMm)).apply();
                activity.setEditor.putString("v_ms", String.valueOf(activity.velocityMs)).apply();
                activity.setEditor.putString("dist_Im", String.valueOf(activity.startMeters)).apply();
                activity.setEditor.putString("dist_Fm", String.valueOf(activity.endMeters)).apply();
                activity.setEditor.putString("increm", String.valueOf(activity.incrementMeters)).apply();
                activity.setEditor.putString("scope_mm", String.valueOf(activity.scopeHeightMm)).apply();
                activity.setEditor.putString("zero_m", String.valueOf(activity.zeroMeters)).apply();
                activity.setEditor.putString("temp_C", String.valueOf(activity.temperatureC)).apply();
                activity.setEditor.putString("alt_m", String.valueOf(activity.altitudeMeters)).apply();
                activity.setEditor.putString("wind_ms", String.valueOf(activity.windMs)).apply();
                // Imperial values are derived from the parsed metric ones and kept only in fields,
                // e.g. 100 m gives 100 × 1.0936133 ≈ 109.36 yd, 20 °C gives 20 × 1.8 + 32 = 68 °F
                // and 10 m/s gives about 22.37 mph.
                activity.startYards = activity.startMeters * 1.0936133;
                activity.endYards = activity.endMeters * 1.0936133;
                activity.weightGrains = activity.weightGrams * 15.4323583529;
                activity.velocityFps = activity.velocityMs * 3.28083989501312;
                activity.incrementYards = activity.incrementMeters * 1.0936133;
                activity.caliberInches = activity.caliberMm * 0.0393700787;
                activity.scopeHeightInches = activity.scopeHeightMm * 0.0393700787;
                activity.zeroYards = activity.zeroMeters * 1.0936133;
                activity.temperatureF = activity.temperatureC * 1.8 + 32.0;
                activity.altitudeFeet = activity.altitudeMeters * 3.28083989501312;
                activity.windMph = activity.windMs * 2.236936;
            } else {
                // The imperial keys are the ones loadSet reads (incre, scope_in, zeroyd, wind_mps).
                activity.startYards = Double.parseDouble(cursor.getString(cursor.getColumnIndex("start")).replace(",", "."));
                activity.endYards = Double.parseDouble(cursor.getString(cursor.getColumnIndex("stop")).replace(",", "."));
                activity.weightGrains = Double.parseDouble(cursor.getString(cursor.getColumnIndex("peso")).replace(",", "."));
                activity.velocityFps = Double.parseDouble(cursor.getString(cursor.getColumnIndex("vel")).replace(",", "."));
                activity.incrementYards = Double.parseDouble(cursor.getString(cursor.getColumnIndex("incre")).replace(",", "."));
                activity.caliberInches = Double.parseDouble(cursor.getString(cursor.getColumnIndex("calibro")).replace(",", "."));
                activity.scopeHeightInches = Double.parseDouble(cursor.getString(cursor.getColumnIndex("scope")).replace(",", "."));
                activity.zeroYards = Double.parseDouble(cursor.getString(cursor.getColumnIndex("zero")).replace(",", "."));
                activity.temperatureF = Double.parseDouble(cursor.getString(cursor.getColumnIndex("temp")).replace(",", "."));
                activity.altitudeFeet = Double.parseDouble(cursor.getString(cursor.getColumnIndex("alt")).replace(",", "."));
                activity.windMph = Double.parseDouble(cursor.getString(cursor.getColumnIndex("wind")).replace(",", "."));
                // Only the keys of the record's own system are written in this branch; the
                // preset's metric keys keep their previous content.
                activity.setEditor.putString("cal_in", String.valueOf(activity.caliberInches)).apply();
                activity.setEditor.putString("v_fps", String.valueOf(activity.velocityFps)).apply();
                activity.setEditor.putString("dist_I", String.valueOf(activity.startYards)).apply();
                activity.setEditor.putString("dist_F", String.valueOf(activity.endYards)).apply();
                activity.setEditor.putString("incre", String.valueOf(activity.incrementYards)).apply();
                activity.setEditor.putString("scope_in", String.valueOf(activity.scopeHeightInches)).apply();
                activity.setEditor.putString("zeroyd", String.valueOf(activity.zeroYards)).apply();
                activity.setEditor.putString("temp_F", String.valueOf(activity.temperatureF)).apply();
                activity.setEditor.putString("alt_ft", String.valueOf(activity.altitudeFeet)).apply();
                activity.setEditor.putString("wind_mps", String.valueOf(activity.windMph)).apply();
                // Metric values come from the reverse factors, e.g. 100 yd × 0.9144 ≈ 91.44 m and
                // 68 °F gives (68 − 32) × 0.55555555 ≈ 20 °C.
                activity.startMeters = activity.startYards * 0.914399998610112;
                activity.endMeters = activity.endYards * 0.914399998610112;
                activity.weightGrams = activity.weightGrains * 0.06479891;
                activity.velocityMs = activity.velocityFps * 0.304799999536704;
                activity.incrementMeters = activity.incrementYards * 0.914399998610112;
                activity.caliberMm = activity.caliberInches * 25.400000025908;
                activity.scopeHeightMm = activity.scopeHeightInches * 25.400000025908;
                activity.zeroMeters = activity.zeroYards * 0.914399998610112;
                activity.temperatureC = (activity.temperatureF - 32.0) * 0.55555555;
                activity.altitudeMeters = activity.altitudeFeet * 0.304799999536704;
                activity.windMs = activity.windMph * 0.44704005836555;
            }
            // The weight goes under the key of the weight unit shown, the one loadSet reads.
            if (activity.weightUnitName.equals("g")) {
                activity.setEditor.putString("p_g", String.valueOf(activity.weightGrams)).apply();
            } else {
                // Any weight unit name other than "g" stores grains, so a metric record of 10 g is
                // saved here as about 154.32.
                activity.setEditor.putString("p_gr", String.valueOf(activity.weightGrains)).apply();
            }
        } catch (final NumberFormatException clickString) {
            // A parse failure stops the copy at the failing column: earlier fields and applied
            // keys keep their new values, later ones keep the old, and a toast reports the error.
            clickString.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Number format error!", Toast.LENGTH_LONG).show();
        }
        // Runs whether or not parsing succeeded. The loaded bullet name replaces the current
        // preset's entry, then slots 1 to 5 are joined after a leading space and '#': names A to E
        // give " #A#B#C#D#E". Slot 0 is left out.
        activity.bulletNames[activity.currentSet] = activity.bulletName;
        final String allPresets = ' ' + "#"
                + activity.bulletNames[1] + "#"
                + activity.bulletNames[2] + "#"
                + activity.bulletNames[3] + "#"
                + activity.bulletNames[4] + "#"
                + activity.bulletNames[5];
        activity.defaultEditor.putString("nomiOgive", allPresets).apply();
        // Called last, once both the activity fields and the preset keys hold the loaded values.
        activity.refreshFields();
    }
}
