package app.ballistic.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

/**
 * Stores the click size and spinner position as soon as the editor action fires.
 */
public final class ClickValueEditorListener implements TextView.OnEditorActionListener {
    public final BalisticaActivity activity;
    public final EditText input;
    public final Spinner spinner;

    public ClickValueEditorListener(BalisticaActivity activity, EditText input, Spinner spinner) {
        this.activity = activity;
        this.input = input;
        this.spinner = spinner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any action id, not just DONE. Bad or empty input gives 0.128.
        try {
            activity.clickSize = Double.valueOf(input.getText().toString().replace(",", "."));
        } catch (NumberFormatException e) {
            activity.clickSize = 0.128;
        }
        activity.presetEditor.putInt("posspin", spinner.getSelectedItemPosition()).apply();
        // Non-positive values are not written to preferences.
        if (activity.clickSize > 0.0) {
            activity.presetEditor.putString("click", String.valueOf(activity.clickSize)).apply();
        }
        input.clearFocus();
        return false;
    }
}
