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
        // Cancelling saves and applies the switches exactly as confirming does. Reset first so
        // earlier bits don't survive.
        activity.selectMask = 0;
        // Each unchecked switch sets one bit, from J = 1 up to Sec = 65536. Example: only Drop and
        // Mil unchecked gives 18.
        if (!activity.switchJ.isChecked()) activity.selectMask++;
        if (!activity.switchDrop.isChecked()) activity.selectMask += 2;
        if (!activity.switchPath.isChecked()) activity.selectMask += 4;
        if (!activity.switchMoa.isChecked()) activity.selectMask += 8;
        if (!activity.switchMil.isChecked()) activity.selectMask += 16;
        if (!activity.switchClk.isChecked()) activity.selectMask += 32;
        if (!activity.switchClk10.isChecked()) activity.selectMask += 64;
        if (!activity.switchClk15.isChecked()) activity.selectMask += 128;
        if (!activity.switchClk20.isChecked()) activity.selectMask += 256;
        if (!activity.switchClk25.isChecked()) activity.selectMask += 512;
        if (!activity.switchClk30.isChecked()) activity.selectMask += 1024;
        if (!activity.switchClk35.isChecked()) activity.selectMask += 2048;
        if (!activity.switchDev.isChecked()) activity.selectMask += 4096;
        if (!activity.switchDerMoa.isChecked()) activity.selectMask += 8192;
        if (!activity.switchDevMil.isChecked()) activity.selectMask += 16384;
        if (!activity.switchClkDev.isChecked()) activity.selectMask += 32768;
        if (!activity.switchSec.isChecked()) activity.selectMask += 65536;
        // Saved before populateTables; keep this bit order identical to
        // TablesSelectConfirmListener.
        activity.prefsEditor.putInt("select", activity.selectMask).apply();
        activity.voiceDialog.dismiss();
        activity.populateTables();
    }
}
