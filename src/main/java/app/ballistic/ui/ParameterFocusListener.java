package app.ballistic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/**
 * Reads the second value when its field loses focus and shows the resulting factor.
 */
public final class ParameterFocusListener implements View.OnFocusChangeListener {

    public final BalisticaActivity activity;
    public final EditText inputField;
    public final TextView resultView;

    public ParameterFocusListener(EditText edit, TextView result, BalisticaActivity outer) {
        this.activity = outer;
        this.inputField = edit;
        this.resultView = result;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Parsing runs only on focus loss; empty text leaves bcVelocityEnd unchanged.
        if (!focused) {
            String text = inputField.getText().toString();
            if (!text.isEmpty()) {
                try {
                    // A comma is swapped for a dot, so "7,5" parses as 7.5.
                    activity.bcVelocityEnd = Double.parseDouble(text.replace(",", "."));
                } catch (NumberFormatException e) {
                    // Unparsable text stores 0, which fails the positive check and keeps the
                    // previous factor shown.
                    activity.bcVelocityEnd = 0;
                }
                // Example: 50 with unitSystem "0" becomes Math.round(164.04) = 164, so bcVelocityEnd
                // holds whole feet.
                if (activity.unitSystem.equals("0")) {
                    // metres to feet
                    activity.bcVelocityEnd = Math.round(activity.bcVelocityEnd * 3.28083989501312);
                }
                // Also needs bcVelocityStart from the first field and calibrationDistance; the factor
                // appears only once all three are positive.
                if (activity.bcVelocityStart > 0 && activity.bcVelocityEnd > 0 && activity.calibrationDistance > 0) {
                    double factor = activity.computeCoefficient(activity.bcVelocityStart, activity.bcVelocityEnd, activity.calibrationDistance);
                    resultView.setText(String.format(Locale.getDefault(), "%.4f", factor));
                }
            }
        }
    }
}
