// Stand-in for the rate-the-app library's "later" button: restarts the remind interval.
package hotchemi.android.rate;

import android.content.Context;
import android.content.DialogInterface;

public final class RemindLaterClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final OnClickButtonListener listener;

    public RemindLaterClickListener(Context context, OnClickButtonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_remind_interval", System.currentTimeMillis()).apply();
        if (listener != null) {
            listener.onClickButton(which);
        }
    }
}
