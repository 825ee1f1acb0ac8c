/*
 * Converts muzzle velocity between metres per second and feet per second and bullet mass between
 * grams and grains, and derives kinetic energy in joules and foot-pounds. Each unit method parses
 * its own field, writes the matching field in the other unit and then calls calcola, which reads
 * the metric fields back to compute energy. The Double fields are shared scratch values
 * overwritten on every call. onCreate fills the fields from intent extras and only then attaches
 * the editor and focus listeners, which receive this activity.
 */
package com.velbebex.balistic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ballistic.ui.ConverterVelocityMsEditorListener;
import app.ballistic.ui.ConverterVelocityFpsEditorListener;
import app.ballistic.ui.ConverterWeightGramsEditorListener;
import app.ballistic.ui.ConverterWeightGrainsEditorListener;
import app.ballistic.ui.ConverterVelocityMsFocusListener;
import app.ballistic.ui.ConverterVelocityFpsFocusListener;
import app.ballistic.ui.ConverterFocusListener;
import app.ballistic.ui.ConverterFocusToggleListener;

import java.util.Locale;
import java.util.Objects;

public class Convertitore extends AppCompatActivity {

    public final static int UNSET = 0;

    public EditText edMs, editTextG;
    public EditText edGrani, edfps;
    public TextView edFoot, editTextJ;

    public Double ms=0.0, fps=0.0, grani=0.0, gram=0.0, Joule=0.0;

    public boolean isIlluminato=true;

    /**
     * Computes energy from the metric velocity and gram fields only, so the imperial fields matter
     * only after a unit method has copied them across. An empty field or a non-positive mass
     * leaves both energy outputs unchanged.
     */
    public final void calcola () {
        try {
            String s = edMs.getText().toString();
            if (s.isEmpty()) return;
            ms = Double.valueOf(s);
            s = editTextG.getText().toString();
            if (s.isEmpty()) return;
            gram = Double.valueOf(s);
            if (!(gram > 0)) return;
            // Kinetic energy is half of mass times velocity squared, with grams divided by 1000 to
            // give kilograms. For example, 300 m/s and 0.2 g give 300 * 300 * 0.2 / 2000 = 9.0 J.
            Joule = ms * ms * gram / 2000;
            editTextJ.setText(String.format(Locale.getDefault(), "%.2f", Joule));
            // Some default locales format "%.2f" with a decimal comma, such as "9,00". Replacing
            // the comma keeps the text readable by Double.valueOf, and this pattern recurs after
            // every format call below.
            String app1 =editTextJ.getText().toString();
            app1 = app1.replace(",", ".");
            editTextJ.setText(app1);
            // Converts joules to foot-pounds, so 9.0 J is shown as "6.64".
            edFoot.setText(String.format(Locale.getDefault(), "%.2f", Joule*0.737562149));
            app1 =edFoot.getText().toString();
            app1 = app1.replace(",", ".");
            edFoot.setText(app1);
        } catch (Exception e) {
            // A parse failure, such as text that is not a number, surfaces as a short toast and
            // stops the calculation.
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the m/s field to fps and recomputes energy. 300 m/s becomes 300 * 3.2808399 =
     * 984.25197, shown as "984.25".
     */
    public final void da_ms () {

        String app1 = edMs.getText().toString();
        // Empty text becomes "0", which sends control to the fallback branch instead of throwing.
        if (app1.isEmpty()) app1="0";
        try {
            ms = Double.valueOf (app1);
            if (ms > 0) {
                fps = ms*3.2808399;
                edfps.setText(String.format(Locale.getDefault(), "%.2f", fps));
                app1 =edfps.getText().toString();
                app1 = app1.replace(",", ".");
                edfps.setText(app1);
                calcola();
            } else {
                app1 = edfps.getText().toString();
                if (app1.isEmpty()) app1="0";
                fps = Double.valueOf (app1);
                if (fps > 0)
                    da_fps ();
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Mirror of da_ms: 0.3048 is the exact number of metres in a foot. A positive fps value is
     * written to the m/s field before calcola reads it.
     */
    public final void da_fps () {

        String app1 = edfps.getText().toString();
        if (app1.isEmpty()) app1="0";
        try {
            fps = Double.valueOf (app1);
            if (fps > 0) {
                ms = fps*0.3048;
                edMs.setText(String.format(Locale.getDefault(), "%.2f", ms));
                app1 =edMs.getText().toString();
                app1 = app1.replace(",", ".");
                edMs.setText(app1);
                calcola();
            } else {
                app1 = edMs.getText().toString();
                if (app1.isEmpty()) app1="0";
                ms = Double.valueOf (app1);
                if (ms > 0)
                    da_ms ();
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Converts grams to grains with three decimals, so 0.2 g becomes 3.0864716, shown as "3.086".
     * Otherwise it falls back to the grain field in the same way as the velocity pair.
     */
    public final void da_gram () {

        String app1 = editTextG.getText().toString();
        if (app1.isEmpty()) app1="0";
        try {
            gram = Double.valueOf (app1);
            if (gram > 0) {
                grani = gram * 15.432358;
                edGrani.setText(String.format(Locale.getDefault(), "%.3f", grani));
                app1 = edGrani.getText().toString();
                app1 = app1.replace(",", ".");
                edGrani.setText(app1);
                calcola();
            } else {
                app1 =edGrani.getText().toString();
                if (app1.isEmpty()) app1="0";
                grani = Double.valueOf (app1);
                if (grani > 0)
                    da_grani ();
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Converts grains to grams and rewrites the gram field that calcola uses. The fallback calls
     * da_gram only for a positive gram value, so the two methods never loop.
     */
    public final void da_grani () {

        String app1 = edGrani.getText().toString();
        if (app1.isEmpty()) app1="0";
        try {
            grani = Double.valueOf (app1);
            if (grani > 0) {
                gram = grani*0.064798911;
                editTextG.setText(String.format(Locale.getDefault(), "%.3f", gram));
                app1 = editTextG.getText().toString();
                app1 = app1.replace(",", ".");
                editTextG.setText(app1);
                calcola();
            } else {
                app1 = editTextG.getText().toString();
                if (app1.isEmpty()) app1="0";
                gram = Double.valueOf (app1);
                if (gram > 0)
                    da_gram ();
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertitore);
        Objects.requireNonNull(getActionBar()).setDisplayShowHomeEnabled(true);
        // The "illumina" preference defaults to true, so the screen stays on unless the user has
        // turned it off.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("illumina", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView im = findViewById(R.id.imageView);
        im.setImageResource (R.drawable.banner2019);

        edMs = findViewById (R.id.editTextVms);
        edfps = findViewById (R.id.edfps);
        editTextG = findViewById (R.id.editTextG);
        edGrani = findViewById (R.id.edGrani);
        editTextJ = findViewById (R.id.textViewJ);
        edFoot = findViewById (R.id.textViewFt);

        Intent it = getIntent ();
        // Missing extras default to 0.0, and only positive values are shown below, so the fields
        // start empty when no value is passed in.
        ms = it.getDoubleExtra ("velocita", 0.0);
        gram = it.getDoubleExtra ("peso", 0.0);
        // The passed energy is displayed as given, not recomputed from velocity and mass, until a
        // field is edited.
        Joule = it.getDoubleExtra ("joule", 0.0);

        String app2;
        if (ms > 0) {
            fps = ms*3.2808399;
            edMs.setText(String.format(Locale.getDefault(), "%.2f", ms));
            app2 = edMs.getText().toString();
            app2 = app2.replace(",", ".");
            edMs.setText(app2);
            edfps.setText(String.format(Locale.getDefault(), "%.2f", fps));
            app2 = edfps.getText().toString();
            app2 = app2.replace(",", ".");
            edfps.setText(app2);
        }
        if (gram > 0) {
            // The gram value is formatted with three decimals like the grain value, so both mass
            // fields show the same precision.
            grani = gram*15.432358;
            edGrani.setText(String.format(Locale.getDefault(), "%.3f", grani));
            app2 = edGrani.getText().toString();
            app2 = app2.replace(",", ".");
            edGrani.setText(app2);
            editTextG.setText(String.format(Locale.getDefault(), "%.3f", gram));
            app2 = editTextG.getText().toString();
            app2 = app2.replace(",", ".");
            editTextG.setText(app2);
        }
        if (Joule > 0) {
            editTextJ.setText(String.format(Locale.getDefault(), "%.2f", Joule));
            app2 = editTextJ.getText().toString();
            app2 = app2.replace(",", ".");
            editTextJ.setText(app2);
            edFoot.setText(String.format(Locale.getDefault(), "%.2f", Joule * 0.737562149));
            app2 = edFoot.getText().toString();
            app2 = app2.replace(",", ".");
            edFoot.setText(app2);
        }

        // Listeners are attached after the fields are prefilled, so the setText calls above happen
        // before any listener is registered.
        edMs.setOnEditorActionListener(new ConverterVelocityMsEditorListener(this));
        edfps.setOnEditorActionListener(new ConverterVelocityFpsEditorListener(this));
        editTextG.setOnEditorActionListener(new ConverterWeightGramsEditorListener(this));
        edGrani.setOnEditorActionListener(new ConverterWeightGrainsEditorListener(this));

        edMs.setOnFocusChangeListener(new ConverterVelocityMsFocusListener(this));
        edfps.setOnFocusChangeListener(new ConverterVelocityFpsFocusListener(this));
        editTextG.setOnFocusChangeListener(new ConverterFocusListener(0, this));
        edGrani.setOnFocusChangeListener(new ConverterFocusToggleListener(0, this));

        StringBuilder htmlText = new StringBuilder();

        htmlText.append("<b>").append(getString(R.string.app_name)).append("</b>");
        htmlText.append("   Version ");
        htmlText.append("3.41");
        htmlText.append("<br/>  by Developer from <a href='https://www.maker-site.example/'>  www.maker-site.example </a><br/>");

        Spanned testo;

        // The flag-taking fromHtml overload exists from API 24. Older devices use the
        // single-argument form, which the platform has since deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            testo = Html.fromHtml(htmlText.toString(), Html.FROM_HTML_MODE_LEGACY);
        else
            testo = Html.fromHtml(htmlText.toString());
        final TextView viewCred = findViewById(R.id.textCredit);
        viewCred.setText(testo);
        // LinkMovementMethod makes the anchor in the credit text respond to taps.
        viewCred.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
