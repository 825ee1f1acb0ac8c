/*
 * Runs the converter's da_gram step when the keyboard's Done action fires on the grams field.
 */
package app.ballistic.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velbebex.balistic.Convertitore;

/**
 * Listener per EditorAction sul campo grams.
 */
public final class ConverterWeightGramsEditorListener implements TextView.OnEditorActionListener {

    public final Convertitore converter;

    public ConverterWeightGramsEditorListener(Convertitore converter) {
        this.converter = converter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            converter.da_gram();
        }
        // Returning false leaves the action unconsumed, so the platform's default Done handling
        // still runs after da_gram.
        return false;
    }
}
