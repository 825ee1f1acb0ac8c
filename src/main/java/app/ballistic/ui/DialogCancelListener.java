/*
 * Reruns activity.calculate() whenever the dialog is cancelled, for example by Back or a touch
 * outside it.
 */
package app.ballistic.ui;

import android.content.DialogInterface;

import com.velbebex.balistic.BalisticaActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BalisticaActivity activity;

    public DialogCancelListener(BalisticaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.calculate();
    }
}
