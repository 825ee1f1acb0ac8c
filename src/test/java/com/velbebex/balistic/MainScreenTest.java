/*
 * Drives BalisticaActivity under Robolectric and checks three things: typed inputs are clamped or
 * replaced by defaults, they are written into the active preset's private preference file, and
 * they feed the recalculated trajectory arrays. Each test builds a fresh activity through start()
 * and types values one field at a time. Assertions read both the visible EditText text and the
 * activity's public result fields. Presets live in files named set1, set2 and so on, while the
 * unit system, weight unit and chosen preset live in the default preferences. The GPS test grants
 * location permission and enables the provider before start(), so that setup can request location
 * updates.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The main screen's input, the presets and the GPS altitude. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    /**
     * Set by start(); field() and set() read through it, so they can only be called after start().
     */
    private BalisticaActivity activity;

    /**
     * Builds, creates, starts and resumes the activity, then calls idle() so that work posted
     * during setup has run before any assertion.
     */
    private BalisticaActivity start() {
        activity = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the text as shown, so it reflects any clamping or reformatting the activity applied
     * after the value was typed.
     */
    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Preset n's own file. Numbers are stored as strings: typed "250" for speed reads back as
     * "250.0".
     */
    private SharedPreferences set(int n) {
        return activity.getSharedPreferences("set" + n, Context.MODE_PRIVATE);
    }

    @Test
    public void mainScreenInputRecalculatesAndStoresInPreset() {
        start();
        type(activity, R.id.editArma, "Air Arms S510");
        type(activity, R.id.editOgiva, "H&N Baracuda");
        type(activity, R.id.editCalibro, "5.5");
        type(activity, R.id.editPeso, "1.0");
        type(activity, R.id.editCb, "0.030");
        type(activity, R.id.editVel, "250");
        type(activity, R.id.editInizio, "0");
        type(activity, R.id.editFine, "50");
        type(activity, R.id.editIncremento, "10");
        type(activity, R.id.editAzzeramento, "30");
        type(activity, R.id.editAlt, "0");
        type(activity, R.id.editTemp, "15");
        type(activity, R.id.editVento, "2");

        // Preset 1 is active on a fresh start, so every typed value lands in set1. Speed,
        // distances, altitude, temperature and wind are stored as parsed doubles, while calibre,
        // weight and coefficient keep the exact text typed, e.g. "0.030".
        SharedPreferences p = set(1);
        assertEquals("Air Arms S510", p.getString("arma", null));
        assertEquals("H&N Baracuda", p.getString("ogiva", null));
        assertEquals("5.5", p.getString("cal_mm", null));
        assertEquals("1.0", p.getString("p_g", null));
        assertEquals("0.030", p.getString("bc", null));
        assertEquals("250.0", p.getString("v_ms", null));
        assertEquals("0.0", p.getString("dist_Im", null));
        assertEquals("50.0", p.getString("dist_Fm", null));
        assertEquals("10.0", p.getString("increm", null));
        assertEquals("30.0", p.getString("zero_m", null));
        assertEquals("0.0", p.getString("alt_m", null));
        assertEquals("15.0", p.getString("temp_C", null));
        assertEquals("2.0", p.getString("wind_ms", null));

        // 0..50 m in 10 m steps: 6 points ending at 50 m.
        assertEquals(6, activity.pointCount);
        // Sea level, 15 C: standard atmosphere, density ratio 1.
        assertEquals(1.0, activity.densityRatio, 1e-9);
        // Muzzle energy 1/2 m v^2 = 0.5 * 0.001 kg * 250^2 = 31.25 J.
        assertEquals(31.25, activity.energyJoules[0], 0.03);
        // Speed falls along the range; the 2 m/s wind drifts the pellet beyond the muzzle.
        assertTrue(activity.velocitiesMs[5] < activity.velocitiesMs[1]);
        assertTrue(activity.velocitiesMs[1] < 250.0);
        assertEquals(0.0, activity.driftCm[0], 1e-9);
        assertTrue(activity.driftCm[5] > 0.0);
    }

    @Test
    public void outOfRangeOrEmptyInputFallsBack() {
        start();
        type(activity, R.id.editVento, "30");
        // A 30 m/s wind is out of range: the field resets to 0.0 and the calculation runs with no
        // wind, so even the last point has no drift.
        assertEquals("0.0", field(R.id.editVento));
        assertEquals(0.0, activity.windMs, 0.0);
        assertEquals(0.0, activity.driftCm[activity.pointCount - 1], 0.0);

        // Default end is 120 m: a zero beyond it becomes half the end, stored.
        type(activity, R.id.editAzzeramento, "500");
        assertEquals("60", field(R.id.editAzzeramento));
        // The replacement zero is stored in the preset too, not only shown.
        assertEquals("60.0", set(1).getString("zero_m", null));

        // An increment of 0.05 is below range and becomes 1.0; 500 is above range and also falls
        // back to 1.0. Over the default 0..120 m span a 1 m step gives 120 / 1 + 1 = 121 points.
        type(activity, R.id.editIncremento, "0.05");
        assertEquals("1.0", field(R.id.editIncremento));
        assertEquals("1.0", set(1).getString("increm", null));
        type(activity, R.id.editIncremento, "500");
        assertEquals("1.0", field(R.id.editIncremento));
        assertEquals(121, activity.pointCount);

        // 5000 m is rejected and the field set to 0, which gives a pressure ratio of exactly 1.
        type(activity, R.id.editAlt, "5000");
        assertEquals("0", field(R.id.editAlt));
        assertEquals(1.0, activity.pressureRatio, 1e-12);

        // 60 C is rejected; the fallback 15 C gives a temperature ratio of exactly 1.
        type(activity, R.id.editTemp, "60");
        assertEquals("15.0", field(R.id.editTemp));
        assertEquals(1.0, activity.temperatureRatio, 1e-12);

        // An empty speed falls back to 285 m/s, which the calculation holds in fps: 285 / 0.3048 =
        // 935.04 fps.
        type(activity, R.id.editVel, "");
        assertEquals("285.0", field(R.id.editVel));
        assertEquals(285.0 / 0.3048, activity.velocityFps, 1e-6);

        // A zero coefficient is replaced by 0.030.
        type(activity, R.id.editCb, "0");
        assertEquals("0.030", field(R.id.editCb));
        assertEquals(0.03, activity.ballisticCoefficient, 0.0);
    }

    @Test
    public void imperialStartIsClampedToTheZeroOnly() {
        // Unit setting "1" selects imperial. It is committed before start() so the first load of
        // preset 1 is already in yards.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("unita_misura", "1").commit();
        start(); // preset 1 in imperial: zero 40 yd
        // A start of 10 yd is below the 40 yd zero and kept as typed.
        type(activity, R.id.editInizio, "10");
        assertEquals("10", field(R.id.editInizio));
        assertEquals(10.0, activity.rangeYards[0], 0.0);
        // 50 yd is past the zero, so it is clamped down to 40 rather than rejected.
        type(activity, R.id.editInizio, "50");
        assertEquals("40", field(R.id.editInizio));
        assertEquals(40.0, activity.rangeYards[0], 0.0);
    }

    @Test
    public void weightUnitButtonConvertsGramsAndGrains() {
        start();
        type(activity, R.id.editPeso, "1.000");
        // Clicking the unit label toggles grams and grains: it converts the field, stores the
        // grain weight under p_gr and records the unit as unita_peso in the default preferences.
        activity.findViewById(R.id.textPeso).performClick();
        // 1 g = 1 / 0.06479891 gr = 15.432 gr
        assertEquals("gr", activity.weightUnit.getText().toString());
        assertEquals("15.43", field(R.id.editPeso));
        assertEquals(15.4324, Double.parseDouble(set(1).getString("p_gr", "0")), 1e-3);
        assertEquals("gr", PreferenceManager.getDefaultSharedPreferences(activity).getString("unita_peso", null));
        // Muzzle energy for 1 g, kept to compare against the grain entry below.
        double energy = activity.energyJoules[0];

        // Typed in gr under metric units: stored under the key that loadSet reads for "gr".
        type(activity, R.id.editPeso, "150");
        // loadSet rereads the preset; the field shows what was stored for grains, with two
        // decimals.
        activity.loadSet();
        assertEquals("150.00", field(R.id.editPeso));
        // 15.43 gr * 0.06479891 = 0.99985 g, so the energy matches the 1 g value within 0.1 %.
        type(activity, R.id.editPeso, "15.43");
        assertEquals(energy, activity.energyJoules[0], energy * 1e-3);

        // Back to grams: 15.43 gr becomes 0.99984 g, stored under p_g and shown with three
        // decimals as 1.000.
        activity.findViewById(R.id.textPeso).performClick();
        assertEquals("g", activity.weightUnit.getText().toString());
        assertEquals("1.000", field(R.id.editPeso));
        assertEquals(0.99984, Double.parseDouble(set(1).getString("p_g", "0")), 1e-4);
    }

    @Test
    public void setMenuSwitchesPresetsEachKeepingItsValues() {
        start();
        // The menu item's title names the active preset.
        assertEquals("SET1", activity.menu.findItem(R.id.set).getTitle().toString());
        type(activity, R.id.editVel, "200");

        // Opens the preset chooser; each radio button shows the preset number and that preset's
        // pellet.
        shadowOf(activity).clickMenuItem(R.id.set);
        assertEquals("SET1 JSB Exact Heavy", ((RadioButton) activity.setView.findViewById(R.id.clip1)).getText().toString());
        assertEquals("SET2 JSB Exact", ((RadioButton) activity.setView.findViewById(R.id.clip2)).getText().toString());
        // Picking preset 2 renames the menu item, stores 2 as setPref and loads preset 2's own
        // values.
        activity.setView.findViewById(R.id.clip2).performClick();
        idle();
        assertEquals("SET2", activity.menu.findItem(R.id.set).getTitle().toString());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("setPref", 0));
        // Preset 2's own defaults: JSB Exact, 0..100 m in 10 m steps, zero 25 m.
        assertEquals("JSB Exact", field(R.id.editOgiva));
        assertEquals("240.0", field(R.id.editVel));
        assertEquals("100", field(R.id.editFine));
        assertEquals("25", field(R.id.editAzzeramento));
        // 100 / 10 + 1 = 11 points.
        assertEquals(11, activity.pointCount);

        // Edits go only to the active preset's file; preset 1 keeps the 200 typed earlier.
        type(activity, R.id.editVel, "260");
        assertEquals("260.0", set(2).getString("v_ms", null));
        assertEquals("200.0", set(1).getString("v_ms", null));

        shadowOf(activity).clickMenuItem(R.id.set);
        // The chooser marks the preset that is active.
        assertTrue(((RadioButton) activity.setView.findViewById(R.id.clip2)).isChecked());
        // Returning to preset 1 restores both its edited speed and its pellet.
        activity.setView.findViewById(R.id.clip1).performClick();
        assertEquals("SET1", activity.menu.findItem(R.id.set).getTitle().toString());
        assertEquals("200.0", field(R.id.editVel));
        assertEquals("JSB Exact Heavy", field(R.id.editOgiva));

        shadowOf(activity).clickMenuItem(R.id.set);
        // Switching again recalculates from preset 2's stored speed: 260 / 0.3048 = 853.02 fps.
        activity.setView.findViewById(R.id.clip2).performClick();
        assertEquals("260.0", field(R.id.editVel));
        assertEquals(260.0 / 0.3048, activity.velocityFps, 1e-6);
    }

    @Test
    public void gpsFixFillsAltitudeOnSecondFixAndRecalculates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowManager = shadowOf(manager);
        shadowManager.setLocationEnabled(true);
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        // Before any fix the altitude field shows the preset's 120.
        assertEquals("120", field(R.id.editAlt));
        // Fixes are sent on the provider the activity chose, so they reach its listener.
        String provider = activity.provider;
        // End-of-range speed at 120 m altitude, to compare once the altitude changes.
        double endSpeed = activity.velocitiesFps[activity.pointCount - 1];

        // The first fix is not applied; the field keeps 120.
        shadowManager.simulateLocation(fix(provider, 45.00, 1000.0));
        idle();
        assertEquals("120", field(R.id.editAlt));

        // The second fix is applied, and its altitude of 1000.7 is shown cut to 1000.
        shadowManager.simulateLocation(fix(provider, 45.01, 1000.7));
        idle();
        assertEquals("1000", field(R.id.editAlt));
        assertEquals(1000.0, activity.altitudeMeters, 0.0);
        // 1000 m = 3280.84 ft: 1 - 3.59596e-5 * 3280.84 + (4.7741e-10 * 3280.84)^2 = 0.882023
        assertEquals(0.882023, activity.pressureRatio, 1e-6);
        // Thinner air at 1000 m means less drag, so the pellet keeps more speed at the end of the
        // range.
        assertTrue(activity.velocitiesFps[activity.pointCount - 1] > endSpeed);

        // Updates stopped after the applied fix.
        shadowManager.simulateLocation(fix(provider, 45.02, 2000.0));
        idle();
        // The third fix changes nothing.
        assertEquals("1000", field(R.id.editAlt));
    }

    /** Fixes 1 km apart and a second later each, past the 1 m / 400 ms the app asks for. */
    private static Location fix(String provider, double latitude, double altitude) {
        // Advances the main looper's clock by a second before the fix is built, so consecutive
        // fixes are spaced in time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(9.0);
        location.setAltitude(altitude);
        // Stamps the fix from both clocks, read after the advance.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
