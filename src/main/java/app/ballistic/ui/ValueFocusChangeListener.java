/*
 * When its field loses focus, re-reads the calibration distance with the same steps
 * FeetEditorListener runs on DONE. It parses the text, converts metres to feet with rounding when
 * unitSystem is "0", and refreshes valueView once the start velocity, end velocity and distance
 * are all positive. It reads the input field it holds rather than the view passed in.
 */
package app.ballistic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

public final class ValueFocusChangeListener implements View.OnFocusChangeListener {
    public final BalisticaActivity activity;
    public final EditText input;
    public final TextView valueView;

    public ValueFocusChangeListener(EditText input, TextView valueView, BalisticaActivity activity) {
        this.activity = activity;
        this.input = input;
        this.valueView = valueView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus, or losing it with empty text, leaves calibrationDistance untouched.
        if (!hasFocus) {
            String n = input.getText().toString();
            if (!n.isEmpty()) {
                try {
                    this.activity.calibrationDistance = Double.parseDouble(n.replace(",", "."));
                } catch (NumberFormatException e) {
                    // A zero here fails the guard below, so valueView keeps its previous value.
                    this.activity.calibrationDistance = 0.0;
                }

                if (this.activity.unitSystem.equals("0")) {
                    // metres to feet
                    this.activity.calibrationDistance = Math.round(this.activity.calibrationDistance * 3.28083989501312);
                }

                if (this.activity.bcVelocityStart > 0.0 && this.activity.bcVelocityEnd > 0.0 && this.activity.calibrationDistance > 0.0) {
                    double coeff = this.activity.computeCoefficient(this.activity.bcVelocityStart, this.activity.bcVelocityEnd, this.activity.calibrationDistance);
                    valueView.setText(String.format(Locale.getDefault(), "%.4f", coeff));
                }
            }
        }
    }
}
