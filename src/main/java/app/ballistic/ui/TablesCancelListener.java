/*
 * When the column dialog is cancelled, packs the seventeen switches into the selection bitmask,
 * saves it under "select", closes voiceDialog and rebuilds the tables. TablesSelectConfirmListener
 * does the same on confirm, so leaving the dialog either way stores the same encoding.
 */
package app.ballistic.ui;

import android.content.DialogInterface;

import com.velbebex.balistic.TablesActivity;

/**
 * Listener che salva le selezioni e ricostruisce la tabella quando il dialog
 * viene annullato senza conferma.
 */
public final class TablesCancelListener implements DialogInterface.OnCancelListener {

    public final TablesActivity activity;

    public TablesCancelListener(TablesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A bit is set for each unchecked switch, from 1 for switchJ up to 65536 for switchSec.
        // All checked gives 0, all unchecked gives 131071, and only switchDrop and switchMil
        // unchecked give 2 + 16 = 18.
        activity.selection = 0;
        if (!activity.switchJ.isChecked()) activity.selection++;
        if (!activity.switchDrop.isChecked()) activity.selection += 2;
        if (!activity.switchPath.isChecked()) activity.selection += 4;
        if (!activity.switchMoa.isChecked()) activity.selection += 8;
        if (!activity.switchMil.isChecked()) activity.selection += 16;
        if (!activity.switchClk.isChecked()) activity.selection += 32;
        if (!activity.switchClk10.isChecked()) activity.selection += 64;
        if (!activity.switchClk15.isChecked()) activity.selection += 128;
        if (!activity.switchClk20.isChecked()) activity.selection += 256;
        if (!activity.switchClk25.isChecked()) activity.selection += 512;
        if (!activity.switchClk30.isChecked()) activity.selection += 1024;
        if (!activity.switchClk35.isChecked()) activity.selection += 2048;
        if (!activity.switchDev.isChecked()) activity.selection += 4096;
        if (!activity.switchDerMoa.isChecked()) activity.selection += 8192;
        if (!activity.switchDevMil.isChecked()) activity.selection += 16384;
        if (!activity.switchClkDev.isChecked()) activity.selection += 32768;
        if (!activity.switchSec.isChecked()) activity.selection += 65536;
        // Stored before the dialog closes and the tables are rebuilt, so the saved mask already
        // holds the new choice.
        activity.prefsEditor.putInt("select", activity.selection).apply();
        activity.voiceDialog.dismiss();
        activity.populateTables();
    }
}
