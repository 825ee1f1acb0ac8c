package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.Convertitore;

import input.InputPanel;

/**
 * Focus listener for the converter's grams field or for an input panel, selected by mode.
 */
public final class ConverterFocusListener implements View.OnFocusChangeListener {

    /**
     * Mode 0 treats target as a Convertitore and any other mode as an InputPanel, so target must
     * match mode or the cast throws ClassCastException.
     */
    public final int mode;
    public final Object target;   // Convertitore or InputPanel

    public ConverterFocusListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0: {
                   final Convertitore outer = (Convertitore) target;
                    if (hasFocus) {
                        // The field is emptied when it gains focus so a new value can be typed;
                        // the conversion runs only when focus is lost.
                        outer.editTextG.setText(null);           // clear on focus
                    } else {
                        // lost focus: update from the grams value
                        outer.da_gram();
                    }
                    break;
            }
            default: {
                   final InputPanel panel = (InputPanel) target;
                        // Focus state is stored before refresh so the panel redraws with it; on
                        // focus loss the panel is also deactivated and its changed flag reset.
                        panel.focused = hasFocus;
                        panel.refresh();
                        if (!hasFocus) {
                            panel.setActive(false);
                            panel.changed = false;
                        }
                    break;
            }
        }
    }
}
