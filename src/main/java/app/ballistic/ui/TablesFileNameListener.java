package app.ballistic.ui;

import android.app.AlertDialog;
import android.view.View;

import com.velbebex.balistic.TablesActivity;

/**
 * Listener che conferma il nome del file e avvia l'esportazione CSV.
 */
public final class TablesFileNameListener implements View.OnClickListener {

    public final TablesActivity activity;
    public final AlertDialog dialog;

    public TablesFileNameListener(TablesActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.fileName = activity.fileNameEdit.getText().toString();
        // An empty name gets a default: weaponName "A" and calibreName "B" give "A - B" +
        // formatDate(0); exportTable(2) adds ".csv". A typed name is used exactly as entered.
        if (activity.fileName.length() < 1) {
            activity.fileName = activity.weapon + " - " + activity.ogiva + activity.formatDate(0);
        }
        activity.exportTable(2);
        dialog.dismiss();
    }
}
