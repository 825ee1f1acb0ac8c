/*
 * Switches the activity to preset 5 on click. It relabels the menu item, points setPrefs and
 * setEditor at the "set5" preferences file, and records 5 as the current and persisted set. It
 * then closes the set dialog and reloads.
 */
package app.ballistic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.R;

/**
 * Listener che seleziona il preset SET5.
 */
public final class SetFiveClickListener implements View.OnClickListener {

    public final BalisticaActivity activity;

    public SetFiveClickListener(BalisticaActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onClick(View v) {
        activity.menu.findItem(R.id.set).setTitle("SET5");
        activity.setPrefs = activity.getSharedPreferences("set5", Context.MODE_PRIVATE);
        // A new editor is taken from the newly chosen file, so later writes through setEditor go
        // to "set5".
        activity.setEditor = activity.setPrefs.edit();
        activity.currentSet = 5;
        activity.defaultEditor.putInt("setPref", 5).apply();
        activity.setDialog.dismiss();
        // Called last, so it runs after every set field already points at preset 5.
        activity.loadSet();
    }
}
