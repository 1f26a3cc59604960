/*
 * Tests MainActivity as the app shell under Robolectric, against the test server from AppTest. It
 * covers tab switching and the unread badge, the exit on a double back press, the update download,
 * push broadcasts, fingerprint login set up from Settings, automatic IM login and the IM retry.
 * The shared field a holds the activity from open(), and the helpers read its fragments, its badge
 * and the screens it starts. Several tests leave the server as they found it, through finally
 * blocks or closing unbind calls.
 */
package com.dalmetro.user;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.network.bean.PersonageBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.nim.DemoCache;
import com.dalmetro.user.libdev.ui.nim.preference.ImUserPreferences;
import com.dalmetro.user.libdev.ui.nim.reminder.ReminderManager;
import com.dalmetro.user.opsrc.push.model.ReceiverInfo;
import com.dalmetro.user.ui.CardJumpEventCms;
import com.dalmetro.user.ui.activity.AppMessageMainActivity;
import com.dalmetro.user.ui.activity.LoginActivity;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.activity.SettingActivity;
import com.dalmetro.user.ui.fragment.MainFragmentA;
import com.dalmetro.user.ui.fragment.MainFragmentB;
import com.dalmetro.user.ui.fragment.MainFragmentD;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.ycbjie.notificationlib.NotificationUtils;
import com.rendanix.user.R;

import org.greenrobot.eventbus.EventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainShellTest extends AppTest {
    /**
     * Set by open() and read by every helper, so open() must run before shown, badge or
     * startedLogin is used.
     */
    private MainActivity a;

    private MainActivity open() {
        return a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling the main looper lets the tab's fragment transaction commit. The assertNull fails if
     * two fragments in the container are visible at once, and the method returns null if none is.
     */
    private Fragment shown(int tab) {
        a.findViewById(tab).performClick();
        shadowOf(a.getMainLooper()).idle();
        Fragment s = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main_fragment_container && !f.isHidden()) {
                assertNull(s);
                s = f;
            }
        }
        return s;
    }

    private int badge() {
        // Reads the private mBadge field of the fourth tab view, where -1 means no badge is shown.
        return ReflectionHelpers.getField(a.findViewById(R.id.rd_main_tab_d), "mBadge");
    }

    private static NotificationManager nm() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private boolean startedLogin() {
        shadowOf(a.getMainLooper()).idle();
        // Consumes queued starts until one targets LoginActivity. Starts with no component, such
        // as a chooser, are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) return true;
        }
        return false;
    }

    private static void toast(String s) {
        // Waits because toasts may be posted from background callbacks, so the latest toast text
        // is checked again until it matches.
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Tabs show their fragment; the badge follows the unread counts; back twice exits.
    @Test
    public void tabsBadgesBack() {
        login();
        open();
        assertTrue(shown(R.id.rd_main_tab_b) instanceof MainFragmentB);
        assertTrue(shown(R.id.rd_main_tab_d) instanceof MainFragmentD);
        assertTrue(shown(R.id.rd_main_tab_a) instanceof MainFragmentA);
        DynamicValue.setAppMessageCount(2);
        DynamicValue.setP2PMessageCount(5);
        ReminderManager.getInstance().updateP2PSessionUnreadNum(5);
        // With 2 app messages and 5 P2P messages the badge shows 5, not the sum 7.
        assertEquals(5, badge());
        DynamicValue.setP2PMessageCount(0);
        ReminderManager.getInstance().updateP2PSessionUnreadNum(0);
        // With the P2P count back to 0 the badge falls back to the 2 app messages. Once both
        // counts are 0 it becomes -1.
        assertEquals(2, badge());
        DynamicValue.setAppMessageCount(0);
        ReminderManager.getInstance().updateP2PSessionUnreadNum(0);
        assertEquals(-1, badge());
        // The first back press only shows the exit toast. The second, inside LaunchTest.exits,
        // must call System.exit.
        a.onBackPressed();
        toast(a.getString(R.string.txt_exit_app));
        LaunchTest.exits(a::onBackPressed);
    }

    // A newer version on the server is downloaded to the cache with a notification.
    @Test
    public void updateCheck() {
        // The download URL points at the local test server, so the apk download is served
        // in-process.
        String url = "http://127.0.0.1:" + server.port() + "/api/ResidentAPI/downloadFiles";
        server.newVersion(9999, "hyy-new", url, "修复问题");
        try {
            open();
            File apk = new File(a.getCacheDir(), "hyy-new.apk");
            // Both must hold: the cached file is named after the version name with ".apk" added,
            // and notification 1011 has been updated to its completed text.
            waitFor(() -> apk.length() > 0 && shadowOf(nm()).getNotification(1011) != null
                    && shadowOf(shadowOf(nm()).getNotification(1011)).getContentText().toString().startsWith("下载完成"));
        } finally {
            // Clearing the server's version field keeps later tests from seeing a pending update.
            ReflectionHelpers.setField(server, "version", null);
        }
    }

    // Push broadcasts: a notification is posted (opens the message), a message sets the badge, opened starts the message screen.
    @Test
    public void push() {
        // The P2P count is zeroed so that the badge of 1 checked later comes only from this push.
        DynamicValue.setP2PMessageCount(0);
        open();
        Context c = RuntimeEnvironment.getApplication();
        // One base intent is copied for each "type" value. The keyid in the JSON extra is what
        // ends up as the messageId extra.
        Intent push = new Intent("com.bearever.push.RECEIVER").putExtra("title", "产检提醒")
                .putExtra("content", "请按时产检").putExtra("extra", "{\"keyid\":\"M2\"}");
        c.sendBroadcast(new Intent(push).putExtra("type", "notification"));
        waitFor(() -> shadowOf(nm()).size() > 0);
        Notification n = shadowOf(nm()).getAllNotifications().get(0);
        assertEquals("产检提醒", shadowOf(n).getContentTitle());
        assertEquals("请按时产检", shadowOf(n).getContentText());
        // The notification's PendingIntent keeps the intent it wraps, so the target screen and
        // messageId are read from it directly.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppMessageMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("M2", open.getStringExtra("messageId"));
        assertEquals(1, badge());
        c.sendBroadcast(new Intent(push).putExtra("type", "opened"));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("M2", shadowOf(a).getNextStartedActivity().getStringExtra("messageId"));
        // no activity at hand: the notification is still posted and opens its message
        CardJumpEventCms.INSTANCE.notification(null, new NotificationUtils(c), 9, new ReceiverInfo("产检提醒", "复查", "{\"keyid\":\"M3\"}"));
        // Notification id 9 is the id passed to notification() on the line before.
        assertEquals("M3", shadowOf(shadowOf(nm()).getNotification(9).contentIntent).getSavedIntent().getStringExtra("messageId"));
    }

    private static void pending(Runnable r) {
        // The fingerprint shadow throws IllegalStateException while no authentication request is
        // active, so this retries r until the app has started listening.
        waitFor(() -> {
            try {
                r.run();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        });
    }

    private static Switch touchSwitch() {
        // Each call builds a new SettingActivity, so the switch reflects the saved state.
        // Resetting toasts before the click means a later toast() check can only match this
        // click's message.
        Switch s = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sw_setting_touch);
        ShadowToast.reset();
        s.performClick();
        return s;
    }

    private static JsonArray bindings() {
        // Lists the fingerprint bindings the server holds for PHONE.
        return post("/api/ResidentAPI/UserFingerprint", "account_name", PHONE).getAsJsonArray("data");
    }

    // Fingerprint login: the Settings switch needs a finger on the device and binds it on the server; five misses offer
    // password login; a binding unknown to the server fails without a crash, the server's binding logs in; off unbinds.
    @Test
    public void fingerprintLogin() {
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // A fixed ANDROID_ID gives the device a known id for the binding sent to the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        login();
        // With no fingerprint hardware yet, turning the switch on fails and the switch stays off.
        assertFalse(touchSwitch().isChecked());
        toast("设备指纹功能无法使用");
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        UserPreference up = UserPreference.getInstance();
        Switch on = touchSwitch();
        toast("指纹登录已开启");
        assertTrue(on.isChecked());
        assertEquals(1, bindings().size());
        // The binding's touchid on the server must equal the token saved on the device.
        assertEquals(up.getsTouchToken(), bindings().get(0).getAsJsonObject().get("touchid").getAsString());
        open();
        // With fingerprint login on, opening MainActivity clears the login flag while it waits for
        // a finger.
        waitFor(() -> up.getsTouchIsOpen() && !up.getIsLogin());
        String token = up.getsTouchToken();
        // Swaps in a token the server has no binding for. The real token is kept so it can be
        // restored.
        up.setsTouchToken("no-such-binding");
        // pending supplies the first miss once authentication is active, and the loop adds four
        // more, which makes the five misses that bring up the dialog.
        pending(fm::authenticationFails);
        for (int i = 0; i < 4; i++) fm.authenticationFails();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(startedLogin());
        // After this event a new authentication request is made, and pending waits for it before
        // succeeding.
        EventBus.getDefault().post(new MessageEventUpdate(2));
        pending(fm::authenticationSucceeds);
        toast("指纹未绑定，请使用账号登录");
        assertFalse(up.getIsLogin());
        up.setsTouchToken(token);
        EventBus.getDefault().post(new MessageEventUpdate(2));
        pending(fm::authenticationSucceeds);
        toast("登录成功");
        assertTrue(up.getIsLogin());
        assertEquals(PHONE, up.getPhone());
        Switch off = touchSwitch();
        toast("解绑成功");
        assertFalse(off.isChecked());
        assertEquals(0, bindings().size());
        // The nickname is cleared so that the wait below can only end after the refresh from the
        // server fills it in again.
        up.setsUserNick("");
        open();
        waitFor(() -> !up.getsUserNick().isEmpty());
        assertTrue(up.getIsLogin());
    }

    // A device without fingerprints turns fingerprint login off and opens the login screen.
    @Test
    public void fingerprintUnsupported() {
        login();
        // Creates a server binding for another device so the app starts with fingerprint login
        // recorded as set up.
        post("/api/ResidentAPI/Touchidbinding", "account_name", PHONE, "deviceid", "device-2", "touchid", "touch-2");
        UserPreference.getInstance().setsSupportTouch(true);
        open();
        toast("设备指纹功能无法使用");
        assertFalse(UserPreference.getInstance().getsSupportTouch());
        assertFalse(UserPreference.getInstance().getsTouchIsOpen());
        assertTrue(startedLogin());
        // Removes the binding made at the start so the server holds no leftover touch-2 binding.
        post("/api/ResidentAPI/UntyingFingerprints", "account_name", PHONE, "touchid", "touch-2");
    }

    // Auto-login: IM logged in with the saved account, notification config kept, user info refreshed from the server.
    @Test
    public void autoLoginAndIm() {
        PersonageBean bean = login();
        // A local nickname that differs from the server's, so the later wait proves the user info
        // was refreshed.
        bean.nick_name = "旧昵称";
        UserPreference.getInstance().saveData(bean);
        // The cached IM account is cleared so that the assertion after open() proves the automatic
        // login set it.
        DemoCache.setAccount(null);
        DynamicValue.setP2PMessageCount(0);
        open();
        assertEquals(bean.im_account, NimUIKit.getAccount());
        assertEquals(bean.im_account, DemoCache.getAccount());
        assertNotNull(ImUserPreferences.getStatusConfig());
        // The IM user info carries the app's user id in its extension map under "userId".
        assertEquals(bean.user_id, NIMClient.getService(UserService.class).getUserInfo(bean.im_account).getExtensionMap().get("userId"));
        JsonObject info = post("/api/ResidentAPI/UserInformation", "account_name", PHONE).getAsJsonObject("data");
        waitFor(() -> info.get("nick_name").getAsString().equals(UserPreference.getInstance().getsUserNick()));
        // The server's unread_message count becomes the app message count.
        assertEquals(info.get("unread_message").getAsInt(), DynamicValue.getAppMessageCount());
    }

    // IM login refused (no token) retries after a minute with the token saved meanwhile.
    @Test
    public void imRetry() {
        PersonageBean bean = login();
        String token = bean.im_token;
        // An empty IM token makes the first IM login fail, which leaves DemoCache without an
        // account.
        bean.im_token = "";
        UserPreference.getInstance().saveData(bean);
        DemoCache.setAccount(null);
        open();
        assertNull(DemoCache.getAccount());
        bean.im_token = token;
        UserPreference.getInstance().saveData(bean);
        // Advancing the main looper by 61 seconds runs the one-minute retry, which picks up the
        // token saved meanwhile.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(bean.im_account, DemoCache.getAccount());
    }
}
