package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.Convertitore;

import input.ClearableInputPanel;

/**
 * Focus listener for the converter's grains field or for a clearable input panel, selected by mode.
 */
public final class ConverterFocusToggleListener implements View.OnFocusChangeListener {

    public final int mode;
    /**
     * Mode 0 treats target as a Convertitore and any other mode as a ClearableInputPanel; a
     * mismatch throws ClassCastException.
     */
    public final Object target;   // Convertitore or ClearableInputPanel

    public ConverterFocusToggleListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0: {
                   final Convertitore outer = (Convertitore) target;
                    if (hasFocus) {
                        if (outer.isIlluminato) {
                            // The illuminate flag suppresses exactly one clear: it is reset here,
                            // so the next focus gain clears the field again.
                            outer.isIlluminato = false;               // skip clearing this once
                        } else {
                            outer.edGrani.setText(null);  // clear on focus
                        }
                    } else {
                        // lost focus: update from the grains value
                        outer.da_grani();
                    }
                    break;
            }
            default: {
                   final ClearableInputPanel panel = (ClearableInputPanel) target;
                        // Reapplies the panel's current active state on every focus change,
                        // whether gained or lost.
                        panel.setActive(panel.isActive());
                    break;
            }
        }
    }
}
