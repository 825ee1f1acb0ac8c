/*
 * Closes the activity's coefficientDialog on click, leaving the coefficient and its saved value
 * unchanged.
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.BalisticaActivity;

/**
 * Dismisses the ballistic coefficient dialog.
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    public final BalisticaActivity activity;

    public DismissDialogClickListener(BalisticaActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.coefficientDialog.dismiss();
    }
}
