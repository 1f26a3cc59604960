/*
 * Hosts a web page in an AgentWeb view and bridges it to native camera and image features. On
 * start it registers for EventBus events, sizes the container and asks OpenApiUserUrls for a
 * license URL. HealthyWebPresenter builds the page from that URL. It reports the AgentWeb, the
 * file-chooser callback and the current URL back through the response methods, which store them in
 * fields. Image results from a file chooser or the ID-card camera, and face images announced by
 * EventBus events with code 5, become Uri results or Base64 strings for the page's
 * silentResultCallBack JavaScript function.
 */
package com.dalmetro.user.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.ENVs;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.utils.AndroidInterface;
import com.dalmetro.user.libdev.utils.CommBase64;
import com.dalmetro.user.mvp.contract.IHealthyWebContract;
import com.dalmetro.user.mvp.presenter.HealthyWebPresenter;
import com.core.libcommon.constant.DynamicValues;
import com.core.libcommon.utils.ConvertUtils;
import com.core.libcommon.utils.ImageUtils;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;
import com.just.agentweb.AgentWeb;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class HealthyWebActivity extends BaseMvpFastActivity<IHealthyWebContract.View, HealthyWebPresenter> implements IHealthyWebContract.View {

    /**
     * This instance's page. It stays null until responseHealthyWebResult runs.
     */
    private AgentWeb mAgentWeb = null;
    /**
     * Request code that onActivityResult matches to answer the stored file-chooser callback.
     */
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    /**
     * Set by responseSelectImageSucceed and read in onActivityResult. It stays null until the
     * presenter hands over a pending chooser callback.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * 身份证正面拍照
     */
    private static final int REQUEST_ID_CARD_CODE_CAMERA = 0x66;
    /**
     * Latest URL reported by the presenter. The copy button puts this value on the clipboard, and
     * it is null until the first report.
     */
    String currentUrl;

    @Override
    protected void initView() {


        // Paired with the unregister call in onDestroy. Without this registration upDate never
        // receives face-image events.
        EventBus.getDefault().register(this);

        LinearLayout viewGroup = findViewById(R.id.wb_fra);
        // Lets AndroidInterface close this screen through the callback it holds.
        AndroidInterface.setCloseCallBack(() -> {
            finish();
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int width = dm.widthPixels;
        // The height is heightPixels times density, converted px to dp. With density 3 and
        // heightPixels 2340, 7020 px divided back by 3 gives 2340, so the value ends near the raw
        // pixel height. The next line then subtracts 60 dp converted to pixels.
        int height = ConvertUtils.px2dp((int) (dm.heightPixels * density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height - ConvertUtils.dp2px(60));
        viewGroup.setLayoutParams(params);
        // Loading waits for the license URL. On error a fixed URL is loaded anyway, so the page
        // still gets built and mAgentWeb gets set.
        OpenApiUserUrls.license(new OpenApiUserUrls.MessageCallBack() {
            @Override
            public void succeed(String url) {
                LogUtils.e("qqz>>>>>>>>" + url);
                mPresenter.requestHealthyWeb(url, viewGroup);
            }

            @Override
            public void error(String error) {
                ToastUtils.showLongToast("异常：" + error);
                mPresenter.requestHealthyWeb("https://www.xxxxxxxxerror.com/", viewGroup);
            }
        });
        // Remote debugging of WebView content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getBaseActivity().getSystemService(CLIPBOARD_SERVICE);
                cm.setText(currentUrl);
                ToastUtils.showLongToast("链接已复制成功！");

            }
        });
    }

    @Override
    protected HealthyWebPresenter createPresenter() {
        return new HealthyWebPresenter();
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_healthy_web;
    }

    @Override
    public void responseHealthyWebResult(boolean success, AgentWeb agentWeb) {
        // Stores the AgentWeb whatever success says. Back handling and the image callbacks test
        // this field for null.
        mAgentWeb = agentWeb;
    }

    @Override
    public void responseSelectImageSucceed(boolean success, ValueCallback<Uri[]> uploadMessageForAndroid5) {
        mUploadMessageForAndroid5 = uploadMessageForAndroid5;
    }

    @Override
    public void responseCurrentUrl(boolean success, String url) {
        currentUrl = url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Fallback order: first the data Uri of an OK result. Next, a "data" Bitmap extra is
        // inserted into MediaStore and its Uri is used. If neither yields a Uri, the callback gets
        // null.
        if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            // With no pending callback there is nothing to answer, so the result is dropped.
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            // A cancelled result or a missing intent gives null here, even when the intent carries
            // data.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                if (intent != null && intent.getExtras() != null) {
                    Bitmap bm = (Bitmap) intent.getExtras().get("data");
                    // The thumbnail is saved to the gallery under a title built from the current
                    // time, and the returned content string is parsed into the Uri.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "IMG" + Calendar.getInstance().getTime(), null);
                    result = path == null ? null : Uri.parse(path);
                }
                if (result == null) {
                    // Passing null tells the WebView that no file was chosen.
                    mUploadMessageForAndroid5.onReceiveValue(null);
                    return;
                }
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            }
            mUploadMessageForAndroid5 = null;
        }
        // REQUEST_ID_CARD_CODE_CAMERA always reads the fixed file idCard.jpg under FILE_PATH_DATA_TEMP_VIDEO,
        // whatever contentType says.
        if (requestCode == REQUEST_ID_CARD_CODE_CAMERA) {
            // When the camera returns no intent, nothing happens, even if the image file was
            // written.
            if (intent != null) {
                String contentType = intent.getStringExtra("contentType");
                // 文件路径
                File file = new File(ENVs.FILE_PATH_DATA_TEMP_VIDEO);
                file = new File(file.getAbsoluteFile() + File.separator + "idCard.jpg");
                // 调鲁班
                Luban.with(getBaseActivity())
                        .ignoreBy(100)
                        .load(file.getAbsoluteFile().toString())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIFs are not compressed. ignoreBy(100) above
                                // also leaves files under 100 KB as they are.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // Decodes the compressed or untouched file. If decoding gives no
                                // bitmap, nothing is sent to the page.
                                Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                                if (null != bm) {
                                    String faceImage = CommBase64.bitmapToBase64(bm);
                                    // mAgentWeb is null if the page was never built. In that case the
                                    // user is asked to leave and try again.
                                    if (mAgentWeb != null) {
                                        mAgentWeb.getJsAccessEntrace().quickCallJs("silentResultCallBack", faceImage);
                                    } else {
                                        ToastUtils.showCenterToast("请退出后重新尝试");
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }).launch();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        // 正面照片
                    } else if ("IDCardBack".equals(contentType)) {
                        // 反面照片
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history. At the first page a confirm dialog asks before
        // closing, and before the page is built the normal back closes the screen.
        if (mAgentWeb != null) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.back();
            } else {
                exitPageTips();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns a storage root path. On Android Q and later it climbs at least once from the app's
     * external files dir while the path still contains "/Android". For example,
     * /storage/emulated/0/Android/data/pkg/files climbs four times to /storage/emulated/0. Before
     * Q it returns the external storage directory, and with no mounted storage it returns the
     * system root directory. A null parent along the way makes requireNonNull throw
     * NullPointerException.
     */
    public static String getSDPath(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File sdDir = context.getExternalFilesDir("");

                do {
                    sdDir = Objects.requireNonNull(sdDir).getParentFile();
                } while (Objects.requireNonNull(sdDir).getAbsolutePath().contains("/Android"));
                path = Objects.requireNonNull(sdDir).getAbsolutePath();
            } else {
                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            }
        } else {
            path = Environment.getRootDirectory().toString();
        }
        return path;
    }


    /**
     * Runs on the main thread and acts only on events with code 5. The face bytes are read from
     * DynamicValues at the moment the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDate(MessageEventUpdate event) {
        if (event.code == 5) {
            // Pipeline: the bytes become a saved and compressed file on a background thread, then
            // the file becomes Base64, then the string goes to the page on the main thread.
            Observable.just(DynamicValues.getFaceImage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .map(new Func1<byte[], File>() {
                        @Override
                        public File call(byte[] bmdata) {
                            Bitmap bm = BitmapFactory.decodeByteArray(bmdata, 0, bmdata.length);
                            File file = new File(ENVs.FILE_PATH_DATA_TEMP_VIDEO);
                            // The name is built from the current time in milliseconds, so each
                            // event writes a new file.
                            String child = "/" + System.currentTimeMillis() + "fa.jpeg";

                            String fileSaveUrl = file.getAbsolutePath() + File.separator + child;
                            // Up to three save attempts run in turn: the temp video directory,
                            // then a path under the app's external files dir, then that path with
                            // "/files" removed. The first save that works is compressed and
                            // returned.
                            if (ImageUtils.save(bm, fileSaveUrl, Bitmap.CompressFormat.JPEG)) {
                                File fileTemp = new File(fileSaveUrl);
                                // If compression throws IOException, the uncompressed saved file
                                // is returned instead.
                                try {
                                    return Luban.with(getBaseActivity())
                                            .load(fileTemp)
                                            .ignoreBy(100)
                                            .get().get(0);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return fileTemp;
                            } else {
                                File file1 = new File(getBaseActivity().getExternalFilesDir(null).getAbsoluteFile() + child);
                                file1.mkdirs();
                                fileSaveUrl = file1.getPath();
                                if (ImageUtils.save(bm, fileSaveUrl, Bitmap.CompressFormat.JPEG)) {
                                    File fileTemp = new File(fileSaveUrl);
                                    try {
                                        return Luban.with(getBaseActivity())
                                                .load(fileTemp)
                                                .ignoreBy(100)
                                                .get().get(0);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return fileTemp;
                                }

                                String sdPath = getBaseActivity().getExternalFilesDir(null).getAbsoluteFile() + child;
                                // Removing "/files" moves the target up to the parent of the files
                                // dir. For example, .../Android/data/pkg/files/123fa.jpeg becomes
                                // .../Android/data/pkg/123fa.jpeg.
                                sdPath = sdPath.replace("/files", "");
                                file1 = new File(sdPath);
                                file1.mkdirs();
                                fileSaveUrl = file1.getPath();

                                if (ImageUtils.save(bm, fileSaveUrl, Bitmap.CompressFormat.JPEG)) {
                                    File fileTemp = new File(fileSaveUrl);
                                    try {
                                        return Luban.with(getBaseActivity())
                                                .load(fileTemp)
                                                .ignoreBy(100)
                                                .get().get(0);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return fileTemp;
                                }
                                // Returned when all three saves fail. The next map step turns a
                                // null file into a null string.
                                return null;
                            }

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<File, String>() {
                        @Override
                        public String call(File file) {
                            if (file != null) {
                                //通过BitmapFactory.decodeFile方法将file转换成bitmap
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                return CommBase64.bitmapToBase64(bitmap);
                            }
                            return null;
                        }
                    })
                    // A failed step gives null too, answered below like a missing image.
                    .onErrorReturn(e -> null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String faceImage) {


                            // A null string means no image. The page gets a text message in place
                            // of Base64, and the user sees a dialog.
                            if (faceImage == null) {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("silentResultCallBack", "face base64 is empty");
                                new XPopup.Builder(getBaseActivity())
                                        .asConfirm("提示", "环境异常,图片信息未获取成功", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                            }
                                        })
                                        .show();
                            } else {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("silentResultCallBack", faceImage);
                            }

                        }
                    });

        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the super call, undoing the registration made in initView.
        EventBus.getDefault().unregister(this);
        CameraNativeHelper.release();
        super.onDestroy();
    }

    /**
     * Only the confirm action finishes the screen. Dismissing the dialog keeps the page open.
     */
    public void exitPageTips() {
        new XPopup.Builder(getBaseActivity()).asConfirm("提示", "没有上一层可返回了,确定要退出吗?",
                this::finish)
                .show();
    }
}
