/*
 * Switches the calculator to preset 4 on click: the menu title, the preference file behind the
 * preset, the current set number and the remembered choice are updated before the dialog closes
 * and loadSet runs.
 */
package app.ballistic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.R;

/** Seleziona il Preset 4 (rifle set 4) */
public final class SetFourClickListener implements View.OnClickListener {
    public final BalisticaActivity activity; /** Riferimento all'activity per cambiare preset */

    public SetFourClickListener(final BalisticaActivity act) {
        activity = act;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onClick(final View v) {
        activity.menu.findItem(R.id.set).setTitle("SET4");
        activity.setPrefs = activity.getSharedPreferences("set4", Context.MODE_PRIVATE);
        // The editor is taken from the new file, so later writes through setEditor go to set4
        // rather than to the previous preset.
        activity.setEditor = activity.setPrefs.edit();
        activity.currentSet = 4;
        activity.defaultEditor.putInt("setPref", 4).apply();
        activity.setDialog.dismiss();
        activity.loadSet();
    }
}
