/*
 * Robolectric tests for several small app parts: the camera permission flow run by
 * AppPermissionHelper and DialogHelper, the signed and encrypted face request, the date filter
 * popup, a layout manager that must not scroll, the database upgrade, and file upload against the
 * test server. The inherited helpers waitFor, login, server and PHONE come from AppTest. screen()
 * supplies a running activity that dialogs and started intents can attach to. press() checks and
 * clicks whatever dialog was shown last. The shared got list records callback outcomes in arrival
 * order, and the tests assert that order.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.core.opsrc.okgo.model.Response;
import com.core.opsrc.utils.PermissionUtils.PermissionActivity;
import com.dalmetro.user.libdev.db.dao.*;
import com.dalmetro.user.libdev.helper.*;
import com.dalmetro.user.libdev.network.bean.*;
import com.dalmetro.user.libdev.ui.activity.ScanQrActivity;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.libdev.utils.go.callback.JsonNoEncryptionCallback;
import com.dalmetro.user.network.*;
import com.dalmetro.user.ui.activity.AboutUsActivity;
import com.dalmetro.user.ui.widget.PopupFiltrateTimeBottom;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.netease.nim.uikit.business.recent.MyLinearLayoutManager;
import com.netease.nim.uikit.business.session.module.reply.*;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SmallPartsTest extends AppTest {
    /**
     * Outcomes in arrival order. The permission test checks the whole sequence. The upload test
     * inserts the success at index 0, so the later error message always sits at index 1.
     */
    private final List<String> got = new ArrayList<>();

    private static Activity screen() {
        // Builds and resumes a new AboutUsActivity on every call, so each caller gets its own
        // activity to read dialogs and started intents from.
        return Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    private static void press(int message, int button) {
        // Only the most recent dialog is read, so this must run right after the code that showed
        // it. The message check catches a click on the wrong dialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(d.getContext().getString(message), ((TextView) d.findViewById(android.R.id.message)).getText());
        d.getButton(button).performClick();
        waitFor(() -> true);
    }

    private static void rationale(Activity a, boolean show) {
        // Goes through the shadow package manager, which is shared across the application. That is
        // why a throwaway activity is enough to change what later activities see for CAMERA.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, show);
    }

    private void ask(boolean rationaleOk, Boolean grant) {
        Activity a = screen();
        // Each callback appends its own word to got, so the test can tell which branch ran.
        AppPermissionHelper.INSTANCE.requestCustomPermission(() -> got.add("granted"), () -> got.add("denied"), CAMERA);
        // When the rationale is on, the helper shows its rationale dialog first, and OK moves on
        // to the system request.
        if (rationaleOk) {
            press(R.string.permission_rationale_message, AlertDialog.BUTTON_POSITIVE);
        }
        // A null grant means no system request is expected, because CAMERA is already held and the
        // granted callback runs at once.
        if (grant != null) {
            // The helper starts PermissionActivity by intent. Building that activity from the
            // captured intent is what issues the request checked on the next line.
            Activity p = Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertArrayEquals(new String[]{CAMERA}, shadowOf(p).getLastRequestedPermission().requestedPermissions);
            if (grant) {
                // The grant is made in the shadow application before the result is delivered, so
                // any recheck after the result agrees with the reported code.
                shadowOf(a.getApplication()).grantPermissions(CAMERA);
            }
            // Robolectric never answers the request itself, so the result is delivered by hand.
            // The activity must be finishing after either outcome.
            p.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            assertTrue(p.isFinishing());
        }
    }

    @Test // the scan screen asks for the camera; cancelling the rationale dialog ends in the refusal message
    public void scanScreenRationaleRefused() {
        // The rationale is turned on first so that ScanQrActivity's request, made during setup,
        // shows the rationale dialog at once.
        rationale(screen(), true);
        Activity a = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        // Cancelling the rationale must close the scan screen and leave the refusal toast.
        press(R.string.permission_rationale_message, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("需要相机权限才能扫一扫", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test // rationale OK → system request; no rationale → straight to it; granted → at once; denied-forever dialog → settings
    public void permissionBranchesAndSettingsDialog() {
        // First call: the rationale is shown, OK is pressed and the system denies, giving
        // "denied". Second call: no rationale, so the request goes straight to PermissionActivity
        // and is granted. Third call: CAMERA is now held, so "granted" comes without any activity.
        rationale(screen(), true);
        ask(true, false);
        rationale(screen(), false);
        ask(false, true);
        ask(false, null);
        assertEquals(Arrays.asList("denied", "granted", "granted"), got);
        Activity a = screen();
        // OK on the denied-forever dialog must start the app-details settings page for the app's
        // own package.
        DialogHelper.INSTANCE.showOpenAppSettingDialog();
        press(R.string.permission_denied_forever_message, AlertDialog.BUTTON_POSITIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.rendanix.user", i.getAction() + " " + i.getData());
    }

    @Test // HyyFaceUtils.submitFace signs the sorted fields with MD5 and the AES data decrypts back
    public void faceRequestSignedAndEncrypted() throws Exception {
        Map<String, String> h = new HashMap<>();
        // submitFace hands its header map to the callback, and putAll copies it into h, including
        // the generated requestId and timestamp.
        HyyFaceUtils.getInstance().submitFace("张小美", "5201", "p", PHONE, h::putAll);
        // The signed string has a fixed field order with appKey last. The sign must be the
        // lowercase hex MD5 of its UTF-8 bytes.
        String plain = "appId=APP_ID_PLACEHOLDER&requestId=" + h.get("requestId") + "&timestamp=" + h.get("timestamp") + "&appKey=APP_KEY_PLACEHOLDER";
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))), h.get("sign"));
        // In the JDK, plain "AES" means ECB mode with PKCS5 padding, so the hex data must have
        // been encrypted that way to decrypt here.
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        // The decrypted JSON must hold exactly the five submitted fields, with businessType fixed
        // at "3".
        assertEquals(Map.of("businessType", "3", "idNo", "5201", "mobile", PHONE, "photo", "p", "userName", "张小美"),
                new Gson().fromJson(new String(aes.doFinal(HexFormat.of().parseHex(h.get("data"))), "UTF-8"), Map.class));
    }

    @Test // PopupFiltrateTimeBottom: both ends start today; the wheels change the chosen tab's end only
    public void filterPopupPicksStartAndEnd() {
        Activity a = screen();
        PopupFiltrateTimeBottom p = new PopupFiltrateTimeBottom(a);
        new XPopup.Builder(a).asCustom(p).show();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String today = f.format(c.getTime());
        // Before any wheel moves, both ends are today, joined as start@end.
        assertEquals(today + "@" + today, p.getSelectTime());
        // The first child of the timepicker container is taken as the year wheel.
        NumberPicker year = (NumberPicker) ((ViewGroup) p.findViewById(R.id.timepicker)).getChildAt(0);
        p.findViewById(R.id.ll_end_time_parent_click).performClick();
        year.setValue(year.getValue() + 1);
        // setValue does not notify the listener, so the listener is fired by hand. With the end
        // tab chosen, only the end moves a year on.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, 0);
        c.add(Calendar.YEAR, 1);
        String next = f.format(c.getTime());
        assertEquals(today + "@" + next, p.getSelectTime());
        p.findViewById(R.id.ll_start_time_parent_click).performClick();
        // After switching to the start tab, firing the listener again copies the wheels' values,
        // still a year ahead, into the start.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, 0);
        assertEquals(next + "@" + next, p.getSelectTime());
    }

    @Test // MyLinearLayoutManager: a long list does not scroll
    public void layoutManagerDoesNotScroll() {
        Activity a = screen();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new MyLinearLayoutManager(a));
        ReplyRecycleriewAdapter ad = new ReplyRecycleriewAdapter(a);
        // 60 items overflow the screen, so fewer than 60 children get laid out. That is the
        // precondition for the scroll check.
        ad.addAll(Collections.nCopies(60, new ReplyPanel.MessageBean.DataBean()));
        rv.setAdapter(ad);
        a.setContentView(rv);
        waitFor(() -> rv.getChildCount() > 0);
        assertTrue(rv.getChildCount() < 60);
        // A 3000 px scroll must leave adapter position 0 as the first child, which shows the
        // manager refused to scroll vertically.
        rv.scrollBy(0, 3000);
        assertEquals(0, rv.getChildAdapterPosition(rv.getChildAt(0)));
    }

    @Test // HomeDbWrapper's helper upgrade: rows of both tables kept, a dropped column tolerated
    public void dbUpgradeKeepsRows() {
        // An in-memory database (null path), seeded by hand with the old tables and one row in
        // each.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE CITY_DB (CODE TEXT PRIMARY KEY, NAME TEXT, PINYIN TEXT)");
        db.execSQL("INSERT INTO CITY_DB VALUES ('520100', '贵阳市', 'guiyang')");
        db.execSQL("CREATE TABLE SENSITIVE_WORD (_id INTEGER PRIMARY KEY, KEY_WORD TEXT)");
        db.execSQL("INSERT INTO SENSITIVE_WORD VALUES (7, '赌博')");
        // onUpgrade is called directly on the seeded database. The helper's context and name are
        // only needed to construct it.
        new HomeDbWrapper.AppOpenHelper(screen(), "u.db").onUpgrade(db, 1, 2);
        // Rows are read back through the generated DAOs, so their column mappings must match the
        // upgraded tables.
        DaoSession s = new DaoMaster(db).newSession();
        assertEquals("贵阳市", s.getCityDbDao().load("520100").getName());
        assertEquals("赌博", s.getSensitiveWordDao().load(7L).getKeyWord());
    }

    @Test // UpFile: a base64 upload gets a file id whose bytes the server holds; bad data fails with the server's message
    public void uploadGivesFileId() throws Exception {
        login();
        JsonNoEncryptionCallback<BaseDataBean<UpFileBean>> cb = new JsonNoEncryptionCallback<BaseDataBean<UpFileBean>>() {
            public void onSuccess(Response<BaseDataBean<UpFileBean>> r) { got.add(0, r.body().data.file_id); }

            public void onError(Response<BaseDataBean<UpFileBean>> r) { got.add(r.getException().getMessage()); }
        };
        // The first upload sends base64 of the UTF-8 bytes. Waiting for its callback before the
        // second upload keeps got's order fixed.
        UpFile.upFile(Base64.getEncoder().encodeToString("头像".getBytes("UTF-8")), UpFile.TYPE_HEAD, cb);
        waitFor(() -> got.size() == 1);
        // An empty string is the bad data. The error callback stores the exception message, which
        // must be the server's text.
        UpFile.upFile("", UpFile.TYPE_HEAD, cb);
        waitFor(() -> got.size() == 2);
        assertEquals("文件内容无效", got.get(1));
        // Fetches the stored file from the test server by the returned id. It must decode to the
        // original text.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/files/" + got.get(0)).openStream()) {
            assertEquals("头像", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
