/*
 * Routes a checked-state change by mode. In mode 0 the target is the splash activity: once the
 * button becomes checked, it stores unit "0", sets prima to true, closes the dialog and starts
 * BalisticaActivity. In any other mode the target is a Chip, and the event is passed to the chip's
 * internal listener.
 */
package app.ballistic.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.Splash_balistica;
import com.google.android.material.chip.Chip;

/**
 * Dispatcher generico per OnCheckedChangeListener.
 * mode 0: radioButton_m nella splash screen, salva unita_misura = 0
 * altrimenti: delega al listener interno del Chip
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback because both an Activity and a View implement it. The concrete
     * class must match mode, or the cast in onCheckedChanged throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public CheckedChangeDispatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: {
                Splash_balistica splash = (Splash_balistica) target;
                // Unchecking does nothing; only the change to checked commits the unit choice.
                if (isChecked) {
                    splash.prefsEditor.putString("unita_misura", "0").apply();
                    splash.prefsEditor.putBoolean("prima", true).apply();
                    splash.dialog.dismiss();
                    splash.finish();
                    splash.startActivity(new Intent(splash, BalisticaActivity.class));
                }
                break;
            }
            default: {
                Chip chip = (Chip) target;
                // Nothing is forwarded when the chip has no listener of its own.
                CompoundButton.OnCheckedChangeListener listener = chip.onCheckedChangeListenerInternal;
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                break;
            }
        }
    }
}
