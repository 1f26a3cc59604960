/*
 * Checks the home screen's menu cards, using MainBase helpers in which menu(a, textRes) taps the
 * card with that label and returns the Intent it started, or null when it started nothing. Some
 * cards open a browser screen with a webUrl extra; others first show a dialog, ask for permissions
 * or ask for the health password. The dialog and password steps are driven through dialog(), tap()
 * and typeHealth(), and next() then returns the screen the gate let through. The gated cards need
 * healthSet() before the password is accepted.
 */
package com.dalmetro.user;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.dalmetro.kampong.activity.KampongMainActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.ClientBrowserActivity;
import com.dalmetro.user.ui.activity.HealthyWebActivity;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.activity.MyHealthRecordActivity;
import com.dalmetro.user.ui.activity.OnLineReportActivity;
import com.dalmetro.user.ui.activity.OnlineConsultantActivity;
import com.dalmetro.user.ui.activity.SetHealthPasswordActivity;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeMenuTest extends MainBase {

    @Test
    public void menuCardsOpenTheirPagesOrSayWhy() {
        MainActivity a = home();
        // The create-record card passes the URL that OpenApiUserUrls builds, so a change to that
        // builder changes what the card opens.
        assertEquals(OpenApiUserUrls.getBuildDoc(), menu(a, R.string.txt_create_doc).getStringExtra("webUrl"));
        // Both of these report cards are expected to open the same page.
        assertEquals("http://203.0.113.10:8008/?001", menu(a, R.string.txt_la_report).getStringExtra("webUrl"));
        assertEquals("http://203.0.113.10:8008/?001", menu(a, R.string.txt_hj_report).getStringExtra("webUrl"));
        Intent rt = menu(a, R.string.txt_rt_report);
        assertEquals(ClientBrowserActivity.class.getName(), screen(rt));
        assertTrue(rt.getStringExtra("webUrl").contains("online-report/details?id=9221"));
        assertEquals("https://dev-tunnel.example/", menu(a, R.string.txt_hsy).getStringExtra("webUrl"));
        // A null result means the card started no screen at all.
        assertNull(menu(a, R.string.txt_birth_certificate));
        // This card first shows a confirm dialog; confirming with no client app installed in the
        // test environment ends in a toast instead of a screen.
        menu(a, R.string.txt_online_registration);
        tap(dialog().findViewById(R.id.tv_confirm));
        assertEquals("该功能需要安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without camera and storage permissions the card starts nothing; its permission request
        // is kept so the one made after the dialog's confirm can be told apart from it.
        assertNull(menu(a, R.string.txt_id_card));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        tap(dialog().findViewById(R.id.tv_confirm));
        // Confirming the dialog has to issue a new permission request, not leave the earlier one
        // as the latest.
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertEquals(HealthyWebActivity.class.getName(), screen(menu(a, R.string.txt_id_card)));
    }

    @Test
    public void gatedCardsAndGroupTipsReachTheirScreens() {
        MainActivity a = home();
        healthSet();
        Class<?>[] to = {OnlineConsultantActivity.class, MyHealthRecordActivity.class, OnLineReportActivity.class};
        int[] names = {R.string.txt_online_consultant, R.string.txt_heakt_doc, R.string.txt_on_line_report};
        for (int i = 0; i < to.length; i++) {
            // Each gated card first opens the password prompt instead of its screen, which is why
            // menu returns null; only typing the right password lets the screen start.
            assertNull(menu(a, names[i]));
            typeHealth(HEALTH);
            assertEquals(to[i].getName(), screen(next()));
        }
        // This card first waits for the server to assign a class, then shows that assignment in a
        // dialog; confirming leads to the password prompt.
        menu(a, R.string.txt_mom_bbs);
        waitFor(() -> "根据您的信息,分配您进入[孕中期]班级。".equals(text(dialog(), R.id.tv_content)));
        tap(dialog().findViewById(R.id.tv_confirm));
        typeHealth(HEALTH);
        assertEquals(KampongMainActivity.class.getName(), screen(next()));
        // The server's group alert for the user turns to state "1" only after entry, so the test
        // waits for it.
        waitFor(() -> post("/api/ImSocialChat/GroupAlert", "account_name", PHONE)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("state").getAsString().equals("1"));
    }

    @Test
    public void healthPasswordGate() {
        MainActivity a = home();
        // With no health password set, the card leads to the set-password screen instead of the
        // password prompt.
        UserPreference.getInstance().setIsSetHealth(false);
        menu(a, R.string.txt_online_consultant);
        View d = dialog();
        assertEquals(a.getString(R.string.txt_health_tips), text(d, R.id.tv_content));
        assertEquals(SetHealthPasswordActivity.class.getName(), screen(tap(d.findViewById(R.id.tv_confirm))));
        healthSet();
        menu(a, R.string.txt_online_consultant);
        // A wrong password shows an error toast and starts nothing; the right one then opens the
        // card's screen.
        typeHealth("135790");
        waitFor(() -> "健康密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
        typeHealth(HEALTH);
        assertEquals(OnlineConsultantActivity.class.getName(), screen(next()));
    }
}
