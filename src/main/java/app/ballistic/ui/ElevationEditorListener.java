/*
 * On the DONE action, reads the field as the ending velocity, converts it by the metres-to-feet
 * factor when unitSystem is "0", and stores it in bcVelocityEnd. It shares bcVelocityStart,
 * bcVelocityEnd and calibrationDistance with FeetEditorListener and ValueFocusChangeListener.
 * Whichever of these updates last recomputes the coefficient once all three values are positive.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

public final class ElevationEditorListener implements TextView.OnEditorActionListener {
    public final BalisticaActivity activity;
    public final EditText textInput;
    public final TextView valueView;

    public ElevationEditorListener(EditText textInput, TextView valueView, BalisticaActivity activity) {
        this.activity = activity;
        this.valueView = valueView;
        this.textInput = textInput;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String n = v.getText().toString();
            if (!n.isEmpty()) {
                double input;
                try {
                    input = Double.parseDouble(n.replace(",", "."));
                } catch (NumberFormatException e) {
                    // Unparseable text zeroes bcVelocityEnd, which then fails the guard below, so
                    // valueView keeps its old text.
                    input = 0.0;
                }
                this.activity.bcVelocityEnd = input;
                // Example: "800" with unitSystem "0" gives 800 × 3.28084 ≈ 2624.67, which is
                // rounded to 2625.
                if (this.activity.unitSystem.equals("0")) {
                    // metres to feet
                    this.activity.bcVelocityEnd = Math.round(this.activity.bcVelocityEnd * 3.28083989501312);
                }

                if (this.activity.bcVelocityStart > 0.0 && this.activity.bcVelocityEnd > 0.0 && this.activity.calibrationDistance > 0.0) {
                    double coeff = this.activity.computeCoefficient(this.activity.bcVelocityStart, this.activity.bcVelocityEnd, this.activity.calibrationDistance);
                    valueView.setText(String.format(Locale.getDefault(), "%.4f", coeff));
                }
            }
        }
        // Focus is cleared for every action, not only DONE, and returning false leaves the event
        // unconsumed.
        textInput.clearFocus();
        return false;
    }
}
