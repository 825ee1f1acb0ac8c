/*
 * When the third click-conversion field loses focus, parses its text into the activity's
 * calibrationDistance. Once shift, clicks and distance are all positive, it shows moaPerClick's
 * result and that result's reciprocal to four decimals. It shares the three calibration fields
 * with the first and second field listeners, so whichever field loses focus last recomputes from
 * the current values of all three.
 */
package app.ballistic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Locale;

/**
 * Listener onFocusChange sul terzo campo della conversione click.
 */
public final class ThirdFieldFocusListener implements View.OnFocusChangeListener {

    public final BalisticaActivity activity;
    public final EditText input;
    public final TextView resultView;
    public final TextView inverseView;

    public ThirdFieldFocusListener(EditText input, TextView resultView, TextView inverseView,
                                   BalisticaActivity activity) {
        this.activity = activity;
        this.input = input;
        this.resultView = resultView;
        this.inverseView = inverseView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only when focus leaves; empty text keeps the previous calibrationDistance.
        if (!hasFocus) {
            String inputStr = input.getText().toString();
            if (!inputStr.isEmpty()) {
                try {
                    // Commas become dots, so "25,5" is read as 25.5.
                    activity.calibrationDistance = Double.parseDouble(inputStr.replace(",", "."));
                } catch (NumberFormatException e) {
                    // Unparsable text sets 0, which fails the check below and keeps the previously
                    // shown results.
                    activity.calibrationDistance = 0;
                }
                if (activity.calibrationShift > 0 && activity.calibrationClicks > 0 && activity.calibrationDistance > 0) {
                    double moa = BalisticaActivity.moaPerClick(
                            activity.calibrationShift, activity.calibrationClicks, activity.calibrationDistance);
                    resultView.setText(String.format(Locale.getDefault(), "%.4f", moa));
                    // Reciprocal of the same result, e.g. 0.125 gives 8.0000, formatted with the
                    // default locale's decimal separator.
                    inverseView.setText(String.format(Locale.getDefault(), "%.4f", (1 / moa)));
                }
            }
        }
    }
}
