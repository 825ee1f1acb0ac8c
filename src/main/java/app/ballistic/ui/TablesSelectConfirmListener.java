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
        // Reset first so bits from an earlier selection don't survive.
        activity.selectMask = 0;
        // Each unchecked switch sets one bit, from J = 1 up to Sec = 65536. Example: only Drop and
        // Mil unchecked gives 2 + 16 = 18; all checked gives 0.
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
        // Saved before populateTables. TablesCancelListener builds the same mask; keep the two bit
        // orders in step.
        activity.prefsEditor.putInt("select", activity.selectMask).apply();
        activity.voiceDialog.dismiss();
        activity.populateTables();
    }
}
