/*
 * Every typing helper ends by idling the main looper, so whatever the Done action posts has run
 * before a test asserts. mailSentTo checks the chooser wrapper first, then the inner send intent
 * and its single recipient, and returns that inner intent so a test can check attachments.
 */
package com.velbebex.balistic;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import hotchemi.android.rate.AppRate;

import org.junit.Before;

/** Shared set-up of the app's tests: statics reset per test, main-looper idling, typing with Done. */
public abstract class AppTest {

    /** Statics survive between tests in one JVM; JUnit runs this before the subclass's own @Before. */
    @Before
    public void resetStatics() {
        // Back to following the system night mode, so a theme switch in one test does not carry
        // into the next.
        AppCompatDelegate.mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        AppRate.singleton = null;
        // Topic subscriptions recorded by an earlier test are emptied.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).topics.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the EditText id under root and presses Done, as a user does. */
    static void type(View root, int id, String text) {
        type((EditText) root.findViewById(id), text);
    }

    static void type(Activity activity, int id, String text) {
        type((EditText) activity.findViewById(id), text);
    }

    /** The mail the activity just offered through a chooser, sent to the address given. */
    static Intent mailSentTo(Activity activity, String address) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as EXTRA_INTENT; the checks require ACTION_SEND
        // and a recipient array of exactly one entry equal to address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{address}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return send;
    }

    private static void type(EditText edit, String text) {
        edit.setText(text);
        // Done is delivered through onEditorAction, the same path the soft keyboard's action key
        // takes.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }
}
