/*
 * Confirms which columns the firing table shows. It packs the seventeen switches into the
 * selection bitmask, saves it under "select", closes voiceDialog and rebuilds the tables.
 * TablesCancelListener computes the same mask when the dialog is cancelled, so both exits store
 * one encoding.
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.TablesActivity;

/**
 * Listener che conferma le selezioni dei campi da includere
 * nella tabella di tiro e ricostruisce l'intera tabella.
 */
public final class TablesSelectConfirmListener implements View.OnClickListener {

    public final TablesActivity activity;

    public TablesSelectConfirmListener(TablesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each unchecked switch adds its own power of two, from 1 for switchJ to 65536 for
        // switchSec. With only switchJ, switchMoa and switchSec unchecked, selection is 1 + 8 +
        // 65536 = 65545; with every switch checked it stays 0.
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
        // The mask is saved before populateTables runs.
        activity.prefsEditor.putInt("select", activity.selection).apply();
        activity.voiceDialog.dismiss();
        activity.populateTables();
    }
}
