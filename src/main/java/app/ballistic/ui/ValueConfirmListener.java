/*
 * Confirms a custom click value from the dialog. A positive number is stored as clickValue and
 * saved to the current set along with posspin 4. The calculation then reruns and clickDialog
 * closes.
 */
package app.ballistic.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velbebex.balistic.BalisticaActivity;

/**
 * Listener che conferma il valore del click inserito dall'utente.
 */
public final class ValueConfirmListener implements View.OnClickListener {

    public final BalisticaActivity activity;
    public final TextView input;

    public ValueConfirmListener(BalisticaActivity activity, TextView input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        String inputStr = input.getText().toString();
        double val = 0;
        // Empty text does nothing and leaves the dialog open.
        if (!inputStr.isEmpty()) {
            try {
                // Commas become dots, so "0,25" is read as 0.25.
                val = Double.parseDouble(inputStr.replace(",", "."));
            } catch (NumberFormatException e) {
                // Unparsable text shows the exception message in a toast and leaves val at 0. The
                // check below then skips saving, and the dialog stays up.
                Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            // Zero and negative values are rejected the same way, with no message.
            if (val > 0) {
                activity.clickValue = val;
                // Stores the parsed number, which loadSet parses back whatever the locale.
                activity.setEditor.putString("click", String.valueOf(val)).apply();
                activity.setEditor.putInt("posspin", 4).apply();
                activity.calculate();
                activity.clickDialog.dismiss();
            }
        }
    }
}
