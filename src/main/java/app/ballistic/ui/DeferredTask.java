/*
 * Holds an int kind and an Object target; run() casts the target to the type that kind needs and
 * acts on it. Any other kind falls through to default and does nothing. The cast is unchecked, so
 * a target of the wrong type fails with ClassCastException only when the task runs, not when it is
 * created.
 */
package app.ballistic.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.velbebex.balistic.R;
import com.velbebex.balistic.Splash_balistica;

/**
 * A task posted for later; the kind chooses what it does with the target.
 * 4: shows the soft keyboard for the target view. 8: shows the splash screen's start dialog.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(view, 0);
                break;
            }
            case 8: {
                Splash_balistica splash = (Splash_balistica) target;
                // The logo or Back may already have left the splash.
                if (splash.isFinishing()) {
                    break;
                }
                // A click on the banner goes to OpenWebsiteClickListener, which is given the
                // splash.
                ImageView banner = new ImageView(splash);
                banner.setImageResource(R.drawable.banner2019);
                banner.setOnClickListener(new OpenWebsiteClickListener(splash));
                // SplashDialogHolder bundles the splash, a fresh AlertDialog.Builder and the
                // banner; the chained calls below read them back from the holder to build and show
                // the dialog.
                SplashDialogHolder holder = new SplashDialogHolder(splash, new AlertDialog.Builder(splash), banner);
                // The positive button hands the splash to SplashStartListener, and show() is the
                // last call in the chain.
                holder.builder.setTitle(R.string.app_name)
                        .setView(holder.imageView)
                        .setPositiveButton(R.string.ok, new SplashStartListener(holder.splash))
                        .show();
                break;
            }
            default:
                break;
        }
    }
}
