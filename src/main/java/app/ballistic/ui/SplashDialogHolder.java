package app.ballistic.ui;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.velbebex.balistic.Splash_balistica;

/**
 * Conserva i riferimenti alla splash screen, al builder del dialog e all'ImageView.
 */
public final class SplashDialogHolder {
    /**
     * Only stores the three references; holding the splash activity keeps it reachable as long as
     * this holder is.
     */
    public final Splash_balistica splash;
    public final AlertDialog.Builder builder;
    public final ImageView imageView;

    public SplashDialogHolder(Splash_balistica splash, AlertDialog.Builder builder, ImageView imageView) {
        this.splash = splash;
        this.builder = builder;
        this.imageView = imageView;
    }
}
