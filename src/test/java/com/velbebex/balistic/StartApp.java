/*
 * Drives a first app start under Robolectric and saves what each screen shows. start() builds the
 * activity that the launcher intent names, then advances the main looper clock until the start
 * dialog appears. It confirms that dialog, picks metric in the unit dialog and builds the main
 * screen from the intent the splash recorded. At each stop, show() prints the visible texts and
 * writes a PNG to target/screens/.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric (the README's start command): launches what the launcher
 * would, waits out the splash, answers the first-run unit dialog and reaches the main screen,
 * printing each screen's texts and writing its screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The first activity comes from the manifest's launcher entry, not from a named class, so
        // the test follows whatever the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velbebex.balistic");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(first, launch).setup().get();
        show("splash", splash.getWindow().getDecorView());

        // StartTest shows the dialog is still absent at 2400 ms and present at 2500 ms, so 2500 ms
        // is enough to reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        show("start-dialog", start.getWindow().getDecorView());
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        show("unit-dialog", units.getWindow().getDecorView());
        // Metric is stored as unit "0", which is why the main screen below shows m/s.
        units.findViewById(R.id.radioButton_m).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records the activity that the splash starts, so main is built by hand
        // from that intent and gets its extras as the splash sent them.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(BalisticaActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("main", main.getWindow().getDecorView());
        assertEquals("Rifle", ((EditText) main.findViewById(R.id.editArma)).getText().toString());
        assertEquals("JSB Exact Heavy", ((EditText) main.findViewById(R.id.editOgiva)).getText().toString());
        assertEquals("240.0", ((EditText) main.findViewById(R.id.editVel)).getText().toString());
        assertEquals("m/s", ((TextView) main.findViewById(R.id.textVel)).getText().toString());
    }

    /** Prints the screen's visible texts and writes its screenshot. */
    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        // A root that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height, so 480×800 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes draw put real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the write goes ahead either way.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so a visible child of a
        // hidden parent is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents print; views with
        // empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
