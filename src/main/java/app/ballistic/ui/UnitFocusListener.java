package app.ballistic.ui;

import android.view.View;
import android.widget.EditText;

import com.velbebex.balistic.BalisticaActivity;

/** Aggiorna il diametro scope (in millimetri o pollici, a seconda del sistema unità)
 *  quando il campo perde il focus, e salva il valore inserito nel preset. */
public final class UnitFocusListener implements View.OnFocusChangeListener {
    public final BalisticaActivity activity; /** Riferimento all'activity per aggiornare i campi scope */
    public final EditText text;              /** Campo di testo del valore scope */

    public UnitFocusListener(final BalisticaActivity act, final EditText input) {
        activity = act;
        text = input;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Acts when focus leaves, so it stores what the user typed. Empty text changes nothing.
        if (!hasFocus) {
            final String temp = text.getText().toString().replace(",", ".");
            if (!temp.isEmpty()) {
                // Commas become dots, so "1,5" reads as 1.5. Text that does not parse changes
                // nothing.
                double value = 1;

                try {
                    value = Double.parseDouble(temp.replace(",", "."));
                } catch(final NumberFormatException ignored) {
                    return;
                }

                // "0" is taken as millimetres and any other value as inches. For example, 30 mm
                // gives about 1.1811 in.
                if (activity.unitSystem.equals("0")) {
                    activity.scopeHeightMm = value;
                    activity.scopeHeightInches = activity.scopeHeightMm * 0.0393700787;
                    activity.setEditor.putString("scope_mm", Double.toString(value)).apply();
                } else {
                    activity.scopeHeightInches = value;
                    activity.scopeHeightMm = activity.scopeHeightInches * 25.400000025908;
                    activity.setEditor.putString("scope_in", Double.toString(value)).apply();
                }
            }
        }
    }
}
