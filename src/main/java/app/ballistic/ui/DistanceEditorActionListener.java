/*
 * On the done action, parses the first field into bcVelocityStart, turns metres into whole feet
 * when unitSystem is "0", and shows the result of computeCoefficient. The result appears only when
 * bcVelocityStart, bcVelocityEnd and calibrationDistance are all positive.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/** Reads the first value on "done" and shows the resulting factor. */
public final class DistanceEditorActionListener implements TextView.OnEditorActionListener {

    public final BalisticaActivity activity;
    public final TextView resultView;
    public final EditText inputField;

    public DistanceEditorActionListener(EditText edit, TextView result, BalisticaActivity outer) {
        this.activity = outer;
        this.resultView = result;
        this.inputField = edit;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String input = v.getText().toString();
            if (!input.isEmpty()) {
                try {
                    // The text comes from v, the view that raised the action, with a comma
                    // accepted as the decimal point.
                    activity.bcVelocityStart = Double.parseDouble(input.replace(",", "."));
                } catch (NumberFormatException ex) {
                    // Unparseable text stores 0, and that keeps the factor from being shown.
                    activity.bcVelocityStart = 0;
                }
                // Example: 800 entered with unitSystem "0" gives 800 × 3.2808... = 2624.67, which
                // rounds to 2625.
                if (activity.unitSystem.equals("0")) {
                    // metres to feet
                    activity.bcVelocityStart = Math.round(activity.bcVelocityStart * 3.28083989501312);
                }
                // The factor is shown only when bcVelocityStart, bcVelocityEnd and calibrationDistance are
                // all positive.
                if (activity.bcVelocityStart > 0 && activity.bcVelocityEnd > 0 && activity.calibrationDistance > 0) {
                    // Any unit conversion has already been applied to bcVelocityStart before this
                    // call.
                    double factor = activity.computeCoefficient(activity.bcVelocityStart, activity.bcVelocityEnd, activity.calibrationDistance);
                    resultView.setText(String.format(Locale.getDefault(), "%.4f", factor));
                }
            }
        }
        // Focus is cleared after every editor action, not only done, and also when the field is
        // empty.
        inputField.clearFocus();
        // Returning false lets the default handling of the action run as well.
        return false;
    }
}
