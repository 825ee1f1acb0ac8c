/*
 * Runs the converter's da_ms step whenever the m/s field loses focus.
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.Convertitore;

/**
 * Listener onFocusChange sul campo m/s.
 */
public final class ConverterVelocityMsFocusListener implements View.OnFocusChangeListener {

    public final Convertitore converter;

    public ConverterVelocityMsFocusListener(Convertitore converter) {
        this.converter = converter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Unlike the fps listener, gaining focus leaves the current text in place.
        if (!hasFocus) {
            converter.da_ms();
        }
    }
}
