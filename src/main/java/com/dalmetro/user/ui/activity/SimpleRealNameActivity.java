/*
 * Collects a name and ID-card number, confirms them in a popup and posts them to the face-token
 * endpoint to complete real-name verification. onCreate prefills the fields from UserPreference
 * when an ID card is already stored. The button runs startFaceCheck, which validates both fields
 * and then shows PopupCenterConfirm, whose submit callback calls nextSumit. nextSumit saves the
 * values to UserPreference, sends the request, and posts MessageEventUpdate(3) on EventBus on both
 * success and error. initLicense configures and initializes the Baidu face SDK and reports
 * initialization failure as a toast.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonNoEncryptionCallback;
import com.dalmetro.user.ui.baidu.BaiDuFaceUtils;
import com.dalmetro.user.ui.widget.PopupCenterConfirm;
import com.core.libcommon.ui.widget.ClearEditText;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.bar.OnTitleBarListener;
import com.core.opsrc.bar.TitleBarCustom;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;

public class SimpleRealNameActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_real_name);
        DynamicValue.IS_CHANGE_PHONE = false;
        TitleBarCustom title_happy_school = findViewById(R.id.title_happy_school);
        title_happy_school.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        ClearEditText etSimpleIdCardName = findViewById(R.id.et_simple_id_card_name);
        ClearEditText etSimpleIdCardNumber = findViewById(R.id.et_simple_id_card_number);

        // Text is read at click time, so any edits made after the prefill below are what get
        // checked and sent.
        findViewById(R.id.btn_simple_personal_click).setOnClickListener(v -> {
            startFaceCheck(etSimpleIdCardName.getTextString(), etSimpleIdCardNumber.getTextString());
        });

        // Prefill runs only when a stored ID card is non-empty; in that case the stored name is
        // copied as well, even if it is empty.
        if (!StringUtils.isEmpty(UserPreference.getInstance().getsUserIdCard())) {
            etSimpleIdCardName.setText(UserPreference.getInstance().getsUserName());
            etSimpleIdCardNumber.setText(UserPreference.getInstance().getsUserIdCard());
        }
    }

    /**
     * Each check stops at the first empty field with a centered toast, so the popup appears only
     * when both name and ID card are non-empty. The network request starts only from the popup's
     * submit callback, not from here.
     */
    public void startFaceCheck(String name, String idCard) {
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showCenterToast("您的姓名还未填写哦");
            return;
        }
        if (StringUtils.isEmpty(idCard)) {
            ToastUtils.showCenterToast("您的身份证还未填写哦");
            return;
        }
        PopupCenterConfirm popupCenterConfirm = new PopupCenterConfirm(this, name, idCard);
        popupCenterConfirm.setCallBack(new PopupCenterConfirm.CallBack() {
            @Override
            public void submit() {
                nextSumit(name, idCard);
            }
        });
        new XPopup.Builder(this)
                .asCustom(popupCenterConfirm)
                .show();
    }

    /**
     * Values are written to preferences before the request is sent, so they are kept and prefilled
     * next time even if the server rejects them. The ID card is upper-cased only for the request:
     * for example, a trailing lowercase x is sent as X, while the stored copy keeps the typed
     * case.
     */
    private void nextSumit(String name, String idCard) {
        UserPreference.getInstance().setsUserName(name);
        UserPreference.getInstance().setsUserIdCard(idCard);
        showLoading();
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_BAIDU_FACE_TOKEN)
                .params("userrealname", name)
                .params("userrealcard", idCard.toUpperCase())
                .params("faceimage", "666随便传")
                .execute(new JsonNoEncryptionCallback<BaseNotDataResponse>() {
                    @Override
                    public void onSuccess(Response<BaseNotDataResponse> response) {
                        // Success hides the loading indicator, notifies subscribers, shows a toast
                        // and closes the screen.
                        hideLoading();
                        EventBus.getDefault().post(new MessageEventUpdate(3));
                        ToastUtils.showCenterToast("认证成功");
                        finish();
                    }

                    @Override
                    public void onError(Response<BaseNotDataResponse> response) {
                        // On error the screen stays open for another attempt. The toast shows the
                        // message of the response's exception, and the same update event as on
                        // success is posted.
                        super.onError(response);
                        hideLoading();
                        EventBus.getDefault().post(new MessageEventUpdate(3));
                        ToastUtils.showCenterToast(response.getException().getMessage());
                    }
                });
    }


    private void initLicense() {
        BaiDuFaceUtils.setFaceConfig();
        // The face SDK is configured through BaiDuFaceUtils first, then initialized with a license
        // id and a license file name. The failure toast goes through runOnUiThread so it is shown
        // on the UI thread, whatever thread makes the callback.
        FaceSDKManager.getInstance().initialize(getBaseActivity(), "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                runOnUiThread(() -> showToast("哎哟,初始化失败 = " + errCode + ", " + errMsg));
            }
        });
    }

}
