/*
 * Builds a manual ID-card form at runtime. initView adds one EditText per HINTS entry, then a
 * photo button and a preview image, into ll_form_fields, so mFields[i] always holds the value for
 * HINTS[i]. The photo button launches the OCR camera, which writes to a fixed cache file.
 * onActivityResult reads that file back, shows it and keeps it as Base64. submit validates the
 * fields in order and hands them to the presenter, which reports back through
 * responsePersonalCertificateResult.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.mvp.contract.IPersonalCertificateContract;
import com.dalmetro.user.mvp.presenter.PersonalCertificatePresenter;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;

import org.greenrobot.eventbus.EventBus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 证件实名：手动填写身份证信息提交实名认证
 */
public class PersonalCertificateActivity extends BaseMvpFastActivity<IPersonalCertificateContract.View, PersonalCertificatePresenter>
        implements IPersonalCertificateContract.View {

    /**
     * 依次为：姓名、身份证号、性别、民族、住址、签发机关、有效期起、有效期止
     */
    private static final String[] HINTS = {"姓名", "身份证号", "性别", "民族", "住址", "签发机关",
            "有效期起始日(如20200101)", "有效期截止日(如20400101或长期)"};
    /**
     * Sized from HINTS. The index checks in submit and the i >= 6 rule in initView depend on the
     * current order of HINTS.
     */
    private final EditText[] mFields = new EditText[HINTS.length];
    /**
     * 身份证人像面拍照
     */
    private static final int REQUEST_ID_CARD_PHOTO = 102;
    private ImageView mPhoto;
    /**
     * Base64 of the last photo that was read successfully. A failed read keeps the earlier value.
     */
    private String mPhotoBase64 = "";

    @Override
    protected int setContentView() {
        return R.layout.activity_form_screen;
    }

    @Override
    protected PersonalCertificatePresenter createPresenter() {
        return new PersonalCertificatePresenter();
    }

    @Override
    protected void initView() {
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("证件实名");
        titleBar.setOnBackClick(v -> finish());
        findViewById(R.id.tv_form_tips).setVisibility(View.GONE);
        LinearLayout llFields = findViewById(R.id.ll_form_fields);
        for (int i = 0; i < HINTS.length; i++) {
            mFields[i] = new EditText(this);
            mFields[i].setHint(HINTS[i]);
            mFields[i].setSingleLine();
            // Indices 6 and 7 are the two validity dates, so they get a numeric input type.
            if (i >= 6) {
                mFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            llFields.addView(mFields[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Button takePhoto = new Button(this);
        takePhoto.setText("拍摄身份证人像面");
        takePhoto.setOnClickListener(v -> takePhoto());
        llFields.addView(takePhoto, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPhoto = new ImageView(this);
        mPhoto.setAdjustViewBounds(true);
        llFields.addView(mPhoto, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_form_submit).setOnClickListener(v -> submit());
    }

    /**
     * One fixed path in the cache directory, so each new photo overwrites the last. takePhoto
     * hands this path to the camera and onActivityResult reads the same path back.
     */
    private File photoFile() {
        return new File(getCacheDir(), "idCard.jpg");
    }

    private void takePhoto() {
        mPresenter.requestPermission();
        Intent intent = new Intent(this, CameraActivity.class);
        // The path passed as outputFilePath must be the one photoFile() returns, or
        // onActivityResult would read a different file. IDCardFront selects the portrait side for
        // the camera page.
        intent.putExtra("outputFilePath", photoFile().getPath());
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, REQUEST_ID_CARD_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled captures, leaving any earlier photo and
        // preview untouched.
        if (requestCode != REQUEST_ID_CARD_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        // The buffer is sized from the file length. readFully either fills it exactly or throws,
        // so a short read lands in the catch.
        byte[] bytes = new byte[(int) photoFile().length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(photoFile()))) {
            in.readFully(bytes);
        } catch (IOException e) {
            // On a read failure the preview and mPhotoBase64 stay as they were.
            ToastUtils.showCenterToast("请重新拍摄");
            return;
        }
        mPhoto.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        // NO_WRAP produces the Base64 as one line with no inserted line breaks.
        mPhotoBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private void submit() {
        String[] values = new String[HINTS.length];
        // Fields are checked in HINTS order, and the first empty one is named in the toast; for
        // example, an empty ethnicity field gives 请输入民族.
        for (int i = 0; i < HINTS.length; i++) {
            values[i] = mFields[i].getText().toString().trim();
            if (StringUtils.isEmpty(values[i])) {
                ToastUtils.showCenterToast("请输入" + HINTS[i]);
                return;
            }
        }
        // The ID number must be exactly 18 characters, which also guarantees the substring(6, 14)
        // below stays in range.
        if (values[1].length() != 18) {
            ToastUtils.showCenterToast("请输入18位身份证号");
            return;
        }
        // && binds tighter than ||, so this fails when the start date is not 8 characters, or when
        // the end date is neither 8 characters nor 长期. For example, 20200101 with 长期 passes, while
        // 2020101 with 20400101 fails.
        if (values[6].length() != 8 || values[7].length() != 8 && !"长期".equals(values[7])) {
            ToastUtils.showCenterToast("有效期请按 年月日 8位数字填写");
            return;
        }
        showLoading();
        // 出生日期取身份证号第7-14位(yyyyMMdd)，照片为拍摄的身份证人像面(Base64)
        mPresenter.requestPersonalCertificate(values[0], values[1], "", "", values[4], mPhotoBase64, values[2],
                values[5], values[3], values[6], values[7], values[1].substring(6, 14));
    }

    @Override
    public void responsePersonalCertificateResult(boolean isSuccess, String message) {
        // Loading is cleared for both outcomes. On failure nothing is shown here and the form
        // stays open with its input.
        hideLoading();
        if (isSuccess) {
            ToastUtils.showCenterToast(message);
            // Posts MessageEventUpdate(3) on the default EventBus before closing, so subscribers
            // hear of the change.
            EventBus.getDefault().post(new MessageEventUpdate(3));
            finish();
        }
    }
}
