/*
 * Checks the home tab's cards: the pregnancy stage, baby and hospital shown from the server, the
 * ad, the due-date prompt, the cached fallback when the server is down, and the sensitive-word
 * sync. The stage is changed on the server through stage() and picked up by the screen through
 * pull(), which runs the swipe-refresh callback. Tests that change the stage always set it back to
 * 3 in a finally block, because the other tests expect the stage name for stage 3. The
 * api.redirect system property points requests at an unreachable port to simulate a server that is
 * down.
 */
package com.dalmetro.user;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.core.libcommon.utils.TimeUtils;
import com.core.opsrc.sensi.utils.SensitiveUtils;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.mvp.presenter.IndexPresenter;
import com.dalmetro.user.ui.activity.BabyManageActivity;
import com.dalmetro.user.ui.activity.MainActivity;
import com.dalmetro.user.ui.activity.NewUsersSelectStateActivity;
import com.dalmetro.user.ui.activity.SelectHospitalActivity;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

public class HomeTabTest extends MainBase {

    /**
     * Calling setRefreshing(true) from code does not notify the refresh listener, so the private
     * mListener is fetched by reflection and called directly; the wait ends when the screen clears
     * the spinner after reloading.
     */
    static void pull(MainActivity a) {
        SwipeRefreshLayout sr = a.findViewById(R.id.sr_a_pull_refresh);
        sr.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(sr, "mListener").onRefresh();
        waitFor(() -> !sr.isRefreshing());
    }

    static void stage(int s) {
        // preg_stage is sent as a string, so the int is joined onto an empty string.
        post("/api/PublicAPI/ModifyPersonalInfo", "account_name", PHONE, "preg_stage", "" + s);
    }

    @Test
    public void homeShowsServerCardsAdAndOpensTheirScreens() {
        MainActivity a = home();
        assertEquals("育儿", text(a, R.id.tv_index_stage_name));
        assertEquals("小米粒", text(a, R.id.tv_index_baby_info));
        assertEquals("贵阳和安妇幼医院", text(a, R.id.tv_index_select_hospital));
        View ad = a.findViewById(R.id.iv_ad_image);
        // The ad gets its click listener only after its data loads, so tapping earlier would start
        // nothing.
        waitFor(ad::hasOnClickListeners);
        assertTrue(tap(ad).getStringExtra("webUrl").endsWith("/article?id=A1"));
        assertEquals(BabyManageActivity.class.getName(), screen(tap(a.findViewById(R.id.tv_index_baby_manage_click))));
        assertEquals(BabyManageActivity.class.getName(), screen(tap(a.findViewById(R.id.ll_baby_next))));
        Intent i = tap(a.findViewById(R.id.ll_change_user_state));
        assertEquals(NewUsersSelectStateActivity.class.getName(), screen(i));
        assertEquals("育儿", i.getStringExtra("currentState"));
        // The state screen receives both the stage's display name and its number; here stage 3
        // shows as the parenting stage.
        assertEquals(3, i.getIntExtra("preg_stage", 0));
        i = tap(a.findViewById(R.id.tv_index_select_hospital));
        assertEquals(SelectHospitalActivity.class.getName(), screen(i));
        assertEquals("贵阳和安妇幼医院", i.getStringExtra("hospitalName"));
        stage(1);
        try {
            pull(a);
            assertEquals("备孕", text(a, R.id.tv_index_stage_name));
        } finally {
            stage(3);
        }
    }

    /**
     * Stage 2 with a due date that has passed makes home show the switch-to-childhood prompt, and
     * confirming opens the state screen with the childhood state.
     */
    @Test
    public void dueDatePromptShowsOnceAndLeadsToChildhood() {
        stage(2);
        try {
            MainActivity a = home();
            View d = dialog();
            assertEquals("您的预产期已完结,可以切换到儿童期啦", text(d, R.id.tv_content));
            Intent i = tap(d.findViewById(R.id.tv_confirm));
            assertEquals(NewUsersSelectStateActivity.class.getName(), screen(i));
            assertEquals("儿童期", i.getStringExtra("currentState"));
            pull(a);
            // After a refresh the prompt must not be shown again, so only one shown dialog may
            // carry its text.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> "您的预产期已完结,可以切换到儿童期啦"
                    .equals(text(x.getWindow().getDecorView(), R.id.tv_content))).count());
        } finally {
            stage(3);
        }
    }

    @Test
    public void cachedCardsShowWhenTheServerIsDown() {
        // The first home() loads the cards from the server and caches them; the second activity,
        // with the server unreachable, must still show the cached stage name.
        home();
        System.setProperty("api.redirect", "http://127.0.0.1:1");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the view and some toast must be present before reading, so the failed request has
        // been handled by then.
        waitFor(() -> b.findViewById(R.id.tv_index_stage_name) != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("育儿", text(b, R.id.tv_index_stage_name));
    }

    @Test
    public void sensitiveWordsGoFromServerToDbToWordSet() {
        SensitiveUtils.getInstance().clear();
        // The live word set is read through reflection, so the waits below can watch words arrive
        // after clear().
        java.util.Set<String> words = ReflectionHelpers.getField(SensitiveUtils.getInstance(), "mWords");
        // last update over a day ago: the words come from the server
        UserPreference.getInstance().setSensitiveUpDateTime(TimeUtils.millis2String(System.currentTimeMillis() - 90000000));
        new IndexPresenter().getKeyWord();
        waitFor(() -> words.contains("赌博"));
        assertEquals(7, HomeDbWrapper.getmDaoSession().getSensitiveWordDao().count());
        assertFalse(words.contains("你好"));
        // under a day: the local word table, no request (the server is unreachable)
        UserPreference.getInstance().setSensitiveUpDateTime(TimeUtils.millis2String(System.currentTimeMillis() - 3600000));
        System.setProperty("api.redirect", "http://127.0.0.1:1");
        SensitiveUtils.getInstance().clear();
        new IndexPresenter().getKeyWord();
        waitFor(() -> words.contains("诈骗"));
    }
}
