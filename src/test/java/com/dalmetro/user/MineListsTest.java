/*
 * Tests three list screens on the profile side against the test server: favourites, baby
 * management and app messages. The list and row helpers reach the BaseQuickAdapter data and the
 * laid-out row views of a RecyclerView. Each test reads the expected values from the server
 * through post, drives the rows and popups, then checks the UI and the server again. The
 * favourites and babies tests end by posting their changes back, so the server data is the same
 * for later runs.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmetro.user.libdev.network.bean.MyCollectBean;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.network.bean.AppMessageListBean;
import com.dalmetro.user.ui.activity.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineListsTest extends AppTest {

    static BaseQuickAdapter<?, ?> list(Activity a, int id) {
        // The cast lets the tests read getData(), the adapter's backing list.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    static View row(Activity a, int id, int position) {
        // Works only for rows that are laid out, because findViewHolderForAdapterPosition returns
        // null otherwise and the call then fails.
        return ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonArray favs() {
        return post("/api/KnowledgeCircle/GetPersonCollectionList", "account_name", PHONE).getAsJsonObject("data").getAsJsonArray("Lists");
    }

    // Favourites from the server; share opens a chooser; tapping opens the web page; delete removes the tapped row.
    @Test
    public void favourites() throws Exception {
        login();
        // A server snapshot taken before the screen opens. The wait compares the adapter's size
        // with it, and at least two entries are needed for index 1.
        JsonArray before = favs();
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        waitFor(() -> list(a, R.id.srv_delete).getData().size() == before.size());
        JsonObject second = before.get(1).getAsJsonObject();
        String url = second.get("article_linkurl").getAsString();
        // the server may store the link URL-encoded: share and open both send it decoded
        ((MyCollectBean.ListsBean) list(a, R.id.srv_delete).getData().get(1)).article_linkurl = URLEncoder.encode(url, "UTF-8");
        assertEquals(second.get("article_title").getAsString(), ((TextView) row(a, R.id.srv_delete, 1).findViewById(R.id.tv_favorite_title)).getText());
        row(a, R.id.srv_delete, 1).findViewById(R.id.tv_slide_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // A chooser intent wraps the real share intent in EXTRA_INTENT, and the URL is in that
        // inner intent's text.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(url));
        row(a, R.id.srv_delete, 1).findViewById(R.id.sl_slide).performClick();
        assertEquals(url, shadowOf(a).getNextStartedActivity().getStringExtra("webUrl"));
        row(a, R.id.srv_delete, 1).findViewById(R.id.tv_slide_delete).performClick();
        waitFor(() -> list(a, R.id.srv_delete).getData().size() == before.size() - 1);
        // The server list no longer holds the deleted entry, and row 0 keeps the first title, so
        // only the tapped row was removed.
        assertFalse(favs().contains(second));
        assertEquals(before.get(0).getAsJsonObject().get("article_title").getAsString(), ((TextView) row(a, R.id.srv_delete, 0).findViewById(R.id.tv_favorite_title)).getText());
        // Sends the removed article back to the collection endpoint so later runs start with the
        // same list.
        post("/api/KnowledgeCircle/PersonCollection", "account_name", PHONE, "article_id", second.get("articleId").getAsString());
    }

    private static JsonObject baby(int i) {
        // Reads fresh from the server on each call, so the waits below poll the server's current
        // state.
        return post("/api/ResidentAPI/GetBabyList", "account_name", PHONE).getAsJsonArray("data").get(i).getAsJsonObject();
    }

    private static View babyPopup(Activity a, int position) {
        // A tap shows a confirm dialog. Confirming opens the ID-card popup, which is then the
        // latest dialog and the one whose view is returned.
        row(a, R.id.rv_baby_manage_list, position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // Baby list; confirm on a managed baby turns management off on the server; ID card popup: bad number refused, good one
    // saved and the baby managed again.
    @Test
    public void babies() {
        login();
        BabyManageActivity a = Robolectric.buildActivity(BabyManageActivity.class).setup().get();
        // Two babies are expected, and baby 0 starts out managed.
        waitFor(() -> list(a, R.id.rv_baby_manage_list).getData().size() == 2);
        CheckBox managed = row(a, R.id.rv_baby_manage_list, 0).findViewById(R.id.cb_baby_select);
        assertTrue(managed.isChecked());
        row(a, R.id.rv_baby_manage_list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming on the managed baby clears is_babymanagement on the server, and then the
        // checkbox is cleared.
        waitFor(() -> baby(0).get("is_babymanagement").getAsInt() == 0);
        waitFor(() -> !((CheckBox) row(a, R.id.rv_baby_manage_list, 0).findViewById(R.id.cb_baby_select)).isChecked());
        View pop = babyPopup(a, 1);
        ((EditText) pop.findViewById(R.id.et_baby_input_id_card)).setText("520102202001010021");
        pop.findViewById(R.id.tv_baby_input_save).performClick();
        waitFor(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        pop = babyPopup(a, 1);
        ((EditText) pop.findViewById(R.id.et_baby_input_id_card)).setText("520102202001010020");
        pop.findViewById(R.id.tv_baby_input_save).performClick();
        waitFor(() -> "520102202001010020".equals(baby(1).get("idcard").getAsString()));
        // Saving a valid ID card also sets baby 1 as managed.
        assertEquals(1, baby(1).get("is_babymanagement").getAsInt());
        waitFor(() -> ((CheckBox) row(a, R.id.rv_baby_manage_list, 1).findViewById(R.id.cb_baby_select)).isChecked());
        // Puts both babies back as they were at the start: 0 managed, 1 not.
        post("/api/ResidentAPI/BabyManage", "account_name", PHONE, "basic_persinfo_id", baby(0).get("basic_persinfo_id").getAsString(), "is_selection", "1");
        post("/api/ResidentAPI/BabyManage", "account_name", PHONE, "basic_persinfo_id", baby(1).get("basic_persinfo_id").getAsString(), "is_selection", "0");
    }

    private static CharSequence title(Activity a, int bar) {
        // The title bar's text sits in its second child view.
        return ((TextView) ((TitleImageMaxViewBar) a.findViewById(bar)).getChildAt(1)).getText();
    }

    // List; details show the server's message with its own sender and time; a failed details request closes under its typeId title; a push's messageId opens it.
    @Test
    public void messages() {
        login();
        AppMessageMainActivity a = Robolectric.buildActivity(AppMessageMainActivity.class).setup().get();
        waitFor(() -> list(a, R.id.rv_screen_list).getData().size() == 3);
        assertEquals("报告已发布", ((TextView) row(a, R.id.rv_screen_list, 2).findViewById(R.id.tv_item_title)).getText());
        row(a, R.id.rv_screen_list, 2).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The message's type is passed as a string extra, "2" here, and becomes the details title.
        assertEquals("2", i.getStringExtra("typeId"));
        // The details screen is built from the intent the list actually started, as the system
        // would start it.
        AppSystemDetailsActivity d = Robolectric.buildActivity(AppSystemDetailsActivity.class, i).setup().get();
        waitFor(() -> "报告已发布".contentEquals(title(d, R.id.tv_max_title_type_parent)));
        assertEquals("您的产检报告已发布。", ((TextView) d.findViewById(R.id.tv_type_content)).getText().toString());
        assertEquals("2024-03-10 15:20:00", ((TextView) d.findViewById(R.id.tv_type_times)).getText().toString());
        assertEquals("贵阳和安妇幼医院", ((TextView) d.findViewById(R.id.tv_type_type)).getText().toString());
        AppMessageListBean.DataBean bean = (AppMessageListBean.DataBean) i.getSerializableExtra("bean");
        // A message id the server does not know makes the details request fail. The details screen
        // then finishes under the title for typeId "3".
        bean.msgId = "M9";
        AppSystemDetailsActivity f = Robolectric.buildActivity(AppSystemDetailsActivity.class,
                new Intent(i).putExtra("bean", bean).putExtra("typeId", "3")).setup().get();
        waitFor(f::isFinishing);
        assertEquals("报告提醒", title(f, R.id.tv_max_title_type_parent));
        // A messageId extra, as sent by a push notification, makes the list open that message's
        // details on its own, with typeId "1".
        AppMessageMainActivity push = Robolectric.buildActivity(AppMessageMainActivity.class, new Intent().putExtra("messageId", "M1")).setup().get();
        waitFor(() -> shadowOf(push).peekNextStartedActivity() != null);
        i = shadowOf(push).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("typeId"));
        AppSystemDetailsActivity m1 = Robolectric.buildActivity(AppSystemDetailsActivity.class, i).setup().get();
        waitFor(() -> "2024-03-01 09:00:00".contentEquals(((TextView) m1.findViewById(R.id.tv_type_times)).getText()));
    }
}
