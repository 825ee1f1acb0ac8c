/*
 * Runs the same steps as the confirm button when the keyboard's done action fires. It parses
 * killEdit with a comma accepted as the decimal point, stores the text under "kill", dismisses the
 * dialog, then clears and redraws the chart.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velbebex.balistic.GraficActivity;

/**
 * Saves the kill threshold on "done", closes the dialog and redraws the chart.
 */
public final class KillDistanceEditorListener implements TextView.OnEditorActionListener {

    public final GraficActivity activity;
    public final android.app.AlertDialog dialog;

    public KillDistanceEditorListener(GraficActivity act, android.app.AlertDialog dlg) {
        this.activity = act;
        this.dialog = dlg;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The text is read from killEdit, not from v.
            String inputText = activity.killEdit.getText().toString().replace(",", ".");
            try {
                activity.killThreshold = Double.parseDouble(inputText);
            } catch (NumberFormatException ex) {
                // A parse failure returns early, so the dialog stays open, nothing is saved and
                // the chart is left as it was.
                return false;
            }
            activity.prefsEditor.putString("kill", inputText).apply();
            dialog.dismiss();
            activity.chart.clear();
            activity.updateChart(activity.pointCount);
        }
        // Every path returns false, so the default done handling also runs.
        return false;
    }
}
