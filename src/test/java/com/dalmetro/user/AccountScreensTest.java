/*
 * Robolectric tests of the account screens, run against the stub server from AppTest: personal
 * data with its masked rows, nickname result, address picker and avatar upload, the threading of
 * the city list, a non-image avatar, the real-name tip, settings and logout, feedback and cache
 * clearing. Most tests log the demo account in, drive the screen through clicks, dialogs and faked
 * activity results, then check both the views and what the server now holds, read back through
 * post.
 */
package com.dalmetro.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TextGroupView;
import com.dalmetro.user.libdev.utils.CommBase64;
import com.dalmetro.user.ui.activity.*;
import com.core.opsrc.okgo.db.CacheManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rendanix.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountScreensTest extends AppTest {

    /**
     * Reads one profile field of the demo account straight from the server, so a test checks what
     * the app really sent; a missing key fails with a NullPointerException.
     */
    private static String info(String key) {
        return post("/api/ResidentAPI/UserInformation", "account_name", PHONE).getAsJsonObject("data").get(key).getAsString();
    }

    /**
     * The value a TextGroupView row shows on its right side.
     */
    private static String right(Activity a, int id) {
        return ((TextGroupView) a.findViewById(id)).getRightText();
    }

    /**
     * Collects every view of the given type under v, v included, depth first in child order, so
     * indexes follow the layout; a plain View ends the loop because the instanceof check fails.
     */
    static <T> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    // Real-name rows, nick result, address picker → server city, avatar pick → upload → server avatar.
    @Test
    public void personalData() throws Exception {
        login();
        ModificationPersonalDataActivity a = Robolectric.buildActivity(ModificationPersonalDataActivity.class).setup().get();
        // The demo account's server data as shown after login, with the name and phone masked.
        assertEquals("1990-03-07", right(a, R.id.tv_user_date_of_birth));
        assertEquals("张**", right(a, R.id.tv_user_real_name));
        assertEquals("138*****000", right(a, R.id.tv_user_phone));
        a.findViewById(R.id.tv_user_nick).performClick();
        // The nickname screen's answer is faked with a "userName" extra, the value the row must
        // then show.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("userName", "新昵称"));
        assertEquals("新昵称", right(a, R.id.tv_user_nick));

        a.findViewById(R.id.tv_user_address).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Position 1 on the second wheel selects the city checked below; the first Button in the
        // dialog's tree is clicked as the submit.
        all(picker, NumberPicker.class, new ArrayList<>()).get(1).setValue(1);
        all(picker, android.widget.Button.class, new ArrayList<>()).get(0).performClick();
        // Polls the server, because the update's answer arrives on another thread.
        waitFor(() -> "贵州省 - 遵义市".equals(info("address")));
        assertEquals("贵州省 - 遵义市", right(a, R.id.tv_user_address));
        // Puts the server's address back, since the stub server is shared with later tests.
        post("/api/PublicAPI/ModifyPersonalInfo", "account_name", PHONE, "address", "贵州省 - 贵阳市");

        // Two passes with 8 and 9 pixel images, so the second upload differs from the first and
        // the before/after check means something both times.
        for (int size = 8; size < 10; size++) {
            if (size > 8) {
                Thread.sleep(800); // PictureSelector ignores a second gallery call within 800 ms
                // The first pass ends with the activity finishing, so the second needs a fresh
                // one.
                a = Robolectric.buildActivity(ModificationPersonalDataActivity.class).setup().get();
            }
            File png = new File(a.getCacheDir(), "head.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setCompressPath(png.getPath());
            String before = info("user_head");
            a.findViewById(R.id.rl_user_setting_ico_parent_click).performClick();
            // Confirm in the choice dialog starts the picker, whose result is then delivered as if
            // this image had been chosen.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                    PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            waitFor(a::isFinishing);
            assertNotEquals(before, info("user_head"));
            assertEquals(info("user_head"), UserPreference.getInstance().getsUserHead());
            // Rebuilds the bytes the app uploads by running the same Base64 conversion on the
            // decoded file, then compares them with what the server serves at the new avatar URL.
            byte[] sent = Base64.decode(CommBase64.bitmapToBase64(BitmapFactory.decodeFile(png.getPath())), Base64.NO_WRAP);
            try (InputStream in = new URL(info("user_head")).openStream()) {
                assertArrayEquals(sent, in.readAllBytes());
            }
        }
    }

    // The city list is read off the main thread and given to the address picker on it
    @Test
    public void cityListLoadsOffMainThread() throws Exception {
        login();
        List<Runnable> io = new ArrayList<>();
        // IO work is only queued in the list, not run, so the picker can be swapped in before the
        // city list loads.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(io::add));
        try {
            ModificationPersonalDataActivity a = Robolectric.buildActivity(ModificationPersonalDataActivity.class).setup().get();
            Thread[] on = new Thread[1];
            // The subclass records the thread that hands the picker its data.
            a.setMOptionsPickerView(new OptionsPickerView<String>(a) {
                @Override
                public void setPicker(ArrayList<String> o1, ArrayList<ArrayList<String>> o2, boolean linkage) {
                    on[0] = Thread.currentThread();
                    super.setPicker(o1, o2, linkage);
                }
            });
            // Runs the queued IO work on a thread other than the main one; the result then travels
            // to the main looper, which waitFor idles.
            Thread worker = new Thread(() -> io.forEach(Runnable::run));
            worker.start();
            worker.join();
            waitFor(() -> on[0] != null);
            assertSame(Looper.getMainLooper().getThread(), on[0]);
        } finally {
            // Restores the real IO scheduler for later tests.
            RxJavaHooks.reset();
        }
    }

    // A picked file that is no image: no upload, and the loading indicator goes away again
    @Test
    public void avatarThatIsNoImage() throws Exception {
        Thread.sleep(800); // PictureSelector ignores a second gallery call within 800 ms
        login();
        ModificationPersonalDataActivity a = Robolectric.buildActivity(ModificationPersonalDataActivity.class).setup().get();
        File bad = new File(a.getCacheDir(), "head.txt");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("no image".getBytes());
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding it gives null, as on a device
        LocalMedia media = new LocalMedia();
        media.setCompressPath(bad.getPath());
        a.findViewById(R.id.rl_user_setting_ico_parent_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Holds once the latest dialog contains a ProgressBar and no longer shows, that is, the
        // loading dialog came up and was dismissed.
        waitFor(() -> !all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ProgressBar.class, new ArrayList<>()).isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing());
        // A successful upload finishes the screen, so it must still be open.
        assertFalse(a.isFinishing());
    }

    // Not real-named: the tip shows and the real-name rows stay empty; real-named: the tip is gone.
    @Test
    public void realNameRows() {
        login();
        // Right after login the demo account is real-named, so the tip starts hidden.
        assertEquals(View.GONE, Robolectric.buildActivity(ModificationPersonalDataActivity.class).setup().get()
                .findViewById(R.id.tv_real_name_tips_view).getVisibility());
        // Only local preferences change; the screen built next reads them.
        UserPreference.getInstance().setsIsRealName(0);
        UserPreference.getInstance().setRealNameState("未实名");
        ModificationPersonalDataActivity a = Robolectric.buildActivity(ModificationPersonalDataActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_real_name_tips_view).getVisibility());
        assertEquals("", right(a, R.id.tv_user_date_of_birth) + right(a, R.id.tv_user_real_name));
    }

    /**
     * Pops the next started intent; with none pending, getNextStartedActivity gives null and this
     * throws.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // Each settings entry opens its screen; logout confirm clears the login; logged out the screen sends to login.
    @Test
    public void settings() {
        login();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each click is followed by its own pop through next, so the checks follow the clicks in
        // order.
        a.findViewById(R.id.tv_account_security_onclick).performClick();
        assertEquals(AccountSecurityActivity.class.getName(), next(a));
        a.findViewById(R.id.tv_feed_back_parent).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(a));
        a.findViewById(R.id.tv_setting_clear_cache).performClick();
        assertEquals(ClearCacheActivity.class.getName(), next(a));
        a.findViewById(R.id.sb_my_delete_account).performClick();
        assertEquals(DeleteAccountActivityActivity.class.getName(), next(a));
        a.findViewById(R.id.btn_exit_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(UserPreference.getInstance().getIsLogin());
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // Built while logged out, the screen sends to login during setup and finishes.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    // Feedback: empty content is refused locally; a submit reaches the server, shows its answer and closes.
    @Test
    public void feedback() {
        login();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.btn_edit_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_edit_content)).setText("希望增加产检提醒");
        a.findViewById(R.id.btn_edit_submit).performClick();
        // The screen finishes once the server has answered; the latest toast then carries that
        // answer.
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    // The cache size shows the okgo cache entries; confirm removes them and the text follows.
    @Test
    public void clearCache() {
        // Nobody logs in here; two entries under keys a and b give the 2MB figure checked below.
        CacheManager.getInstance().replace("a", "{}");
        CacheManager.getInstance().replace("b", "{}");
        ClearCacheActivity a = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        TextView size = a.findViewById(R.id.tv_app_cache);
        assertEquals("2MB", size.getText().toString());
        a.findViewById(R.id.btn_clear_cache_app_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(CacheManager.getInstance().getAll().isEmpty());
        assertEquals("0MB", size.getText().toString());
    }
}
