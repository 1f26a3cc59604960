/*
 * Runs the app inside Robolectric from launch through login against a local ApiServer, printing
 * the visible text of each screen to standard output. run() starts the server and sets
 * api.redirect before any activity is built. It then accepts the privacy popup, shows the
 * logged-out home screen, logs in with the SMS code the server recorded, and shows the logged-in
 * home screen. next() and show() pump the main looper with short sleeps so work from other threads
 * can post back. print() and collect() walk the view tree.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmetro.user.ui.activity.LoginActivity;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.launch.LaunchActivity;
import com.rendanix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** The start (README): runs the app the way the launcher does and prints what each screen shows. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The port comes from -Dport and defaults to 8083.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 8083));
        System.setProperty("api.redirect", "http://127.0.0.1:" + server.port());
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        print("隐私政策弹窗", popup);
        // Agreeing in the popup must start MainActivity. next() finds that intent, and show()
        // builds the screen from it.
        popup.findViewById(R.id.btn_login_click_pop).performClick();
        show("主页（未登录）", Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)));

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_phone)).setText("13800138000");
        login.findViewById(R.id.tv_login_send_code).performClick();
        String code = null;
        // Polls up to 500 rounds of at least 10 ms each until the server has stored a code for the
        // phone. If none arrives, code stays null and the loop just ends.
        for (int i = 0; i < 500 && code == null; i++) {
            idle();
            code = server.smsCode("13800138000");
        }
        System.out.println("== 短信验证码: " + code);
        ((EditText) login.findViewById(R.id.ed_login_auth_code)).setText(code);
        login.findViewById(R.id.btn_login_click).performClick();
        show("主页（已登录）", Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)));
        server.stop();
    }

    private static void show(String title, org.robolectric.android.controller.ActivityController<? extends Activity> c) {
        Activity a = c.setup().get();
        // 200 rounds of idle plus sleep, at least 2 s, give the screen's requests time to land
        // before its text is printed.
        for (int i = 0; i < 200; i++) {
            idle();
        }
        print(title, a.getWindow().getDecorView());
    }

    private static Intent next(Class<?> screen) {
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped while searching. After 1000 rounds the method gives up.
        for (int i = 0; i < 1000; i++) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new IllegalStateException("no screen opened");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The sleep gives background threads time to post their results to the main looper
            // between idles.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + "\n");
        collect(root, out);
        System.out.println(out);
    }

    private static void collect(View v, StringBuilder out) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, so buttons and edit texts print too. Empty text is
        // skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
