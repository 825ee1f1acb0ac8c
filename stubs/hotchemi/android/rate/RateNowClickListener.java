// Stand-in for the rate-the-app library's "rate now" button: opens the store page, ends the prompt.
package hotchemi.android.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class RateNowClickListener implements DialogInterface.OnClickListener {
    public final DialogOptions options;
    public final Context context;
    public final OnClickButtonListener listener;

    public RateNowClickListener(DialogOptions options, Context context, OnClickButtonListener listener) {
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException noStore) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
        NeverAskClickListener.stop(context);
        if (listener != null) {
            listener.onClickButton(which);
        }
    }
}
