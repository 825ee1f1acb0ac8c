package app.ballistic.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.velbebex.balistic.R;

/** PreferenceFragment per la schermata impostazioni.
 *  Collega i campi email e unita_misura al listener di cambio valore, e imposta
 *  il listener di click sulla preference di supporto. */
public final class SettingsFragment extends PreferenceFragment {
    /** Listener condiviso per i cambi di valore delle preference */
    public static final PreferenceChangeListener changeListener = new PreferenceChangeListener();

    /** Applica changeListener a una preference e lo invoca subito con il valore salvato */
    public static void bindSummary(final Preference preference) {
        // The listener runs once straight away with the stored string, or "" when the key is
        // absent, so its handling covers the saved value before any user change.
        preference.setOnPreferenceChangeListener(changeListener);
        changeListener.onPreferenceChange(
                preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be loaded first. findPreference returns null for keys it does not define,
        // and the calls below would then throw NullPointerException.
        addPreferencesFromResource(R.xml.preferences);
        bindSummary(findPreference("email"));
        bindSummary(findPreference("unita_misura"));
        final Preference preference = getPreferenceManager().findPreference(getString(R.string.pref_support_about));
        preference.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
    }
}
