package app.ballistic.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener generico che dismette un dialog quando viene premuto il suo pulsante.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses only the dialog given at construction, whichever view carries this listener.
        dialog.dismiss();
    }
}
