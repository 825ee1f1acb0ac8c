/*
 * On DONE, sets the scope height from the field in both millimetres and inches and persists only
 * the typed unit, under scope_mm or scope_in. It works like SaveSettingsClickListener but neither
 * calls calculate nor dismisses a dialog.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;

import util.PreferenceUtil;

public final class ScopeEditorListener implements TextView.OnEditorActionListener {
    public final BalisticaActivity activity;
    public final EditText input;

    public ScopeEditorListener(BalisticaActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String n = v.getText().toString().replace(",", ".");
            if (!n.isEmpty()) {
                // Unparseable text changes nothing. Unlike SaveSettingsClickListener, zero or
                // negative values are not rejected here.
                double inputValue = 1.0;
                try {
                    inputValue = Double.parseDouble(n.replace(",", "."));
                } catch (NumberFormatException ignored) {
                    // Returning here also skips clearFocus, so the field keeps focus with its
                    // unparseable text.
                    return false;
                }

                // With unitSystem "0" the input is read as millimetres. Example: 50 mm gives about
                // 1.969 in.
                if (this.activity.unitSystem.equals("0")) {
                    this.activity.scopeHeightMm = inputValue;
                    // millimetres to inches
                    this.activity.scopeHeightInches = 0.0393700787 * inputValue;
                    PreferenceUtil.putDouble(inputValue, this.activity.setEditor, "scope_mm");
                } else {
                    // Example: 2 in gives 2 × 25.4 ≈ 50.8 mm.
                    this.activity.scopeHeightInches = inputValue;
                    // inches to millimetres
                    this.activity.scopeHeightMm = 25.400000025908 * inputValue;
                    PreferenceUtil.putDouble(inputValue, this.activity.setEditor, "scope_in");
                }
                input.clearFocus();
            }
        }
        // Focus is cleared only after a DONE entry that parsed, and returning false leaves the
        // event unconsumed.
        return false;
    }
}
