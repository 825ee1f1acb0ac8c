package app.ballistic.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velbebex.balistic.BalisticaActivity;

import java.util.Objects;

/** Gestore delle selezioni dello spinner del passo click:
 *  imposta un valore fisso del click (0.250, 0.125, 0.3438, 0.1719)
 *  oppure lascia editabile il campo per inserimento manuale. */
public final class ClickSelectListener implements AdapterView.OnItemSelectedListener {
    public final BalisticaActivity activity; /** Riferimento all'activity per aggiornare il clickSize */
    public final EditText text;              /** Campo di testo click (abilitato/disabilitato a seconda della selezione) */

    public ClickSelectListener(final BalisticaActivity act, final EditText input) {
        activity = act;
        text = input;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long id) {
        // Positions 0 to 3 fix the step and lock the field. Any position above 4 changes nothing
        // and keeps the previous step.
        if (position == 0) {
            activity.clickValue = 0.250;
            text.setText("0.250");
            text.setEnabled(false);
        }
        if (position == 1) {
            activity.clickValue = 0.125;
            text.setText("0.125");
            text.setEnabled(false);
        }
        if (position == 2) {
            activity.clickValue = 0.3438;
            text.setText("0.3438");
            text.setEnabled(false);
        }
        if (position == 3) {
            activity.clickValue = 0.1719;
            text.setText("0.1719");
            text.setEnabled(false);
        }
        // Manuale — carica il valore salvato nel preset attivo
        if (position == 4) {
            // With no saved value the default "0.125" is used and shown back as "0.125". Commas
            // become dots. An unparseable stored value throws NumberFormatException, which is not
            // caught here.
            final String clickString = activity.setPrefs.getString("click", "0.125");
            activity.clickValue = Double.valueOf(Objects.requireNonNull(clickString).replace(",", "."));
            text.setText(String.valueOf(activity.clickValue));
            text.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> arg0) {
    }
}
