/*
 * Opens each dialog of BalisticaActivity through its button or menu item and types into the
 * dialog's view, which the activity keeps in a public field. Three things are then checked: the
 * text the dialog shows, the values written to the set1 preferences, and the recalculated results
 * on the activity. Menu items go straight to onOptionsItemSelected as RoboMenuItem. Every step
 * idles the main looper so posted work finishes. Touch mode is reset after each test because one
 * test turns it on for the whole instrumentation.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The optics, ballistic-coefficient, click-calibration and angle dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends AppTest {
    private BalisticaActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        idle();
    }

    /**
     * One angle test enters touch mode so that taps move focus; leaving it here gives later tests
     * the default again.
     */
    @After
    public void leaveTouchMode() {
        new android.app.Instrumentation().setInTouchMode(false);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The preferences file the dialogs write to, opened with mode 0, the private mode.
     */
    private SharedPreferences set1() {
        return a.getSharedPreferences("set1", 0);
    }

    /**
     * Calls the handler directly with a fake item instead of inflating and clicking a menu, then
     * lets posted work run.
     */
    private void menu(int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private void openOptics() {
        a.findViewById(R.id.b_Otti).performClick();
        idle();
    }

    /**
     * The idle lets the spinner's selection callback run before the test goes on, so the dialog
     * has reacted to the new position.
     */
    private void selectClick(int position) {
        ((Spinner) a.opticsView.findViewById(R.id.spinner_otti)).setSelection(position);
        idle();
    }

    @Test
    public void opticsDialogStoresScopeAndClickAndNextCalculationUsesThem() {
        openOptics();
        // Scope height is typed in millimetres.
        type(a.opticsView, R.id.editOtti_alt, "40");
        selectClick(2); // 1/10 MRAD = 0.34377 MOA
        a.opticsView.findViewById(R.id.b_Otti_exit).performClick();
        idle();
        // Exit closes the dialog and stores the spinner position as an int and the click and scope
        // height as text, which the next lines parse back.
        assertFalse(a.opticsDialog.isShowing());
        assertEquals(2, set1().getInt("posspin", -1));
        // The stored click 0.3438 is 0.34377 rounded to four decimals.
        assertEquals(0.3438, Double.parseDouble(set1().getString("click", "")), 1e-9);
        assertEquals(40.0, Double.parseDouble(set1().getString("scope_mm", "")), 1e-9);
        // At the muzzle the path is minus the scope height: 40 mm = 4.0 cm.
        assertEquals(-4.0, a.pathCm[0], 1e-3);
        // 100 m (index 100, start 0 step 1) is past the 40 m zero: clicks = -MOA / 0.3438.
        assertTrue(a.pathMoa[100] < 0);
        // Below the line of sight pathMoa is negative, so dividing its negation by the click gives
        // a positive count to dial.
        assertEquals(-a.pathMoa[100] / 0.3438, a.pathClicks[100], 1e-9);
    }

    @Test
    public void scopeHeightTypedIsStoredWhenFocusMovesOn() {
        openOptics();
        EditText scope = a.opticsView.findViewById(R.id.editOtti_alt);
        scope.requestFocus();
        scope.setText("45");
        selectClick(4); // manual: the click field can take the focus
        // Manual mode enabled the click field, so requestFocus succeeds, and the focus leaving the
        // height field stores 45 mm without any button press.
        assertTrue(a.opticsView.findViewById(R.id.editOtti_clk).requestFocus());
        assertEquals(45.0, Double.parseDouble(set1().getString("scope_mm", "")), 1e-9);
        // 45 / 25.4 = 1.7717 in is what the calculation uses.
        assertEquals(45.0 / 25.4, a.scopeHeightInches, 1e-6);
    }

    @Test
    public void opticsManualClickIsKeptAndBadInputFallsBack() {
        openOptics();
        EditText click = a.opticsView.findViewById(R.id.editOtti_clk);
        // Only the manual entry, position 4, enables the click field.
        assertFalse(click.isEnabled());
        selectClick(4); // manual: the field opens with the stored default 0.125
        assertTrue(click.isEnabled());
        assertEquals("0.125", click.getText().toString());
        type(a.opticsView, R.id.editOtti_clk, "0.2");
        assertEquals("0.2", set1().getString("click", ""));
        assertEquals(4, set1().getInt("posspin", -1));
        // Closing by cancel rather than exit still keeps the 0.2 already stored by Done.
        a.opticsDialog.cancel();
        idle();
        openOptics();
        // The click field fetched before reopening is checked again, so this relies on reopening
        // show the same view.
        assertTrue(click.isEnabled());
        assertEquals("0.2", click.getText().toString());
        assertEquals(0.2, a.clickValue, 1e-12);
        // Unparseable click falls back to 0.128; a zero scope height is refused.
        click.setText("x");
        ((EditText) a.opticsView.findViewById(R.id.editOtti_alt)).setText("0");
        a.opticsView.findViewById(R.id.b_Otti_exit).performClick();
        idle();
        // Exit with unparseable click text resets the click in memory and in set1 alike.
        assertEquals(0.128, a.clickValue, 1e-12);
        assertEquals("0.128", set1().getString("click", ""));
        // The zero height is refused, so the default 50 mm remains: 50 / 25.4 = 1.9685 in.
        assertEquals(50.0 / 25.4, a.scopeHeightInches, 1e-6);
    }

    /**
     * These fields belong to the main screen's content view, not to a dialog.
     */
    private void setAtmosphere(String altitudeM, String temperatureC) {
        type(a.findViewById(android.R.id.content), R.id.editAlt, altitudeM);
        type(a.findViewById(android.R.id.content), R.id.editTemp, temperatureC);
    }

    /** Velocities in m/s and distance in m typed into the BC dialog; returns the BC shown. */
    private double bc(String v0, String v1, String dist) {
        // Each call reopens the dialog through the menu before typing the three values.
        menu(R.id.coefficente);
        type(a.coefficientView, R.id.editCoeff_ini, v0);
        type(a.coefficientView, R.id.editCoeff_fin, v1);
        type(a.coefficientView, R.id.editCoeff_dis, dist);
        // A comma is turned into a dot before parsing, since the dialog's text may use a comma
        // decimal separator.
        return Double.parseDouble(text(a.coefficientView, R.id.textCoeff_CB).replace(",", "."));
    }

    @Test
    public void coefficientDialogGivesG1BcAndUseSetsMainScreen() {
        setAtmosphere("0", "15");
        type(a.findViewById(android.R.id.content), R.id.editCb, "0.020");
        // The G1 table: BC 0.029 slows 787.4 fps to 616.4 fps over 50 m in standard air.
        double shown = bc("240", "187.89", "50");
        // 1% tolerance: 0.029 ± 0.00029.
        assertEquals(0.029, shown, 0.029 * 0.01);
        a.coefficientView.findViewById(R.id.b_coeff_usalo).performClick();
        idle();
        assertFalse(a.coefficientDialog.isShowing());
        // Use writes the BC to the main screen field and to set1 as text, and closes the dialog.
        assertEquals(shown, Double.parseDouble(((EditText) a.findViewById(R.id.editCb)).getText().toString()), 1e-12);
        assertEquals(shown, Double.parseDouble(set1().getString("bc", "")), 1e-12);
        double used = a.velocitiesMs[100];
        a.calculate(); // "use" already recalculated with the new BC
        // Exact equality, tolerance 0, shows that a second calculate() with the same BC changes
        // nothing.
        assertEquals(a.velocitiesMs[100], used, 0.0);
    }

    @Test
    public void coefficientCorrectedForAtmosphereAndNegativeResultRefused() {
        setAtmosphere("0", "15");
        double standard = bc("240", "187.89", "50");
        a.coefficientDialog.dismiss();
        setAtmosphere("1000", "15");
        // 1000 m = 3280.84 ft.
        double feet = 1000 / 0.3048;
        // 1 − 3.59596e-5 × 3280.84 + (4.7741e-10 × 3280.84)² = 1 − 0.11798 + 2.5e-12 ≈ 0.8820, so
        // at 1000 m the dialog reports about 0.882 times the sea-level BC.
        double pressure = 1 - 3.59596e-5 * feet + Math.pow(4.7741e-10 * feet, 2);
        assertEquals(standard * pressure, bc("240", "187.89", "50"), 1.5e-4);
        a.coefficientDialog.dismiss();
        setAtmosphere("0", "35");
        // 35 °C is 95 °F; 518.67 / 554.67 ≈ 0.9351, so hotter air gives a lower BC.
        assertEquals(standard * 518.67 / (95 + 459.67), bc("240", "187.89", "50"), 1.5e-4);
        // Swapped velocities give a negative BC: "use" refuses it and keeps the dialog open.
        assertTrue(bc("187.89", "240", "50") < 0);
        a.coefficientView.findViewById(R.id.b_coeff_usalo).performClick();
        idle();
        assertTrue(a.coefficientDialog.isShowing());
        // Neither the main field nor the in-memory BC takes the negative value; both keep the
        // default 0.029.
        assertEquals("0.029", ((EditText) a.findViewById(R.id.editCb)).getText().toString());
        assertEquals(0.029, a.ballisticCoefficient, 1e-12);
    }

    /**
     * Typed values: 5.8 cm vertical difference, 16 clicks, 50 m distance.
     */
    private void calibrate() {
        menu(R.id.calibra);
        type(a.clickView, R.id.editCalDiffVert, "5.8");
        type(a.clickView, R.id.editCalClick, "16");
        type(a.clickView, R.id.editCalDis, "50");
    }

    @Test
    public void calibrationGivesMoaPerClickAndUseSetsManualClick() {
        calibrate();
        // 5.8 cm / 16 clicks at 50 m = 0.725 cm/click at 100 m; 1 MOA = 2.90888 cm at 100 m.
        assertEquals("0.2492", text(a.clickView, R.id.textCal_MoaClk));
        // 0.725 / 2.90888 = 0.2492 MOA per click, and its reciprocal is 4.0122 clicks per MOA,
        // both shown with four decimals.
        assertEquals("4.0122", text(a.clickView, R.id.textCal_clkMoa));
        a.clickView.findViewById(R.id.b_Cal_usa).performClick();
        idle();
        assertFalse(a.clickDialog.isShowing());
        // Use sets the click and recalculates, and the reopened optics dialog shows manual mode,
        // position 4, with 0.2492 filled in.
        assertEquals(0.2492, a.clickValue, 1e-12);
        assertEquals(-a.pathMoa[100] / 0.2492, a.pathClicks[100], 1e-9); // recalculated
        openOptics();
        assertEquals(4, ((Spinner) a.opticsView.findViewById(R.id.spinner_otti)).getSelectedItemPosition());
        assertEquals("0.2492", ((EditText) a.opticsView.findViewById(R.id.editOtti_clk)).getText().toString());
        assertEquals(0.2492, a.clickValue, 1e-12);
    }

    @Test
    public void calibrationNeedsAllThreeValuesAndResetsOnOpen() {
        menu(R.id.calibra);
        type(a.clickView, R.id.editCalDiffVert, "5.8");
        // With zero clicks no result is shown, and use is refused with the dialog kept open and
        // the 0.125 default kept.
        type(a.clickView, R.id.editCalClick, "0");
        type(a.clickView, R.id.editCalDis, "50");
        assertEquals("", text(a.clickView, R.id.textCal_MoaClk));
        a.clickView.findViewById(R.id.b_Cal_usa).performClick();
        idle();
        assertTrue(a.clickDialog.isShowing());
        assertEquals(0.125, a.clickValue, 1e-12);
        a.clickDialog.dismiss();
        menu(R.id.calibra); // inputs start from 0 again: one new value alone computes nothing
        type(a.clickView, R.id.editCalClick, "16");
        assertEquals("", text(a.clickView, R.id.textCal_MoaClk));
    }

    @Test
    @Config(qualifiers = "it")
    public void calibratedClickSurvivesRestartInCommaLocale() {
        // Under the it qualifier a comma decimal locale is in effect; a second activity built from
        // the same preferences must still read 0.2492 and the default 240 m/s.
        calibrate();
        a.clickView.findViewById(R.id.b_Cal_usa).performClick();
        idle();
        BalisticaActivity next = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        assertEquals(0.2492, next.clickValue, 1e-12);
        assertEquals(240.0, next.velocityMs, 1e-9);
    }

    @Test
    public void angleConverterFromMoa() {
        menu(R.id.converti_angolo);
        // 4 MOA: 4 / 3.4377 = 1.16 mrad, 4 × 2.90888 = 11.64 cm at 100 m, 4 × 1.0472 = 4.19 in at
        // 100 yd, and 4 / 60 = 0.067 degrees.
        type(a.angleView, R.id.editConMoa, "4");
        assertEquals("1.16", text(a.angleView, R.id.editConMrad));
        assertEquals("11.64", text(a.angleView, R.id.editConCM));
        assertEquals("4.19", text(a.angleView, R.id.editConIN));
        assertEquals("0.067", text(a.angleView, R.id.editConGra));
    }

    @Test
    public void angleConverterFromEachOtherUnit() {
        new android.app.Instrumentation().setInTouchMode(true); // the user taps the fields
        menu(R.id.converti_angolo);
        android.view.View v = a.angleView;
        type(v, R.id.editConGra, "1"); // 1 degree = 60 MOA
        assertEquals("60.000", text(v, R.id.editConMoa));
        // 1 degree is 17.45 mrad, 10 cm per mrad at 100 m makes 174.53 cm, and 60 × 1.0472 = 62.83
        // in.
        assertEquals("17.45", text(v, R.id.editConMrad));
        assertEquals("174.53", text(v, R.id.editConCM));
        assertEquals("62.83", text(v, R.id.editConIN));
        type(v, R.id.editConIN, "5"); // 5 in at 100 yd / 1.0472 in per MOA
        // 5 / 1.0472 = 4.775 MOA, and 4.775 × 2.90888 = 13.89 cm.
        assertEquals("4.775", text(v, R.id.editConMoa));
        assertEquals("13.89", text(v, R.id.editConCM));
        type(v, R.id.editConCM, "10"); // 10 cm at 100 m = 1 mrad = 3.4377 MOA
        assertEquals("1.00", text(v, R.id.editConMrad));
        assertEquals("3.438", text(v, R.id.editConMoa));
        // 3.4377 × 1.0472 = 3.60 in.
        assertEquals("3.60", text(v, R.id.editConIN));
        // Convert button: converts the one field the user filled (focus clears the others).
        EditText moa = v.findViewById(R.id.editConMoa);
        moa.requestFocus();
        moa.setText("2");
        v.findViewById(R.id.b_Con_calc).performClick();
        idle();
        // 2 MOA: 2 / 3.4377 = 0.58 mrad, 2 × 2.90888 = 5.82 cm, 2 × 1.0472 = 2.09 in, 2 / 60 =
        // 0.033 degrees.
        assertEquals("0.58", text(v, R.id.editConMrad));
        assertEquals("5.82", text(v, R.id.editConCM));
        assertEquals("2.09", text(v, R.id.editConIN));
        assertEquals("0.033", text(v, R.id.editConGra));
    }
}
