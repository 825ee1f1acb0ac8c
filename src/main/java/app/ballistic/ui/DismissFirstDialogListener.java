package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.BalisticaActivity;

/**
 * Listener che chiude {@code calibDialog}.
 */
public final class DismissFirstDialogListener implements View.OnClickListener {

    public final BalisticaActivity activity;

    public DismissFirstDialogListener(BalisticaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.clickDialog must be non-null by the time this button is clicked.
        activity.clickDialog.dismiss();
    }
}
