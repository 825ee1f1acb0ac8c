/*
 * Applies the optics dialog's settings when its save button is pressed. It stores the click value
 * and spinner position the same way ClickValueEditorListener does, then updates the scope height
 * in both millimetres and inches. Finally it calls calculate and dismisses opticsDialog.
 */
package app.ballistic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velbebex.balistic.BalisticaActivity;

import util.PreferenceUtil;

public final class SaveSettingsClickListener implements View.OnClickListener {
    public final BalisticaActivity activity;
    public final EditText input;
    public final Spinner spinner;
    public final EditText secondInput;

    public SaveSettingsClickListener(BalisticaActivity activity,
                                     EditText input,
                                     Spinner spinner,
                                     EditText secondInput) {
        this.activity = activity;
        this.input = input;
        this.spinner = spinner;
        this.secondInput = secondInput;
    }

    @Override
    public final void onClick(View v) {
        try {
            this.activity.clickValue = Double.valueOf(input.getText().toString().replace(",", "."));
        } catch (NumberFormatException e) {
            // Unparseable or empty text falls back to 0.128, which is then saved.
            this.activity.clickValue = 0.128;
        }

        this.activity.setEditor.putInt("posspin", spinner.getSelectedItemPosition()).apply();
        if (this.activity.clickValue > 0.0) {
            this.activity.setEditor.putString("click", String.valueOf(this.activity.clickValue)).apply();
        }

        String n = secondInput.getText().toString().replace(",", ".");
        if (!n.isEmpty()) {
            // Text that is not empty but cannot be parsed keeps this 3.0 default, so 3.0 is stored
            // as the scope height.
            double scopeValue = 3.0;
            try {
                scopeValue = Double.parseDouble(n.replace(",", "."));
            } catch (NumberFormatException ignored) {
            }

            // A zero or negative height leaves both fields and the preferences unchanged. Empty
            // text skips this block entirely, but calculate still runs.
            if (scopeValue > 0.0) {
                if (this.activity.unitSystem.equals("0")) {
                    // Only the typed unit is persisted, under scope_mm or scope_in, and the other
                    // unit is derived from it. Example: 40 mm gives 40 × 0.03937 ≈ 1.575 in.
                    this.activity.scopeHeightMm = scopeValue;
                    // millimetres to inches
                    this.activity.scopeHeightInches = 0.0393700787 * scopeValue;
                    PreferenceUtil.putDouble(scopeValue, this.activity.setEditor, "scope_mm");
                } else {
                    // Example: 1.5 in gives 1.5 × 25.4 ≈ 38.1 mm, and 1.5 is saved under scope_in.
                    this.activity.scopeHeightInches = scopeValue;
                    // inches to millimetres
                    this.activity.scopeHeightMm = 25.400000025908 * scopeValue;
                    PreferenceUtil.putDouble(scopeValue, this.activity.setEditor, "scope_in");
                }
            }
        }

        this.activity.calculate();
        this.activity.opticsDialog.dismiss();
    }
}
