/*
 * Opens this app's store listing when the About dialog's rate button is pressed. It tries the
 * market: scheme first and falls back to the web listing URL if no activity handles that intent;
 * with a null context it does nothing.
 */
package app.ballistic.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import util.StringUtil;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateAppClickListener(Activity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        if (context != null) {
            Uri uri = Uri.parse(StringUtil.builderOf("market://details?id=").append(context.getPackageName()).toString());
            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
            // These flags open the listing in a new task each time and keep it out of the history
            // stack.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // This fallback intent carries none of the flags set above.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringUtil.builderOf("http://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString())));
            }
        }
    }
}
