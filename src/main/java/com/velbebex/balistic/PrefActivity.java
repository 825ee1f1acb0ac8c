/*
 * Shows SettingsFragment as the whole content view of the activity, using the framework fragment
 * manager.
 */
package com.velbebex.balistic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ballistic.ui.SettingsFragment;

/**
 * The settings screen: hosts SettingsFragment. BalisticaActivity starts it for result 60 and
 * reloads its settings when it returns.
 */
public class PrefActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding only on a fresh start keeps the restored fragment from being replaced by a new
        // one after recreation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
