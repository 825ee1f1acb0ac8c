/*
 * On the keyboard's done action, parses the entered calibration distance into the activity. When
 * calibrationShift, calibrationClicks and calibrationDistance are all positive, it shows the MOA
 * per click and its inverse with four decimals. For any non-empty input it then clears the field's
 * focus.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/** Reads the calibration distance on "done" and shows the angle and its inverse. */
public final class BallisticEditorActionListener implements TextView.OnEditorActionListener {

    public final BalisticaActivity activity;
    public final TextView resultView;
    public final TextView inverseView;
    public final EditText inputField;

    public BallisticEditorActionListener(EditText edit, TextView result, TextView inverse, BalisticaActivity outer) {
        this.activity = outer;
        this.resultView = result;
        this.inverseView = inverse;
        this.inputField = edit;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String input = v.getText().toString();
            if (!input.isEmpty()) {
                try {
                    // Commas become points so a decimal comma parses; text that still fails sets
                    // the distance to 0, which blocks the result below.
                    activity.calibrationDistance = Double.parseDouble(input.replace(",", "."));
                } catch (NumberFormatException ex) {
                    activity.calibrationDistance = 0;
                }
                // If any of the three values is not positive, the results already on screen stay
                // as they were.
                if (activity.calibrationShift > 0 && activity.calibrationClicks > 0 && activity.calibrationDistance > 0) {
                    double moa = BalisticaActivity.moaPerClick(activity.calibrationShift, activity.calibrationClicks, activity.calibrationDistance);
                    resultView.setText(String.format(Locale.getDefault(), "%.4f", moa));
                    // Example: a result of 0.25 shows as 0.2500 and its inverse as 4.0000; the
                    // decimal separator follows the device locale.
                    inverseView.setText(String.format(Locale.getDefault(), "%.4f", 1 / moa));
                }
                // Focus is cleared only for non-empty input; an empty field keeps it.
                inputField.clearFocus();
            }
        }
        // Returning false leaves the action unconsumed, so the default done handling still runs.
        return false;
    }
}
