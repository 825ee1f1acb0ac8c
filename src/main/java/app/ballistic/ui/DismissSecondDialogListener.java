/*
 * Closes the activity's loadDialog when the view it is attached to is clicked.
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.BalisticaActivity;

/**
 * Listener che chiude {@code loadDialog}.
 */
public final class DismissSecondDialogListener implements View.OnClickListener {

    public final BalisticaActivity activity;

    public DismissSecondDialogListener(BalisticaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // loadDialog must already be assigned when the click arrives; if it is null, this line
        // throws NullPointerException.
        activity.loadDialog.dismiss();
    }
}
