/*
 * Shows the About dialog when its preference is clicked. It builds an HTML summary from string
 * resources and a hard-coded version number, and shows it in a TextView whose links can be tapped.
 * It then wires three buttons: the neutral one hands off to RateAppClickListener, the negative one
 * to ChangeLogClickListener, which opens a second dialog, and the positive one has no listener, so
 * it only closes the dialog.
 */
package app.ballistic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.velbebex.balistic.R;

import util.StringUtil;

public final class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public AboutPreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment it = this.fragment;
        Activity activity = it.getActivity();
        // The version literal here is the same one ChangeLogClickListener puts in its title, so
        // the two must be changed together.
        Spanned text = Html.fromHtml(StringUtil.builderOf("<b>").append(it.getString(R.string.app_name))
                .append("</b><br />by appmaker.example</b><br />").append(it.getString(R.string.versione)).append(" ")
                .append("3.41").append("<br/>").append(it.getString(R.string.per_maggiori)).append("<br/>")
                .append(it.getString(R.string.visita_pagina)).append("<br/><br/><b><h4> ")
                .append(it.getString(R.string.news_pagina)).append("<br/><br/> ")
                .append(it.getString(R.string.per_novita)).append("<br/></b></h4>").toString());
        TextView aboutTextView = new TextView(it.getActivity());
        aboutTextView.setText(text);
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // These padding values are raw pixels, not dp.
        aboutTextView.setPadding(15, 40, 15, 20);
        AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(it.getActivity());
        aboutDialogBuilder.setIcon(R.drawable.icona2);
        aboutDialogBuilder.setView(aboutTextView);
        aboutDialogBuilder.setTitle(it.getString(R.string.pref_support_about));
        aboutDialogBuilder.setNeutralButton(R.string.rate_me, new RateAppClickListener(activity));
        aboutDialogBuilder.setPositiveButton("Exit", null);
        aboutDialogBuilder.setNegativeButton("ChangeLog", new ChangeLogClickListener(it, activity));
        aboutDialogBuilder.show();
        // Returning true marks the preference click as handled.
        return true;
    }
}
