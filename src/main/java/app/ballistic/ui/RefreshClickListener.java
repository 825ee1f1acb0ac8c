/*
 * Forwards a click on its view to activity.showAngleConverter().
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.BalisticaActivity;

public final class RefreshClickListener implements View.OnClickListener {
    public final BalisticaActivity activity;

    public RefreshClickListener(BalisticaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showAngleConverter();
    }
}
