/*
 * Tests the launch screen's privacy-consent flow under Robolectric. The agree flag is stored in
 * ConfigPreference before each launch. A first launch shows the consent popup, where agreeing
 * opens MainActivity and disagreeing ends the process. An earlier consent skips the popup and
 * opens MainActivity after a delay. The static exits helper turns a System.exit call into an
 * exception the test can catch, and MainShellTest reuses it.
 */
package com.dalmetro.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.dalmetro.user.sp.ConfigPreference;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.launch.LaunchActivity;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /**
     * The flag is written before the activity is built, so LaunchActivity already sees it during
     * setup and decides there whether to show the popup.
     */
    private LaunchActivity launch(boolean agreed) {
        ConfigPreference.getInstance().setAgree(agreed);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * The activity is started from another thread, so this polls with peek, which leaves the
     * intent queued, and only then takes the intent with get.
     */
    private static Intent started(LaunchActivity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Runs r and passes only if it calls System.exit. The installed manager turns the exit into a
     * SecurityException with the message "exit". Its empty checkPermission lets every other check
     * pass, including the setSecurityManager(null) in finally that puts things back.
     */
    static void exits(Runnable r) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            r.run();
            // fail throws an AssertionError, not a SecurityException, so it gets past the catch
            // and fails the test whenever r returns normally.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    // Privacy popup: its links open the agreements; agree is saved, then MainActivity opens from the executor and the launch screen closes.
    @Test
    public void agreeOpensMain() {
        LaunchActivity a = launch(false);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.bt_advice_pop).performClick();
        // Each agreement link starts a web screen and is told apart only by the type query at the
        // end of its webUrl extra: 8 for this button, 9 for the next one.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("webUrl").endsWith("IndexV2?type=8"));
        popup.findViewById(R.id.bt_user_advice_pop).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("webUrl").endsWith("IndexV2?type=9"));
        popup.findViewById(R.id.btn_login_click_pop).performClick();
        assertTrue(ConfigPreference.getInstance().getAgree());
        assertFalse(popup.isShowing());
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        waitFor(a::isFinishing); // finished on the executor's thread right after the start
    }

    // Disagree: the choice is kept, the process is killed and nothing is launched.
    @Test
    public void disagreeExits() {
        LaunchActivity a = launch(false);
        // The method reference binds the button when this line runs, so the popup is looked up
        // before the exit trap is installed.
        exits(ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_cancel_pop)::performClick);
        assertFalse(ConfigPreference.getInstance().getAgree());
        // ShadowProcess records the kill, so the test process survives while the assertion still
        // proves the app killed its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Already agreed: no popup, MainActivity after the three-second delay.
    @Test
    public void agreedLaunchesAfterDelay() {
        long t = System.currentTimeMillis();
        LaunchActivity a = launch(true);
        assertNull(ShadowDialog.getLatestDialog());
        Intent i = started(a);
        // The threshold is 2900 rather than 3000, which leaves 100 ms of slack for timer rounding
        // around the three-second delay.
        assertTrue(System.currentTimeMillis() - t >= 2900);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
    }
}
