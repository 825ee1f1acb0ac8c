/*
 * Opens the converter the way a user does, from the main screen's menu, then types or moves focus
 * among its four inputs. It compares the shown texts with values computed here from fixed factors.
 * Expected strings are formatted with Locale.ROOT, so these checks expect a dot decimal separator.
 * Speed shows two decimals, grams and grains three, and both energies two.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The energy converter screen (m/s and fps, grams and grains, joule and ft-lb). */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest extends AppTest {

    /**
     * Factors used only to build expected texts: fps per m/s, grains per gram and ft-lb per joule.
     */
    private static final double FPS_PER_MS = 3.2808399;
    private static final double GRAINS_PER_G = 15.432358;
    private static final double FTLB_PER_J = 0.737562149;

    private Convertitore conv;

    @Before
    public void openFromMainMenu() {
        // Going through the menu also checks that the item starts Convertitore, and the converter
        // is then built from that exact intent.
        BalisticaActivity main = Robolectric.buildActivity(BalisticaActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.converti);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Convertitore.class.getName(), next.getComponent().getClassName());
        conv = Robolectric.buildActivity(Convertitore.class, next).setup().get();
    }

    private EditText field(int id) {
        return conv.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) conv.findViewById(id)).getText().toString();
    }

    private static String f(String format, double value) {
        return String.format(Locale.ROOT, format, value);
    }

    /** E = m v^2 / 2 with m in kg. */
    private static double joule(double grams, double ms) {
        // Example: 1 g at 300 m/s gives 0.001 × 90000 / 2 = 45 J.
        return grams / 1000.0 * ms * ms / 2.0;
    }

    @Test
    public void convertsSpeedAndWeightBothWaysAndShowsEnergy() {
        type(conv, R.id.editTextVms, "300");
        // 300 × 3.2808399 = 984.25 fps.
        assertEquals(f("%.2f", 300 * FPS_PER_MS), text(R.id.edfps));
        // Energy needs both speed and mass, so with only a speed typed the joule field stays
        // empty.
        assertEquals("", text(R.id.textViewJ));

        type(conv, R.id.editTextG, "1");
        assertEquals(f("%.3f", GRAINS_PER_G), text(R.id.edGrani));
        // 1 g at 300 m/s shows 45.00 J, and 45 × 0.737562149 = 33.19 ft-lb.
        assertEquals(f("%.2f", joule(1, 300)), text(R.id.textViewJ));
        assertEquals(f("%.2f", joule(1, 300) * FTLB_PER_J), text(R.id.textViewFt));

        type(conv, R.id.edfps, "1000");
        // 1000 / 3.2808399 = 304.80 m/s.
        double ms = 1000 / FPS_PER_MS;
        assertEquals(f("%.2f", ms), text(R.id.editTextVms));
        type(conv, R.id.edGrani, "100");
        // 100 / 15.432358 = 6.480 g.
        double grams = 100 / GRAINS_PER_G;
        assertEquals(f("%.3f", grams), text(R.id.editTextG));
        // the energy comes from the two fields as shown (2 and 3 decimals)
        double shown = joule(Double.parseDouble(f("%.3f", grams)), Double.parseDouble(f("%.2f", ms)));
        // The rounded inputs matter: 0.006480 × 304.80² / 2 = 301.01 J, while the unrounded
        // 6.47989 g would give 301.00 J.
        assertEquals(f("%.2f", shown), text(R.id.textViewJ));
        assertEquals(f("%.2f", shown * FTLB_PER_J), text(R.id.textViewFt));
    }

    @Test
    public void focusChangesConvertAndClearEmptyFieldFallsBackBadInputIsRefused() {
        // leaving a field converts it; entering fps or grams (and grains from the second time) empties it
        field(R.id.editTextVms).requestFocus();
        field(R.id.editTextVms).setText("200");
        field(R.id.edGrani).requestFocus();
        // Leaving the m/s field converts it: 200 × 3.2808399 = 656.17 fps.
        assertEquals(f("%.2f", 200 * FPS_PER_MS), text(R.id.edfps));
        field(R.id.edGrani).setText("100");
        field(R.id.edfps).requestFocus();
        assertEquals(f("%.3f", 100 / GRAINS_PER_G), text(R.id.editTextG));
        // Focus entering the fps field emptied the converted value it had just shown.
        assertEquals("", text(R.id.edfps));
        field(R.id.edfps).setText("1000");
        field(R.id.editTextG).requestFocus();
        assertEquals(f("%.2f", 1000 / FPS_PER_MS), text(R.id.editTextVms));
        assertEquals("", text(R.id.editTextG));
        field(R.id.edGrani).requestFocus();
        assertEquals("", text(R.id.edGrani));

        // empty m/s with Done falls back to the fps field
        type(conv, R.id.editTextVms, "");
        // The empty m/s field is refilled from the 1000 fps still held, giving 304.80 again.
        assertEquals(f("%.2f", 1000 / FPS_PER_MS), text(R.id.editTextVms));
        // zero grams and no grains: nothing converted, the energy shown stays
        String energy = text(R.id.textViewJ);
        field(R.id.edGrani).setText("");
        type(conv, R.id.editTextG, "0");
        // Zero grams is not converted, so the emptied grains field stays empty.
        assertEquals("", text(R.id.edGrani));
        assertEquals(energy, text(R.id.textViewJ));
        // text that is no number: the error is toasted, the other field stays
        type(conv, R.id.edGrani, "abc");
        // The toast shows the NumberFormatException message from parsing the text.
        assertEquals("For input string: \"abc\"", ShadowToast.getTextOfLatestToast());
        // The grams field keeps the 0 typed before, not a conversion of the bad input.
        assertEquals("0", text(R.id.editTextG));
    }
}
