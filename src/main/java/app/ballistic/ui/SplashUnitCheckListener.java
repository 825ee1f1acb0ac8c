/*
 * When the second unit radio button becomes checked, stores unita_misura "1" and prima true,
 * closes the unit dialog, finishes the splash and starts BalisticaActivity. It mirrors mode 0 of
 * CheckedChangeDispatcher, which stores "0".
 */
package app.ballistic.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.Splash_balistica;

/**
 * Listener per il radioButton_i nella splash screen: salva unita_misura = 1.
 */
public final class SplashUnitCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Splash_balistica splash;

    public SplashUnitCheckListener(Splash_balistica splash) {
        this.splash = splash;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored; only the change to checked commits the unit.
        if (isChecked) {
            splash.prefsEditor.putString("unita_misura", "1").apply();
            splash.prefsEditor.putBoolean("prima", true).apply();
            splash.dialog.dismiss();
            splash.finish();
            splash.startActivity(new Intent(splash, BalisticaActivity.class));
        }
    }
}
