/*
 * Robolectric tests of the identity screens and the web bridge against the stub server: card
 * checks and the registration page, real-name confirm and unbind, certificate upload with a photo,
 * face screens refusing their licences, and the AndroidInterface bridge inside HealthyWebActivity
 * and ClientBrowserActivity. Field a is the screen under test, which click, type and next act on;
 * page waits until a screen has put its WebView into a container. Several tests check the server's
 * state afterwards, through realName or the photo it kept.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.core.libcommon.constant.DynamicValues;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.ENVs;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.ClientBrowserActivity;
import com.dalmetro.user.libdev.ui.widget.TextGroupView;
import com.dalmetro.user.libdev.utils.AndroidInterface;
import com.dalmetro.user.sensetime.activit.FaceMainActivity;
import com.dalmetro.user.ui.activity.*;
import com.dalmetro.user.ui.baidu.FaceLivenessExpActivity;
import com.google.gson.*;
import com.rendanix.user.R;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AuthScreensTest extends AppTest {
    private static final String NAME = "张小美", ID = "520102199003070022", CC = "4111111111111111";
    /**
     * Codes of MessageEventUpdate events received while this test object is registered with
     * EventBus.
     */
    private final List<Integer> events = new ArrayList<>();
    private Activity a;

    /**
     * EventBus calls this for each posted update; only simpleRealNameSubmits registers the test.
     */
    @Subscribe
    public void on(MessageEventUpdate e) {
        events.add(e.code);
    }

    /**
     * The server's real-name flag for PHONE, 1 after certification and 0 after unbinding.
     */
    private static int realName() {
        return post("/api/ResidentAPI/UserInformation", "account_name", PHONE).getAsJsonObject("data").get("is_real_name").getAsInt();
    }

    private String click(int id) {
        // Clearing toasts first keeps a toast from an earlier step from being taken as this
        // click's.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends Activity> void start(Class<T> c) {
        a = Robolectric.buildActivity(c).setup().get();
    }

    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * TextGroupView rows are typed through their inner edit view; other ids are taken as EditText.
     */
    private void type(int id, String text) {
        View v = a.findViewById(id);
        (v instanceof TextGroupView ? ((TextGroupView) v).getEditView() : (EditText) v).setText(text);
    }

    /**
     * Pops the next started intent and joins its class name with its webUrl extra; a missing extra
     * appends the text null, which the openNative check relies on.
     */
    private String next() {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName() + i.getStringExtra("webUrl");
    }

    /**
     * Types a card number and waits until the card type lookup sets the credit card block to the
     * wanted visibility.
     */
    private void card(String number, int visibility) {
        type(R.id.tv_gua_hao_select_edit_card_number, number);
        waitFor(() -> a.findViewById(R.id.ll_credit_card).getVisibility() == visibility);
    }

    @Test // card type lookups, the expiry picker, a server refusal, then the page with the server's token
    public void registrationAuthOpensPage() {
        login();
        start(RegisterGuaHaoActivity.class);
        // Going from a number that shows the block to one that hides it and back checks the lookup
        // both ways.
        card(CC, View.VISIBLE);
        card("6222020200112230", View.GONE);
        card(CC, View.VISIBLE);
        type(R.id.tv_gua_hao_select_edit_card_code, "123");
        type(R.id.tv_gua_hao_select_edit_phone_number, "123");
        // Expiry is checked before the phone, so the short phone number passes unnoticed here.
        assertEquals("请选择信用卡有效期", click(R.id.tv_gua_hao_select_click_submit));
        click(R.id.tv_gua_hao_select_click_card_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_picker_submit).performClick();
        // A condition already true just idles the main looper once, so the picker's default, the
        // current month, reaches the row.
        waitFor(() -> true);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()),
                ((TextGroupView) a.findViewById(R.id.tv_gua_hao_select_click_card_date)).getRightText());
        // Now the short phone number is refused.
        click(R.id.tv_gua_hao_select_click_submit);
        toast("请输入正确的手机号");
        type(R.id.tv_gua_hao_select_edit_phone_number, PHONE);
        click(R.id.tv_gua_hao_select_click_submit);
        waitFor(a::isFinishing);
        // The page URL carries a 32-character token followed by = and the app code.
        assertTrue(next().matches(ClientBrowserActivity.class.getName() + ".*home\\.html\\?token=\\w{32}=&appCode=HYY"));
    }

    @Test // prefilled name and ID → confirm popup → server real-names the account → update event
    public void simpleRealNameSubmits() {
        login();
        // Unbinds the real name on the server first, with an SMS code of type 12, so the submit
        // has a flag to change.
        post("/api/PublicAPI/SendSMS", "phone", PHONE, "sendtype", "12");
        post("/api/PublicAPI/unbindRealName", "phone", PHONE, "code", server.smsCode(PHONE));
        // Registered only around the screen's work, so the events seen are the ones it posts.
        EventBus.getDefault().register(this);
        start(SimpleRealNameActivity.class);
        click(R.id.btn_simple_personal_click);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_submit).performClick();
        waitFor(a::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals(1, realName());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // Exactly one update event, with code 3.
        assertEquals(Arrays.asList(3), events);
    }

    @Test // masked hint, code sent with countdown, wrong code refused, right code unbinds
    public void unbindRealName() {
        login();
        start(UnbindActivityActivity.class);
        // The hint masks the middle of the phone number.
        assertEquals("请输入完整 138****8000", ((TextView) a.findViewById(R.id.ed_old_phone)).getHint().toString());
        type(R.id.ed_old_phone, PHONE);
        click(R.id.tv_unbind_send_code);
        toast("验证码已发送");
        assertFalse(a.findViewById(R.id.tv_unbind_send_code).isEnabled());
        String code = server.smsCode(PHONE);
        // A wrong code of the same length made by changing the first digit: 482913 becomes 082913,
        // 012345 becomes 112345.
        type(R.id.ed_unbind_auth_code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        click(R.id.btn_unbind_phone);
        toast("验证码错误或已过期");
        type(R.id.ed_unbind_auth_code, server.smsCode(PHONE));
        click(R.id.btn_unbind_phone);
        waitFor(a::isFinishing);
        // The unbind reached the server: the flag is back to 0.
        assertEquals(0, realName());
        post("/api/Face/GetBaiduFaceToken", "account_name", PHONE, "userrealname", NAME, "userrealcard", ID);
    }

    @Test // certificate fields checked, an expired card refused by the server, a valid one accepted with its photo
    public void certificateSubmits() throws Exception {
        login();
        // Values for the first eight fields in order; the last, the end of validity, has 7 digits,
        // so the local length check fails first.
        String[] v = {NAME, ID, "女", "汉族", "贵州省 - 贵阳市", "贵阳市公安局", "20200101", "2040010"};
        // Two passes with 8 and 9 pixel photos, so the second upload must replace what the server
        // kept from the first.
        for (int size = 8; size < 10; size++) {
            start(PersonalCertificateActivity.class);
            ViewGroup f = a.findViewById(R.id.ll_form_fields);
            for (int i = 0; i < v.length; i++) {
                ((EditText) f.getChildAt(i)).setText(v[i]);
            }
            // Only the first pass walks the refusals: a short date refused locally, then a past
            // date refused by the server.
            if (size == 8) {
                assertEquals("有效期请按 年月日 8位数字填写", click(R.id.btn_form_submit));
                ((EditText) f.getChildAt(7)).setText("20200102");
                click(R.id.btn_form_submit);
                toast("证件已过期");
            }
            ((EditText) f.getChildAt(7)).setText("20400101");
            // Child 8 starts the camera for a result with an outputFilePath extra; the test writes
            // the photo there itself.
            f.getChildAt(8).performClick();
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
                out.write(jpeg(size));
            }
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
            click(R.id.btn_form_submit);
            waitFor(a::isFinishing);
            assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
            // jpeg(size) is called again and expected to give the very bytes the server stored.
            assertArrayEquals(jpeg(size), server.idCardPhoto(PHONE));
        }
        start(PersonalCertificateActivity.class); // a long-term card: its end date is 长期
        ViewGroup f = a.findViewById(R.id.ll_form_fields);
        for (int i = 0; i < v.length; i++) {
            ((EditText) f.getChildAt(i)).setText(i == 7 ? "长期" : v[i]);
        }
        // With no new photo taken, the submit still ends with the screen finishing.
        click(R.id.btn_form_submit);
        waitFor(a::isFinishing);
    }

    @Test // the refused licences reach each face screen's own message
    public void faceScreensShowLicenceRefusal() {
        // The part of the refusal text all three screens share; each adds its own prefix.
        String refused = "初始化失败 = -1, 人脸识别授权失败（授权校验未通过）";
        // No login here; the refusal shows while the screen starts.
        start(FaceIntroduceActivity.class);
        assertEquals("哎哟," + refused, ShadowToast.getTextOfLatestToast());
        assertEquals("验证初始化未完成", click(R.id.btn_face_verify));
        // The verify button refuses and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        start(FaceLivenessExpActivity.class);
        assertEquals("人脸识别" + refused, ((TextView) a.findViewById(R.id.tv_face_liveness_hint)).getText().toString());
        // The liveness screen hands its caller a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        start(FaceMainActivity.class);
        toast("STException：授权校验未通过（licence refused）");
        assertEquals("加载失败，请重试", ((TextView) a.findViewById(R.id.tv_face_hint)).getText().toString());
    }
    private ShadowWebView page(int container) {
        ViewGroup g = a.findViewById(container);
        // The WebView is added to the container later, so this waits for the first child.
        waitFor(() -> g.getChildCount() > 0);
        return shadowOf((WebView) g.getChildAt(0));
    }

    private static JsonObject json(String s) {
        return new Gson().fromJson(s, JsonObject.class);
    }

    private static byte[] jpeg(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank square bitmap of the given size, compressed as JPEG at quality 90.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test // licence URL; the page's ID-card photo and face image come back to its JS callback
    public void idCardPageGetsLicenceUrlPhotoAndFace() throws Exception {
        login();
        start(HealthyWebActivity.class);
        ShadowWebView web = page(R.id.wb_fra);
        // The licence URL ends in an encrypted string of at least 40 characters.
        assertTrue(web.getLastLoadedUrl().matches("http://203\\.0\\.113\\.10:8097/mes#/authorization\\?udid=Android&encryptString=.{40,}"));
        AndroidInterface js = (AndroidInterface) web.getJavascriptInterface("android");
        Activity first = a;
        // A second page opens on top, then a is set back to the first, so the bridge's calls are
        // checked against the first screen.
        start(HealthyWebActivity.class); // a second page opened on top: the first keeps answering its own page
        page(R.id.wb_fra);
        a = first;
        // Asks for the front ID-card photo; the camera intent names the content type and an output
        // file in the temp directory.
        js.getIdCardPhoto(1, true);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("IDCardFront", camera.getStringExtra("contentType"));
        File photo = new File(ENVs.FILE_PATH_DATA_TEMP_VIDEO, "idCard.jpg");
        assertEquals(photo.getPath(), camera.getStringExtra("outputFilePath"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(8));
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        // The page's callback is evaluated once the photo has been read back; only the start of
        // the script is checked.
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("silentResultCallBack('/9j/"));
        String before = web.getLastEvaluatedJavascript();
        // A new face image, after which the bridge's eventBus call must evaluate a different
        // callback script.
        DynamicValues.setFaceImage(jpeg(9));
        js.eventBus();
        waitFor(() -> !web.getLastEvaluatedJavascript().equals(before));
        assertTrue(web.getLastEvaluatedJavascript().startsWith("silentResultCallBack('/9j/"));
        // no face image: the page still gets its reply
        DynamicValues.setFaceImage(null);
        js.eventBus();
        waitFor(() -> web.getLastEvaluatedJavascript().equals("silentResultCallBack('face base64 is empty')"));
        // the chooser comes back cancelled with extras but no bitmap: the page's chooser gets null
        Object[] chosen = {""};
        web.getWebChromeClient().onShowFileChooser(null, v -> chosen[0] = v, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent().putExtra("k", 1));
        assertNull(chosen[0]);
    }

    @Test // a failed key request still builds a page and says why
    public void failedKeyRequestStillBuildsPage() {
        // The redirect now points where no server answers, so the key request fails; the next
        // test's @Before sets it back.
        System.setProperty("api.redirect", "http://127.0.0.1:1");
        start(HealthyWebActivity.class);
        // The fallback address is loaded instead of the real page.
        assertEquals("https://www.xxxxxxxxerror.com/", page(R.id.wb_fra).getLastLoadedUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
    }

    @Test // the bridge's answers to the page and where each call leads
    public void bridgeAnswersThePage() throws Exception {
        a = Robolectric.buildActivity(ClientBrowserActivity.class,
                new Intent().putExtra("webUrl", "http://x/a")).setup().get();
        ShadowWebView web = page(R.id.fl_client_browser_web);
        AndroidInterface js = (AndroidInterface) web.getJavascriptInterface("android");
        // Logged out, getUserInfo answers 1001; after login it answers 1000 with its data as a
        // JSON string holding the token.
        UserPreference.getInstance().exitLogin();
        assertEquals(1001, json(js.getUserInfo()).get("code").getAsInt());
        String token = login().token;
        JsonObject info = json(js.getUserInfo());
        assertEquals(1000, info.get("code").getAsInt());
        assertEquals(token, json(info.get("data").getAsString()).get("token").getAsString());
        js.openWeb("http://x/b", "true", "false");
        assertEquals(ClientBrowserActivity.class.getName() + "http://x/b", next());
        js.openNative();
        assertEquals(BabyManageActivity.class.getName() + null, next());
        Thread bridge = new Thread(js::clearWebCache); // the page calls the bridge off the UI thread
        bridge.start();
        bridge.join();
        // The clear is posted to the main thread, so it has not happened until the main looper is
        // idled.
        assertFalse(web.wasClearCacheCalled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.wasClearCacheCalled());
        js.showToast("你好");
        waitFor(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
        // closeWeb answers 1000 and finishes the screen.
        assertEquals(1000, json(js.closeWeb()).get("code").getAsInt());
        assertTrue(a.isFinishing());
        // no page to go back to: the confirmed exit closes the page that asked, not a HealthyWebActivity closed before
        start(HealthyWebActivity.class);
        // This HealthyWebActivity is closed before the ClientBrowserActivity opens, so the later
        // confirm must not act on it.
        a.finish();
        a = Robolectric.buildActivity(ClientBrowserActivity.class, new Intent().putExtra("webUrl", "http://x/c")).setup().get();
        ((AndroidInterface) page(R.id.fl_client_browser_web).getJavascriptInterface("android")).canGoBack();
        // With no history, canGoBack brings up an exit confirm dialog instead of going back.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(a.isFinishing());
    }
}
