/*
 * Drives BalisticaActivity only through its input fields and checks the arrays and totals that the
 * calculation leaves in public fields. Each test starts from a freshly set-up activity holding the
 * default preset. Each typed value makes the activity recalculate, so fields read right after
 * type() reflect all inputs typed so far.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** calculate() on the drag tables in res/raw, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CalculationTest extends AppTest {
    private BalisticaActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        idle();
    }

    /**
     * Expected values integrate the G1 drag function for BC 1: S(787.4016 fps) = 19433.640 ft.
     * 100 m = 328.084 ft, so at BC 0.029 the space axis moves by 328.084 / 0.029 = 11313.24 ft:
     * S = 30746.88 ft, where v = 484.5156 fps; the time of flight T(v) - T(v0) times 0.029 is
     * 0.537143 s.
     */
    @Test
    public void pelletLosesSpeedOver100mAsDragTablesSay() {
        activity.findViewById(R.id.textPeso).performClick(); // weight unit g -> gr
        type(activity, R.id.editPeso, "10.3");
        type(activity, R.id.editCb, "0.029");
        type(activity, R.id.editVel, "240");
        type(activity, R.id.editInizio, "0");
        type(activity, R.id.editFine, "100");
        type(activity, R.id.editIncremento, "1");
        type(activity, R.id.editAlt, "0");
        type(activity, R.id.editTemp, "15");

        // Start 0, end 100 and step 1 give 100 steps plus the starting point: 101 points, with
        // index i at i metres.
        assertEquals(101, activity.pointCount);
        assertEquals(100.0, activity.rangeMeters[100], 1e-9);
        // 240 / 0.3048 = 787.40 fps at index 0.
        assertEquals(240.0 / 0.3048, activity.velocitiesFps[0], 0.05);
        double v = 484.5156;
        // Tolerances are relative: 5e-4 of the expected value, here 484.5156 × 5e-4 = 0.24 fps.
        assertEquals(v, activity.velocitiesFps[100], v * 5e-4);
        assertEquals(v * 0.3048, activity.velocitiesMs[100], v * 0.3048 * 5e-4);
        // The fit's time at the last point and the table's summed segment times.
        assertEquals(0.537143, activity.flightTime, 0.537143 * 5e-3);
        assertEquals(0.537143, activity.flightTimes[100], 0.537143 * 5e-3);
        // E = 1/2 m v^2 with m = 10.3 gr / 7000 / 32.174 slug.
        double energy = 0.5 * 10.3 / 7000.0 / 32.174 * v * v;
        // 10.3 / 7000 / 32.174 = 4.573e-5 slug; half of that times 484.5156² = 234755 gives about
        // 5.37 ft-lb, held to 0.2%.
        assertEquals(energy, activity.energyFtLb[100], energy * 2e-3);
    }

    @Test
    public void pointCapAndZeroRangeRules() {
        // Default preset 1: 0..120 m in 1 m steps, zero 40 m, scope 50 mm.
        assertEquals(121, activity.pointCount);
        // Path is -scope height at the muzzle and ~0 at the zero, where MOA and clicks are 0.
        assertEquals(-5.0, activity.pathCm[0], 1e-6);
        // At the muzzle (start 0) MOA, mil and clicks are 0, not a division by zero.
        assertEquals(0.0, activity.pathMoa[0], 0.0);
        assertEquals(0.0, activity.pathMil[0], 0.0);
        assertEquals(0.0, activity.pathClicks[0], 0.0);
        // Index 40 is the 40 m zero because the default grid starts at 0 in 1 m steps. The path
        // there is allowed 0.01 cm of error, while MOA and clicks must be exactly 0.
        assertEquals(0.0, activity.pathCm[40], 0.01);
        assertEquals(0.0, activity.pathMoa[40], 0.0);
        assertEquals(0.0, activity.pathClicks[40], 0.0);
        // Beyond the zero the pellet falls below the line of sight, and clicks dial it back up.
        assertEquals(true, activity.pathCm[120] < 0.0 && activity.pathClicks[120] > 0.0);

        // 2000-point cap: start 0, step 0.1, end 300 would be 3000 steps; the end becomes 200 m.
        type(activity, R.id.editIncremento, "0.1");
        type(activity, R.id.editFine, "300");
        // The end field is rewritten too: 0 + 2000 × 0.1 = 200, so the 300 typed is replaced by
        // 200.
        assertEquals("200", ((EditText) activity.findViewById(R.id.editFine)).getText().toString());
        assertEquals(200.0, activity.endMeters, 1e-9);
        assertEquals(2000, activity.pointCount);
        // Indices 0 to 1999 at 0.1 m steps put the last point at 1999 × 0.1 = 199.9 m, one step
        // short of the 200 m end.
        assertEquals(199.9, activity.rangeMeters[1999], 1e-6);
    }

    @Test
    public void metricZeroBetweenGridPointsTakesTheLastPointBeforeIt() {
        // With step 20 and end 60 the grid is 0, 20, 40, 60 m, so a 50 m zero falls between
        // indices 2 and 3.
        type(activity, R.id.editIncremento, "20");
        type(activity, R.id.editFine, "60");
        type(activity, R.id.editAzzeramento, "50"); // grid 0, 20, 40, 60 m: the 40 m point, over 50 m
        // zeroAngle in MOA is the drop plus the scope height in inches, divided by the zero range
        // in hundreds of yards (50 × 1.0936133 = 54.68 yd, so 0.5468), divided by 1.047 in per MOA
        // at 100 yd.
        assertEquals((Math.abs(activity.dropInches[2]) + activity.scopeHeightInches) / (50 * 1.0936133 / 100) / 1.047,
                activity.zeroAngle, 1e-9);
    }
}
