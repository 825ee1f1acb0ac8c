/*
 * Opens a fixed web page through a VIEW intent, started from the splash activity passed in at
 * construction.
 */
package app.ballistic.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbebex.balistic.Splash_balistica;

/** Apre il browser sulla pagina dei prodotti */
public final class OpenWebsiteClickListener implements View.OnClickListener {
    public final Splash_balistica splashActivity; /** Riferimento allo splash per avviare l'Intent */

    public OpenWebsiteClickListener(final Splash_balistica act) {
        splashActivity = act;
    }

    @Override
    public void onClick(final View v) {
        final Splash_balistica splashActivity = this.splashActivity;
        // The intent carries only an action and a URI, so the system picks the app; if none can
        // handle it, startActivity throws.
        final Intent browserIntent = new Intent("android.intent.action.VIEW");
        browserIntent.setData(Uri.parse("https://www.store.example/prodotti/"));
        splashActivity.startActivity(browserIntent);
    }
}
