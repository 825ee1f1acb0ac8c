package app.ballistic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/**
 * Reads the first value when its field loses focus and shows the resulting factor.
 */
public final class DistanceFocusListener implements View.OnFocusChangeListener {

    public final BalisticaActivity activity;
    public final EditText inputField;
    public final TextView resultView;

    public DistanceFocusListener(EditText edit, TextView result, BalisticaActivity outer) {
        this.activity = outer;
        this.inputField = edit;
        this.resultView = result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Parsing runs only on focus loss; empty text leaves bcVelocityStart unchanged.
        if (!hasFocus) {
            String input = inputField.getText().toString();
            if (!input.isEmpty()) {
                try {
                    activity.bcVelocityStart = Double.parseDouble(input.replace(",", "."));
                } catch (NumberFormatException e) {
                    // Unparsable text stores 0, which fails the positive check and leaves the
                    // previous factor shown.
                    activity.bcVelocityStart = 0;
                }
                // Example: 100 entered with unitSystem "0" becomes Math.round(328.08) = 328, so
                // bcVelocityStart holds whole feet.
                if (activity.unitSystem.equals("0")) {
                    // metres to feet
                    activity.bcVelocityStart = Math.round(activity.bcVelocityStart * 3.28083989501312);
                }
                // Also needs bcVelocityEnd from the second field and calibrationDistance from the
                // calibration field; the factor appears only once all three are positive.
                if (activity.bcVelocityStart > 0 && activity.bcVelocityEnd > 0 && activity.calibrationDistance > 0) {
                    double factor = activity.computeCoefficient(activity.bcVelocityStart, activity.bcVelocityEnd, activity.calibrationDistance);
                    resultView.setText(String.format(Locale.getDefault(), "%.4f", factor));
                }
            }
        }
    }
}
