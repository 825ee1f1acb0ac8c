/*
 * Handles the splash dialog's button. If firstRun is set, it goes straight to BalisticaActivity.
 * Otherwise it shows a non-cancelable dialog built around unitDialogView, with one radio button
 * wired to CheckedChangeDispatcher mode 0 and the other to SplashUnitCheckListener. Each of those
 * listeners saves its unit code, dismisses splash.dialog and leaves the splash.
 */
package app.ballistic.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.R;
import com.velbebex.balistic.Splash_balistica;

/**
 * Listener del pulsante del dialog nella splash screen.
 */
public final class SplashStartListener implements DialogInterface.OnClickListener {

    public final Splash_balistica splash;

    public SplashStartListener(Splash_balistica splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (splash.firstRun) {
            splash.finish();
            dialog.dismiss();
            splash.startActivity(new Intent(splash, BalisticaActivity.class));
        } else {
            CompoundButton radioM = (RadioButton) splash.unitDialogView.findViewById(R.id.radioButton_m);
            CompoundButton radioI = (RadioButton) splash.unitDialogView.findViewById(R.id.radioButton_i);
            View dialogView = splash.unitDialogView;
            if (dialogView != null) {
                // A view can have only one parent, so unitDialogView is detached from any earlier
                // dialog before it is set on the new one. Adding an attached view again throws
                // IllegalStateException.
                ViewGroup parent = (ViewGroup) dialogView.getParent();
                if (parent != null) {
                    parent.removeView(splash.unitDialogView);
                }
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(splash);
            builder.setView(splash.unitDialogView);
            // Back presses and outside taps cannot close the dialog; the radio listeners dismiss
            // it through splash.dialog.
            builder.setCancelable(false);
            // Stored on the splash so the radio listeners can reach and dismiss it.
            splash.dialog = builder.create();
            splash.dialog.show();
            radioM.setOnCheckedChangeListener(new CheckedChangeDispatcher(splash, 0));
            radioI.setOnCheckedChangeListener(new SplashUnitCheckListener(splash));
        }
    }
}
