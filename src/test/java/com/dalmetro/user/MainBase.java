/*
 * Gives the main-screen tests shared helpers on top of AppTest's login and server calls. home()
 * logs in, builds MainActivity and waits for the home cards, and close() destroys that activity
 * after each test. The tap, started and next helpers read screen starts from the application's
 * shadow, so they see intents from any activity, and each read takes the intent off the queue. The
 * other helpers find the showing popup, the home menu entries, the typed health password and
 * fragments by class.
 */
package com.dalmetro.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.core.libcommon.utils.MD5Util;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.ui.activity.MainActivity;
import com.rendanix.user.R;

import org.junit.After;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the main screen's tests: the home tab loaded, taps that return the screen they open, popups. */
@Config(qualifiers = "h3000dp")
public abstract class MainBase extends AppTest {
    /**
     * Plain health password. healthSet stores only its upper-case MD5 hex on the server.
     */
    static final String HEALTH = "246810";
    /**
     * Set by home() and kept only so that close() can destroy the activity. It stays null in tests
     * that never call home().
     */
    ActivityController<MainActivity> main;

    @After
    public void close() {
        if (main != null) main.destroy();
    }

    /** Logged in, MainActivity up and the home cards shown. */
    MainActivity home() {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        // Home content appears after setup, so the wait ends once the stage-name view has been
        // inflated.
        waitFor(() -> a.findViewById(R.id.tv_index_stage_name) != null);
        return a;
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Gives null both for a null root and for a missing view, so callers can compare the result
     * with assertEquals without checking first.
     */
    static String text(View root, int id) {
        TextView t = root == null ? null : root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** Clicks and returns the next screen started by the click (null if none). */
    static Intent tap(View v) {
        while (started() != null) ;
        // The loop before this click empties the start queue, so the intent returned below can
        // only come from this click.
        v.performClick();
        waitFor(() -> true);
        return started();
    }

    /**
     * Reading from the application shadow consumes the intent and returns null once the queue is
     * empty.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen started. */
    static Intent next() {
        // A lambda cannot assign a local variable, so a one-element array carries the intent that
        // the condition consumed.
        Intent[] i = {null};
        waitFor(() -> (i[0] = started()) != null);
        return i[0];
    }

    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    static View dialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backward and skips dismissed ones, so an older popup
        // that is still showing is found even after a newer one has closed.
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isShowing()) return all.get(i).getWindow().getDecorView();
        return null;
    }

    /** Taps the home menu entry with this name. */
    static Intent menu(MainActivity a, int name) {
        RecyclerView rv = a.findViewById(R.id.rv_index_menu);
        // getChildCount counts only rows that are laid out, so an entry off screen would not be
        // found. The class's h3000dp qualifier gives a tall screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (a.getString(name).equals(text(rv.getChildAt(i), R.id.tv_index_menu_name))) return tap(rv.getChildAt(i));
        }
        // Fails with the missing entry's label so the test output shows which entry was not found.
        throw new AssertionError(a.getString(name));
    }

    /** Server holds health password HEALTH and the login says it is set. */
    static void healthSet() {
        // The password goes over the wire as the upper-case MD5 hex of HEALTH, never as plain
        // text.
        post("/api/ResidentAPI/SetPassword", "account_name", PHONE, "health_password", MD5Util.getMD5(HEALTH).toUpperCase());
        UserPreference.getInstance().setIsSetHealth(true);
    }

    /** Types a password into the health-password popup. */
    static void typeHealth(String pwd) {
        ((EditText) dialog().findViewById(R.id.ppet)).setText(pwd);
    }

    static <F extends Fragment> F fragment(MainActivity a, Class<F> c) {
        // Returns the first fragment of the activity's own manager that is an instance of c.
        // Fragments nested inside other fragments are not searched.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c);
    }
}
