/*
 * When Done is pressed on the second click-conversion field, parses its text into the activity's
 * calibrationClicks. Once shift, clicks and distance are all positive, it shows moaPerClick's
 * result and that result's reciprocal to four decimals, then clears focus from the input. It
 * shares the three calibration fields with the first and third field listeners, so each
 * recomputation uses the latest value of every field.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/**
 * Listener per EditorAction sul secondo campo della conversione click.
 */
public final class SecondFieldEditorListener implements TextView.OnEditorActionListener {

    public final BalisticaActivity activity;
    public final TextView resultView;
    public final TextView inverseView;
    public final EditText input;

    public SecondFieldEditorListener(EditText input, TextView resultView, TextView inverseView,
                                     BalisticaActivity activity) {
        this.activity = activity;
        this.resultView = resultView;
        this.inverseView = inverseView;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Reads from v, the view that raised the action; input is used only to clear focus
            // afterwards.
            String inputStr = v.getText().toString();
            if (!inputStr.isEmpty()) {
                try {
                    // Commas become dots, so "12,0" is read as 12.0 clicks.
                    activity.calibrationClicks = Double.parseDouble(inputStr.replace(",", "."));
                } catch (NumberFormatException e) {
                    // Unparsable text sets 0, which fails the check below, so the results keep
                    // their previous text.
                    activity.calibrationClicks = 0;
                }
                if (activity.calibrationShift > 0 && activity.calibrationClicks > 0 && activity.calibrationDistance > 0) {
                    double moa = BalisticaActivity.moaPerClick(
                            activity.calibrationShift, activity.calibrationClicks, activity.calibrationDistance);
                    resultView.setText(String.format(Locale.getDefault(), "%.4f", moa));
                    // Shows the reciprocal alongside, e.g. a result of 0.25 gives 4.0000.
                    inverseView.setText(String.format(Locale.getDefault(), "%.4f", (1 / moa)));
                }
                // Focus is cleared only when text was present; an empty field keeps its focus.
                input.clearFocus();
            }
        }
        // Returning false lets the platform's default Done handling run too.
        return false;
    }
}
