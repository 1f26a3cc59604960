/*
 * Robolectric tests of login, registration and password reset, driven through the real screens
 * against the stub server. The helpers act on field a, the screen last opened, and poll with
 * waitFor until toasts or started intents show up, since server answers arrive on other threads.
 * The password of the demo account stays as it was, because the reset runs on a freshly registered
 * number.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.core.libcommon.utils.MD5Util;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.sp.ConfigPreference;
import com.dalmetro.user.ui.activity.ForgetPasswordActivity;
import com.dalmetro.user.ui.activity.LoginActivity;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.activity.NewUsersSelectStateActivity;
import com.dalmetro.user.ui.activity.RegisterActivity;
import com.rendanix.user.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * The activity the typing, tapping and checking helpers act on; open replaces it, and a test
     * may also set it directly.
     */
    private Activity a;

    @Before
    public void agreed() {
        ConfigPreference.getInstance().setAgree(true);
    }

    private <T extends Activity> T open(Class<T> c) {
        T t = Robolectric.buildActivity(c).setup().get();
        a = t;
        return t;
    }

    private void type(int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Waits until the most recent toast has exactly this text, failing at waitFor's ten-second
     * limit.
     */
    private static void toast(String s) {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits for a started intent that names a component: when the head of the queue has none, the
     * right side of the condition pops it with getNextStartedActivity, which then is non-null, so
     * the wait goes on to the following intent; the assert pops and checks the component one.
     */
    private void started(Class<?> c) {
        // a permission request of the screen (no component) is passed over
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && (shadowOf(a).peekNextStartedActivity().getComponent() != null
                || shadowOf(a).getNextStartedActivity() == null));
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An 11-digit number made of 139 and the microsecond clock, zero-padded to 8 digits:
     * nanoTime/1000 = 123456789012 gives 56789012 and so 13956789012, a number the server has not
     * seen before.
     */
    private static String newPhone() {
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /**
     * Logs in on the server with the password as upper-case MD5 hex and takes answer code 100 as
     * success.
     */
    private static boolean canLogin(String phone, String pwd) {
        return post("/api/ResidentAPI/Login", "account_name", phone, "type", "2",
                "password", MD5Util.getMD5(pwd).toUpperCase()).get("code").getAsInt() == 100;
    }

    /**
     * Registers a new number with PASSWORD, using the SMS code the stub server holds for it; the
     * answers are not checked.
     */
    private static String registered() {
        String phone = newPhone();
        post("/api/PublicAPI/SendSMS", "phone", phone, "sendtype", "1");
        post("/api/ResidentAPI/Register", "account_name", phone, "veri_code", server.smsCode(phone), "type", "1",
                "password", MD5Util.getMD5(PASSWORD).toUpperCase());
        return phone;
    }

    // SMS login: code sent, countdown shown, the server's code logs in, MainActivity opens and the user is kept.
    @Test
    public void smsLogin() {
        open(LoginActivity.class);
        type(R.id.ed_login_phone, PHONE);
        tap(R.id.tv_login_send_code);
        // The label becomes the countdown once the server accepts the code request.
        waitFor(() -> "60s".equals(text(R.id.tv_login_send_code)));
        assertFalse(a.findViewById(R.id.tv_login_send_code).isEnabled());
        // The stub server reveals the code it sent, so the right one can be typed.
        type(R.id.ed_login_auth_code, server.smsCode(PHONE));
        tap(R.id.btn_login_click);
        started(MainActivity.class);
        assertTrue(UserPreference.getInstance().getIsLogin());
        assertEquals(PHONE, UserPreference.getInstance().getPhone());
        toast("欢迎欢迎☺");
        assertTrue(a.isFinishing());
    }

    // Password login with the mode toggle; empty fields, a refused code request, a wrong password and the back confirm.
    @Test
    public void passwordLoginAndChecks() {
        open(LoginActivity.class);
        // The first started intent is the screen's permission request, popped here so the later
        // intents are the screen's own.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        tap(R.id.tv_login_send_code);
        toast("请输入手机号");
        // A fresh number is unknown to the server, so the code request is refused and the button
        // returns, enabled, with its label.
        type(R.id.ed_login_phone, newPhone());
        tap(R.id.tv_login_send_code);
        toast("获取验证码失败");
        assertEquals("获取验证码", text(R.id.tv_login_send_code));
        assertTrue(a.findViewById(R.id.tv_login_send_code).isEnabled());
        type(R.id.ed_login_phone, "");
        tap(R.id.btn_login_click);
        toast("请输入账号");
        type(R.id.ed_login_phone, PHONE);
        tap(R.id.btn_login_click);
        toast("请输入验证码");
        // A wrong code reaches the server and comes back with its error, not with a local check.
        type(R.id.ed_login_auth_code, "000000");
        tap(R.id.btn_login_click);
        toast("验证码错误或已过期");
        tap(R.id.tv_login_change);
        assertEquals("手机登录", text(R.id.tv_login_change));
        assertEquals(View.GONE, a.findViewById(R.id.cv_login_password_parent).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ed_login_password).getVisibility());
        tap(R.id.btn_login_click);
        toast("请输入密码");
        type(R.id.ed_login_password, "654321");
        tap(R.id.btn_login_click);
        toast("账号或密码错误");
        assertFalse(UserPreference.getInstance().getIsLogin());
        // None of the failed attempts started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(a.isFinishing());
        // A fresh screen for the successful password login, since the first one has finished.
        open(LoginActivity.class);
        tap(R.id.tv_login_change);
        type(R.id.ed_login_phone, PHONE);
        type(R.id.ed_login_password, PASSWORD);
        tap(R.id.btn_login_click);
        started(MainActivity.class);
    }

    // Register (opened from the login): the checks in order, the agreement box last, then the new account opens
    // NewUsersSelectState, logs in and its phone comes back to the login.
    @Test
    public void register() {
        LoginActivity login = open(LoginActivity.class);
        tap(R.id.btn_login__register_click);
        ShadowActivity.IntentForResult reg;
        // Intents for result without a component, such as the permission request, are skipped
        // until the register intent comes.
        do {
            reg = shadowOf(login).getNextStartedActivityForResult();
        } while (reg.intent.getComponent() == null);
        assertEquals(RegisterActivity.class.getName(), reg.intent.getComponent().getClassName());
        assertTrue("a negative request code delivers no result", reg.requestCode >= 0);
        shadowOf(login).clearNextStartedActivities(); // the register intent is listed there too
        // Built from the very intent the login started, so its result can be routed back below.
        a = Robolectric.buildActivity(RegisterActivity.class, reg.intent).setup().get();
        String phone = newPhone();
        tap(R.id.btn_register_click);
        toast("请输入账号");
        // PHONE is already registered; with no password typed, the password rule fails first.
        type(R.id.ed_register_phone, PHONE);
        tap(R.id.btn_register_click);
        toast("密码不符合规则，请重新设置，密码设置支持6到18位的字母数字或特殊字符");
        type(R.id.ed_register_password, "abc123");
        type(R.id.ed_register_duplication_password, "abc124");
        tap(R.id.btn_register_click);
        toast("两次密码不一致");
        type(R.id.ed_register_duplication_password, "abc123");
        tap(R.id.btn_register_click);
        toast("请输入验证码");
        // The code request for the registered PHONE is refused.
        tap(R.id.tv_register_send_code);
        toast("该手机号已注册");
        type(R.id.ed_register_phone, phone);
        tap(R.id.tv_register_send_code);
        waitFor(() -> "60s".equals(text(R.id.tv_register_send_code)));
        type(R.id.ed_register_auth_code, server.smsCode(phone));
        tap(R.id.btn_register_click);
        // All fields are valid by now, so only the unticked agreement stops the submit.
        toast("请先阅读并同意慧孕育用户服务协议与隐私条款");
        tap(R.id.tv_scb_parent_click);
        tap(R.id.btn_register_click);
        started(NewUsersSelectStateActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(phone, UserPreference.getInstance().getPhone());
        assertTrue(canLogin(phone, "abc123"));
        // Hands the register screen's result to the login through the same intent, which fills the
        // new number in.
        shadowOf(login).receiveResult(reg.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.ed_login_phone)).getText().toString());
    }

    // Forgot password: code and new password; the server then takes the new password and not the old one.
    @Test
    public void forgetPassword() {
        // A fresh account, so the new password leaves PHONE's PASSWORD intact for other tests.
        String phone = registered();
        open(ForgetPasswordActivity.class);
        tap(R.id.btn_forget_click);
        toast("手机号不能为空");
        type(R.id.ed_forget_phone, phone);
        tap(R.id.btn_forget_click);
        toast("验证码不能为空");
        // The checks run in field order, phone, code, password, and only then does the server see
        // the wrong code.
        type(R.id.ed_forget_auth_code, "000000");
        tap(R.id.btn_forget_click);
        toast("密码不能为空");
        type(R.id.ed_forget_password, "newpw1");
        tap(R.id.btn_forget_click);
        toast("验证码错误或已过期");
        assertFalse(a.isFinishing());
        tap(R.id.tv_forget_send_code);
        toast("验证码已发送,请注意查收");
        type(R.id.ed_forget_auth_code, server.smsCode(phone));
        tap(R.id.btn_forget_click);
        toast("操作成功");
        assertTrue(a.isFinishing());
        assertTrue(canLogin(phone, "newpw1"));
        assertFalse(canLogin(phone, PASSWORD));
    }
}
