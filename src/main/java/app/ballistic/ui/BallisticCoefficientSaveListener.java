package app.ballistic.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velbebex.balistic.BalisticaActivity;

/** Saves the entered ballistic coefficient, recalculates and closes its dialog. */
public final class BallisticCoefficientSaveListener implements View.OnClickListener {

    public final BalisticaActivity activity;
    public final TextView valueView;

    public BallisticCoefficientSaveListener(BalisticaActivity act, TextView input) {
        this.activity = act;
        this.valueView = input;
    }

    @Override
    public void onClick(View view) {
        // The comma is normalised before the empty check, so the saved text always uses a dot.
        final String inputString = valueView.getText().toString().replace(",", ".");
        if (!inputString.isEmpty()) {
            double value = 0;
            try {
                value = Double.parseDouble(inputString);
            } catch (NumberFormatException e) {
                // On a parse failure the exception text is shown and nothing is assigned.
                Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            // A value of zero or below is not taken, saves nothing and keeps the dialog open.
            if (value > 0) {
                activity.ballisticCoefficient = value;
                activity.bcEdit.setText(String.valueOf(activity.ballisticCoefficient));
                // Stores the normalised text under "bc", not the formatted double; apply() writes
                // asynchronously.
                activity.setEditor.putString("bc", inputString).apply();
                activity.calculate();
                activity.coefficientDialog.dismiss();
            }
        }
    }
}
