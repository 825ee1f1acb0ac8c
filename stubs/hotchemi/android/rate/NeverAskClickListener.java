// Stand-in for the rate-the-app library's "never" button: the prompt does not show again.
package hotchemi.android.rate;

import android.content.Context;
import android.content.DialogInterface;

public final class NeverAskClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final OnClickButtonListener listener;

    public NeverAskClickListener(Context context, OnClickButtonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Turns the prompt off for good. */
    static void stop(Context context) {
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putBoolean("android_rate_is_agree_show_dialog", false).apply();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        stop(context);
        if (listener != null) {
            listener.onClickButton(which);
        }
    }
}
