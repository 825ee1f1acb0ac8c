/*
 * Once bcVelocityStart and bcVelocityEnd are also positive, the new distance feeds
 * computeCoefficient and the result is shown in valueView to four decimals.
 * ValueFocusChangeListener repeats these steps when the field loses focus, and
 * ElevationEditorListener does the same for the end velocity.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/**
 * On DONE, reads the calibration distance into calibrationDistance, converted from metres to feet when
 * unitSystem is "0".
 */
public final class FeetEditorListener implements TextView.OnEditorActionListener {
    public final BalisticaActivity activity;
    public final EditText input;
    public final TextView valueView;

    public FeetEditorListener(EditText input, TextView valueView, BalisticaActivity activity) {
        this.activity = activity;
        this.valueView = valueView;
        this.input = input;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String n = v.getText().toString();
            if (!n.isEmpty()) {
                try {
                    this.activity.calibrationDistance = Double.parseDouble(n.replace(",", "."));
                } catch (NumberFormatException e) {
                    // Unparseable text gives 0, which fails the guard below and leaves valueView
                    // unchanged.
                    this.activity.calibrationDistance = 0.0;
                }

                // Example: "100" with unitSystem "0" becomes round(328.08) = 328 feet, so the
                // fraction is dropped before the coefficient is computed.
                if (this.activity.unitSystem.equals("0")) {
                    // metres to feet
                    this.activity.calibrationDistance = Math.round(this.activity.calibrationDistance * 3.28083989501312);
                }

                if (this.activity.bcVelocityStart > 0.0 && this.activity.bcVelocityEnd > 0.0 && this.activity.calibrationDistance > 0.0) {
                    double coeff = this.activity.computeCoefficient(this.activity.bcVelocityStart, this.activity.bcVelocityEnd, this.activity.calibrationDistance);
                    // The default locale picks the decimal separator, so the same coefficient may
                    // be shown with a comma instead of a point.
                    valueView.setText(String.format(Locale.getDefault(), "%.4f", coeff));
                }
            }
        }
        // Focus is cleared for any action, and returning false leaves the event unconsumed.
        input.clearFocus();
        return false;
    }
}
