/*
 * Shows a splash screen with the app version and a clickable logo, then posts a deferred task to
 * run after 2.5 seconds. It also reads the "prima" first-run preference and inflates the
 * unit-setting dialog view for later use. Pressing back starts BalisticaActivity at once and
 * closes the splash.
 */
package com.velbebex.balistic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ballistic.ui.ActionClickListener;
import app.ballistic.ui.DeferredTask;

public class Splash_balistica extends Activity {

    public View unitDialogView;
    public AlertDialog  dialog;
    public Boolean firstRun = false;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;

    @Override
    @SuppressLint({"InflateParams", "CommitPrefEdits"})
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ballistic_splash);

        TextView versione = this.findViewById(R.id.text_ver);
        String version = this.getString(R.string.versione) + " 3.41";
        versione.setText(version);
        ImageView logo = this.findViewById(R.id.imgLogo);
        logo.setOnClickListener(new ActionClickListener(1, this));

        int SPLASH_DISPLAY_LENGTH = 2500;
        // Runs after 2500 ms on this thread's looper; the task is given this activity.
        new Handler().postDelayed(new DeferredTask(8, this), SPLASH_DISPLAY_LENGTH);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();
        LayoutInflater inflater = LayoutInflater.from(this);
        this.unitDialogView = inflater.inflate(R.layout.balistica_allert_set_unita, null, false);
        // The "prima" flag defaults to false when the preference has never been written.
        this.firstRun = preferences.getBoolean("prima",false);
    }



    /**
     * Back skips the wait; finish() removes the splash from the back stack.
     */
    @Override
    public final void onBackPressed() {
        Intent bal = new Intent(this, BalisticaActivity.class);
        this.startActivity(bal);
        this.finish();
    }
}
