/*
 * Checks how the app opens a doctor chat: openIm starts the chat from a host screen after asking
 * the server for the last chat's report and end dates. The helper serves those dates from a local
 * HttpServer and points api.redirect at it; with no dates requested, the redirect stays on an
 * unreachable port so the request fails. The returned Intent's "disabled" extra decides whether
 * MessageActivity shows its input bar. The first test then uses an open chat to add, send and
 * delete a quick phrase and to send a photo.
 */
package com.dalmetro.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.core.libcommon.utils.TimeUtils;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.ui.CardJumpEventCms;
import com.dalmetro.user.ui.activity.*;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.rendanix.user.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImChatTest extends AppTest {

    // openIm from a screen; the last chat's report and end dates answered as hours ago (-1: no answer)
    private static Intent openIm(long reportAgo, long endAgo) throws Exception {
        login();
        // The unreachable address is the default, so with reportAgo below 0 the last-chat request
        // fails.
        System.setProperty("api.redirect", "http://127.0.0.1:1");
        if (reportAgo >= 0) {
            long now = TimeUtils.getNowTimeMills();
            // Each offset is hours before now; for example 48 gives a report_date two days back.
            // The body is encoded first so the Content-Length sent below matches its byte count.
            byte[] b = ("{\"code\":100,\"data\":{\"report_date\":\"" + TimeUtils.millis2String(now - reportAgo * 3600000)
                    + "\",\"end_time\":\"" + TimeUtils.millis2String(now - endAgo * 3600000) + "\"}}").getBytes("UTF-8");
            // Port 0 lets the system pick a free port, which is then read back for the redirect.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> {
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            s.start();
            System.setProperty("api.redirect", "http://127.0.0.1:" + s.getAddress().getPort());
        }
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The account extra comes out lower-case, so the id DOC_LI opens the chat with doc_li.
        CardJumpEventCms.openIm(a, "DOC_LI");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doc_li", chat.getStringExtra("account"));
        return chat;
    }

    @Test // chat opens normally, a quick phrase is added, used and removed, a photo is sent and shown
    public void chatWithPhrasesAndPhoto() throws Exception {
        // A report 3 hours ago and a chat end 4 hours ago means the doctor ended the chat before
        // the report, so the chat stays open.
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, openIm(3, 4)).setup().get();
        m.findViewById(R.id.btn_session_reply).performClick();
        m.findViewById(R.id.btn_add_useful).performClick();
        Activity u = Robolectric.buildActivity(NewUsefulExpressionsActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        ((EditText) u.findViewById(R.id.et_useful)).setText("报告正常吗");
        u.findViewById(R.id.btn_useful_add).performClick();
        waitFor(() -> true);
        // The reply panel's list holds the phrase rows in its first child; the count n is taken
        // after the add, so the new phrase is the last row.
        ViewGroup replies = (ViewGroup) ((ViewGroup) m.findViewById(R.id.replyLayout_recyclerview)).getChildAt(0);
        int n = replies.getChildCount();
        replies.getChildAt(n - 1).performClick();
        m.findViewById(R.id.btn_session_send).performClick();
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        m.findViewById(R.id.btn_session_take).performClick();
        // The camera Intent is answered with RESULT_OK and no data, which is enough for the chat
        // to send the photo as a file named nim_photo_ followed by digits.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> true);
        Adapter shown = ((ListView) m.findViewById(R.id.lv_session_messages)).getAdapter();
        // The phrase and then the photo must be the last two messages shown, in the order they
        // were sent.
        assertEquals("报告正常吗", shown.getItem(shown.getCount() - 2));
        assertTrue(((String) shown.getItem(shown.getCount() - 1)).matches("\\[图片]nim_photo_\\d+\\.jpg"));
        m.findViewById(R.id.btn_useful_manage).performClick();
        u = Robolectric.buildActivity(NewUsefulExpressionsActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        ((ListView) u.findViewById(R.id.lv_useful)).performItemClick(null, n - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
        assertEquals(n - 1, replies.getChildCount());
    }

    @Test // the chat is read-only when the doctor ended it after the report or the request failed; logged out → login
    public void lastChatDatesDisableTheChat() throws Exception {
        // A chat ended 24 hours ago, after a report from 48 hours ago, is read-only; one ended 72
        // hours ago, before that report, is not.
        assertTrue(openIm(48, 24).getBooleanExtra("disabled", false));
        assertFalse(openIm(48, 72).getBooleanExtra("disabled", true));
        Intent failed = openIm(-1, 0);
        assertTrue(failed.getBooleanExtra("disabled", false));
        // When the last-chat request fails the chat is disabled, and the screen hides the whole
        // input bar.
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, failed).setup().get();
        assertEquals(View.GONE, m.findViewById(R.id.ll_session_input).getVisibility());
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        UserPreference.getInstance().exitLogin();
        CardJumpEventCms.openIm(a, "doc_li");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
