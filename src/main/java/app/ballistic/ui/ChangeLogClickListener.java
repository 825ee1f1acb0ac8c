/*
 * Opens a second dialog when the About dialog's ChangeLog button is pressed. Its title is a
 * resource prefix plus the version 3.41 and its message is the release-notes resource; the
 * fragment supplies the strings and the activity context builds the dialog.
 */
package app.ballistic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velbebex.balistic.R;

public final class ChangeLogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final SettingsFragment fragment;

    public ChangeLogClickListener(SettingsFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsFragment fragment = this.fragment;
        Context activity = this.context;
        AlertDialog.Builder nBuilder = new AlertDialog.Builder(activity);
        nBuilder.setTitle(fragment.getString(R.string.nov_ver) + " 3.41");
        nBuilder.setMessage(R.string.info_new);
        nBuilder.setPositiveButton(R.string.ok, new DismissDialogListener());
        nBuilder.create().show();
    }
}
