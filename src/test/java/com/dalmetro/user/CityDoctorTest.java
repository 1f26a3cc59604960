/*
 * Checks the city picker, the hospital picker, the doctor details screen and the
 * report-interpretation flow against the test server, each starting from login(). Each test drives
 * real activities through Robolectric, waits for their network-filled lists or views, and checks
 * both what the UI shows and what the server or UserPreference then holds. Started screens are
 * caught as Intents through shadowOf(...) and fed into the next buildActivity, so one test can
 * walk a chain of screens. Tests that change the user's server-side data put it back, so the order
 * the tests run in does not matter.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.OutpatientActivity;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.opsrc.citypicker.model.City;
import com.dalmetro.user.ui.activity.*;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmetro.user.AccountScreensTest.next;
import static com.dalmetro.user.MineListsTest.list;
import static com.dalmetro.user.MineListsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CityDoctorTest extends AppTest {

    // With an empty city table the server's cities fill CityDbDao and the picker; a pick returns the city; logged out → login.
    @Test
    public void switchCity() {
        login();
        // Emptying the local city table makes the activity fetch the cities from the server; the
        // size check of 4 proves they were written back to CityDbDao.
        HomeDbWrapper.getmDaoSession().getCityDbDao().deleteAll();
        SwitchTheCityActivity a = Robolectric.buildActivity(SwitchTheCityActivity.class).setup().get();
        // The picker list only exists once the fragment tagged "CityPicker" is attached, so
        // reading it any earlier would hit a null fragment.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("CityPicker") != null);
        assertEquals(4, HomeDbWrapper.getmDaoSession().getCityDbDao().loadAll().size());
        ListView lv = (ListView) a.getSupportFragmentManager().findFragmentByTag("CityPicker").getView();
        // The list mixes City rows with other items, so the scan skips anything that is not a City
        // until it reaches the wanted name and leaves its position in p.
        int p = 0;
        while (!(lv.getItemAtPosition(p) instanceof City && "遵义市".equals(((City) lv.getItemAtPosition(p)).getName()))) p++;
        // No row view is passed; the position doubles as the item id, which is how the picker's
        // click listener receives the pick.
        lv.performItemClick(null, p, p);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("520300", shadowOf(a).getResultIntent().getStringExtra("selectedCode"));
        assertTrue(a.isFinishing());
        // A new activity after logout must redirect to login rather than show the picker.
        UserPreference.getInstance().exitLogin();
        SwitchTheCityActivity b = Robolectric.buildActivity(SwitchTheCityActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(b));
    }

    /**
     * Reads one field of the user's record straight from the server (data.<key> as a string), so
     * the tests can check that a change reached the server and did not only touch the app's
     * preferences.
     */
    private static String info(String key) {
        return post("/api/ResidentAPI/UserInformation", "account_name", PHONE).getAsJsonObject("data").get(key).getAsString();
    }

    // Hospitals of the chosen city; a pick changes the user's hospital on the server and closes the screen.
    @Test
    public void selectHospital() {
        login();
        // The hospital list is loaded for the city code held in UserPreference, so that code has
        // to be set before the activity is built.
        UserPreference.getInstance().setsChooseCityCode("520100");
        SelectHospitalActivity a = Robolectric.buildActivity(SelectHospitalActivity.class).setup().get();
        waitFor(() -> list(a, R.id.rv_select_hospital_list).getData().size() == 2);
        // Row 1 is the second of the two hospitals; picking it must update both the server record
        // and the stored hospital id before the screen finishes.
        row(a, R.id.rv_select_hospital_list, 1).performClick();
        waitFor(a::isFinishing);
        assertEquals("H02", info("hospital_id"));
        assertEquals("H02", UserPreference.getInstance().getsHospitalId());
        // The pick changed shared server state, so the hospital is set back to H01 for the tests
        // that run later.
        post("/api/PublicAPI/ModifyPersonalInfo", "account_name", PHONE, "hospital_id", "H01");
    }

    // Details shown; consult with no application opens the chat disabled, logged out opens login; a comment needs the doctor and text, then reaches the server.
    @Test
    public void doctorDetails() {
        login();
        DoctorIntroduceActivity a = Robolectric.buildActivity(DoctorIntroduceActivity.class,
                new Intent().putExtra("doctorId", "D03").putExtra("DepartmentName", "妇科")).setup().get();
        // The name is filled in only after the details request returns, so the test waits for it
        // before tapping anything.
        waitFor(() -> "赵敏".contentEquals(((TextView) a.findViewById(R.id.tv_doctor_introduce_name)).getText()));
        a.findViewById(R.id.rl_doctor_introduce_consult).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the doctor's IM account and not with doctorId D03.
        assertEquals("doc_zhao", chat.getStringExtra("account"));
        assertTrue(chat.getBooleanExtra("disabled", false));
        UserPreference.getInstance().exitLogin();
        a.findViewById(R.id.rl_doctor_introduce_consult).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        // Logging in again is needed because the comment checks below go past the login gate.
        login();
        // Built with no extras at all, so the screen has no doctor and submitting must be refused
        // with a toast.
        WriteCommentActivity n = Robolectric.buildActivity(WriteCommentActivity.class).setup().get();
        n.findViewById(R.id.btn_edit_submit).performClick();
        assertEquals("未获取到医生信息", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_go_to_write_comment).performClick();
        // The Intent that the details screen starts carries the doctor's name and department,
        // which the header joins with two spaces.
        WriteCommentActivity w = Robolectric.buildActivity(WriteCommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("赵敏  妇科", ((TextView) w.findViewById(R.id.tv_edit_tips)).getText().toString());
        // The first submit has an empty text box and must be refused; only the second one, after
        // text is entered, reaches the server and closes the screen.
        w.findViewById(R.id.btn_edit_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.et_edit_content)).setText("医生很耐心");
        w.findViewById(R.id.btn_edit_submit).performClick();
        waitFor(w::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    // Report group → outpatient → 申请解读 → doctor → confirm: the server records it and both screens close; a repeat is refused.
    @Test
    public void reportInterpretation() {
        login();
        // The report list depends on the chosen city code, and the test expects two groups for it.
        UserPreference.getInstance().setsChooseCityCode("520100");
        OnLineReportActivity r = Robolectric.buildActivity(OnLineReportActivity.class).setup().get();
        waitFor(() -> list(r, R.id.rv_screen_list).getData().size() == 2);
        row(r, R.id.rv_screen_list, 1).performClick();
        OutpatientActivity o = Robolectric.buildActivity(OutpatientActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        o.findViewById(R.id.btn_outpatient_apply).performClick();
        // The same doctor-picking Intent is used twice: the first confirm is accepted, and the
        // second, for the same report, must come back with the already-applied message while still
        // closing the screen.
        Intent pick = shadowOf(o).getNextStartedActivity();
        for (int k = 0; k < 2; k++) {
            SelectDoctorActivity s = Robolectric.buildActivity(SelectDoctorActivity.class, pick).setup().get();
            waitFor(() -> list(s, R.id.rv_online_consultant).getData().size() == 2);
            row(s, R.id.rv_online_consultant, 1).performClick();
            // Confirming goes through a dialog, so the latest shown dialog's confirm button is
            // what sends the request.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            waitFor(s::isFinishing);
            assertEquals(k == 0 ? "申请成功，请等待医生解读" : "该报告已申请解读，请等待医生回复", ShadowToast.getTextOfLatestToast());
            // The outpatient screen is closed after the first confirm and stays finishing on the
            // repeat.
            assertTrue(o.isFinishing());
        }
        // A code of 100 from GetLastChat for the chosen doctor shows that the application created
        // a chat on the server side.
        assertEquals(100, post("/api/ImSocialChat/GetLastChat", "doctor_im_account", "doc_wang").get("code").getAsInt());
        assertEquals("", OpenApiUserUrls.getHostReportUrl(null, "2024-01-01", 5)); // a native report without its address
        assertEquals("未获取到报告路径", ShadowToast.getTextOfLatestToast());
    }
}
