package app.ballistic.ui;

import android.content.DialogInterface;

/** Listener che si limita a chiudere il dialog. */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Ignores which button was pressed; every click only dismisses the dialog.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
