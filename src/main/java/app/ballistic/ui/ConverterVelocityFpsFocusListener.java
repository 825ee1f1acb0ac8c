/*
 * Clears the fps field when it gains focus and runs da_fps when it loses focus.
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.Convertitore;

/**
 * Listener onFocusChange sul campo fps.
 */
public final class ConverterVelocityFpsFocusListener implements View.OnFocusChangeListener {

    public final Convertitore converter;

    public ConverterVelocityFpsFocusListener(Convertitore converter) {
        this.converter = converter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Blanking on focus means the user starts typing into an empty field rather than after
            // the old value.
            converter.edfps.setText(null);
        } else {
            converter.da_fps();
        }
    }
}
