/*
 * Stores the typed click value and the spinner's selected position in preferences, on any editor
 * action rather than only DONE.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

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
        try {
            activity.clickValue = Double.valueOf(input.getText().toString().replace(",", "."));
        } catch (NumberFormatException e) {
            // Unparseable text, including an empty field, falls back to 0.128, which is then
            // persisted below.
            activity.clickValue = 0.128;
        }
        activity.setEditor.putInt("posspin", spinner.getSelectedItemPosition()).apply();
        // A zero or negative value stays in activity.clickValue but is not saved, while the
        // spinner position above is saved either way.
        if (activity.clickValue > 0.0) {
            activity.setEditor.putString("click", String.valueOf(activity.clickValue)).apply();
        }
        input.clearFocus();
        return false;
    }
}
