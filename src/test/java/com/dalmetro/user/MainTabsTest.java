/*
 * Tests the bottom tabs of MainActivity once the home screen has loaded: the portal web page in
 * tab B, the linked pager and radio buttons in tab C, and the profile entries in tab D. tab()
 * grants the permissions before home() and then selects a tab. cityResult is shared by tabs C and
 * D, and it feeds a simulated city-picker result back into the activity and checks both the label
 * and the saved code. Tab D also walks through the gate on the health password and a refresh of
 * the avatar driven by EventBus.
 */
package com.dalmetro.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TextGroupView;
import com.dalmetro.user.ui.activity.AboutUsActivity;
import com.dalmetro.user.ui.activity.AppMessageMainActivity;
import com.dalmetro.user.ui.activity.BabyManageActivity;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.activity.ModificationPersonalDataActivity;
import com.dalmetro.user.ui.activity.MyFavoriteActivity;
import com.dalmetro.user.ui.activity.SettingActivity;
import com.dalmetro.user.ui.activity.SwitchTheCityActivity;
import com.dalmetro.user.ui.fragment.MainFragmentB;
import com.dalmetro.user.ui.fragment.MainFragmentC;
import com.dalmetro.user.ui.fragment.MainFragmentD;
import com.rendanix.user.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends MainBase {

    MainActivity tab(int id) {
        // granted: no settings page left open to take the city result
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Permissions are granted before home() so that no settings page opens and sits in the way
        // of the later city result.
        MainActivity a = home();
        a.findViewById(id).performClick();
        waitFor(() -> true);
        return a;
    }

    /** The city row opens the city picker; its result becomes the chosen city. */
    static void cityResult(MainActivity a, View v) {
        Intent pick = tap(v.findViewById(R.id.rl_index_back_parent));
        assertEquals(SwitchTheCityActivity.class.getName(), screen(pick));
        // Hands the pick intent back with RESULT_OK and a city name and code, as the picker would
        // when a city is chosen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedCity", "遵义市").putExtra("selectedCode", "520300"));
        assertEquals("遵义市", text(v, R.id.tv_index_current_location));
        assertEquals("520300", UserPreference.getInstance().getsChooseCityCode());
    }

    @Test
    public void tabBShowsThePortalPageWithoutTitle() {
        MainActivity a = tab(R.id.rd_main_tab_b);
        // The portal page is the first child fragment of the tab-B fragment, and its WebView is
        // the first child of the browser container.
        Fragment web = fragment(a, MainFragmentB.class).getChildFragmentManager().getFragments().get(0);
        ViewGroup box = web.getView().findViewById(R.id.fl_base_browser_web);
        // The idCard and name query values are empty in this URL.
        assertEquals("http://portal.example/mes/authorization?idCard=&name=", shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());
        assertEquals(View.GONE, web.getView().findViewById(R.id.tv_base_browser_title).getVisibility());
    }

    @Test
    public void tabCPagerAndRadioButtonsFollowEachOtherAndCityResult() {
        MainActivity a = tab(R.id.rd_main_tab_c);
        View v = fragment(a, MainFragmentC.class).getView();
        ViewPager vp = v.findViewById(R.id.vp_doctor_mother_knowledge);
        waitFor(() -> vp.getAdapter() != null);
        v.findViewById(R.id.rb_et_p).performClick();
        // The radio button with id rb_et_p maps to page 2 of the pager. The next step checks the
        // reverse direction, where page 1 checks rb_yc_p.
        assertEquals(2, vp.getCurrentItem());
        vp.setCurrentItem(1);
        assertTrue(((RadioButton) v.findViewById(R.id.rb_yc_p)).isChecked());
        cityResult(a, v);
    }

    @Test
    public void tabDShowsProfileOpensEntriesAndRefreshesOnAvatarEvent() {
        MainActivity a = tab(R.id.rd_main_tab_d);
        View v = fragment(a, MainFragmentD.class).getView();
        assertEquals("小美妈妈", text(v, R.id.tv_fragment_d_user));
        String phone = text(v, R.id.tv_fragment_d_phone);
        // The number is masked: it keeps its first three and last four digits with asterisks
        // between them.
        assertTrue(phone, phone.startsWith("138") && phone.endsWith("8000") && phone.contains("*"));
        TextGroupView auth = v.findViewById(R.id.tv_author);
        // The identity status arrives after the view is shown, so the test waits for it.
        waitFor(() -> "已实名".equals(auth.getRightText()));
        // ids and to are parallel arrays, so the i-th entry must start the i-th screen.
        int[] ids = {R.id.tv_user_setting, R.id.tv_my_favorite, R.id.tv_about_on_click, R.id.rl_fragment_user_parent_click, R.id.iv_index_bg_parent};
        Class<?>[] to = {SettingActivity.class, MyFavoriteActivity.class, AboutUsActivity.class, ModificationPersonalDataActivity.class,
                AppMessageMainActivity.class};
        for (int i = 0; i < ids.length; i++) assertEquals(to[i].getName(), screen(tap(v.findViewById(ids[i]))));
        healthSet();
        // With a health password set, the baby entry starts nothing and opens the password popup
        // instead.
        assertNull(tap(v.findViewById(R.id.tv_baby_manage_click)));
        typeHealth(HEALTH);
        // The correct password starts BabyManageActivity after the popup, so next() waits for it.
        assertEquals(BabyManageActivity.class.getName(), screen(next()));
        cityResult(a, v);
        // Uploads a file and sets it as the avatar directly on the server, so only the refresh
        // triggered by the event can bring the new head URL into preferences.
        String file = post("/api/PublicAPI/UploadBase64File", "account_name", PHONE, "file_data", "aGVhZA==")
                .getAsJsonObject("data").get("file_id").getAsString();
        String head = post("/api/PublicAPI/ModifyPersonalInfo", "account_name", PHONE, "head_file_id", file)
                .getAsJsonObject("data").get("user_head").getAsString();
        // The identity text is cleared so that the wait also proves event 5 reloads the identity
        // status.
        auth.setRightText("");
        EventBus.getDefault().post(new MessageEventUpdate(5));
        waitFor(() -> head.equals(UserPreference.getInstance().getsUserHead()) && "已实名".equals(auth.getRightText()));
    }
}
