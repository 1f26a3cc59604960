/*
 * Unbinds the real-name record after the user confirms the account phone with an SMS code.
 * onCreate sets a hint built from the stored phone and wires the send-code view to request an SMS
 * for the typed number. It also wires the unbind button to post the phone and code together. A
 * successful send-code request starts a countdown on tvCodeView. An unbind response whose code is
 * 100 closes the screen and posts MessageEventUpdate(3) on EventBus.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.opsrc.utils.CountDownUtil;
import com.core.libcommon.ui.widget.ClearEditText;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.bar.OnTitleBarListener;
import com.core.opsrc.bar.TitleBarCustom;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.core.opsrc.okgo.request.PostRequest;
import com.rendanix.user.R;

import org.greenrobot.eventbus.EventBus;

public class UnbindActivityActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind);
        TitleBarCustom title_unbind_name = findViewById(R.id.title_unbind_name);
        title_unbind_name.setOnTitleBarListener(new OnTitleBarListener() {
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

        ClearEditText oldPhone = findViewById(R.id.ed_old_phone);
        // The hint shows the stored phone after it passes through StringUtils.hideChar with
        // arguments 3 and 7, prompting the user to type the full number.
        oldPhone.setHint(String.format("请输入完整 %s", StringUtils.hideChar(UserPreference.getInstance().getPhone(), 3, 7)));
        // The fields are checked in order, phone first and then code. An empty field stops with a
        // toast before any loading indicator or request.
        findViewById(R.id.btn_unbind_phone).setOnClickListener(v -> {
            String edOldPhone = oldPhone.getTextString();
            if (StringUtils.isEmpty(edOldPhone)) {
                ToastUtils.showCenterToast("请输入完整的手机号");
                return;
            }
            String edUnbindCode = ((ClearEditText) findViewById(R.id.ed_unbind_auth_code)).getTextString();
            if (StringUtils.isEmpty(edUnbindCode)) {
                ToastUtils.showCenterToast("请输入验证码");
                return;
            }
            showLoading();
            OKGO.<BaseDataBean>post(OpenApiUserUrls.API_UNBIND_REAL_NAME)
                    .params("phone", edOldPhone)
                    .params("code", edUnbindCode)
                    .execute(new JsonCallback<BaseDataBean>() {
                        // The server message is shown whatever the code. Only code 100 closes the
                        // screen and posts the update event, and loading is not hidden on that
                        // path because the activity finishes. Any other code hides loading and
                        // leaves the form open for another try.
                        @Override
                        public void onSuccess(Response<BaseDataBean> response) {
                            ToastUtils.showCenterToast(response.body().errormessage);
                            if (response.body().code == 100) {
                                finish();
                                EventBus.getDefault().post(new MessageEventUpdate(3));
                            } else {
                                hideLoading();
                            }
                        }

                        // The body may be null on error, so the message toast is skipped in that
                        // case, and loading is hidden either way.
                        @Override
                        public void onError(Response<BaseDataBean> response) {
                            super.onError(response);
                            if (response.body() != null) {
                                ToastUtils.showCenterToast(response.body().errormessage);
                            }
                            hideLoading();
                        }
                    });
        });
        tvCodeView = findViewById(R.id.tv_unbind_send_code);
        // The phone is read again from the same ed_old_phone view, so sending a code needs only
        // the phone field and not the verification code.
        tvCodeView.setOnClickListener(v -> {
            String phone = ((ClearEditText) findViewById(R.id.ed_old_phone)).getTextString();
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showCenterToast("请输入完整的手机号");
                return;
            }
            showLoading();
            // The sendtype value is sent as given. The countdown on tvCodeView starts only in the
            // success callback, so a failed send starts no countdown.
            PostRequest postRequest = OKGO.post(OpenApiUserUrls.API_GET_SEND_SMS);
            postRequest.params("phone", phone);
            postRequest.params("sendtype", "12");
            postRequest.execute(new JsonCallback<BaseNotDataResponse>() {
                @Override
                public void onSuccess(Response<BaseNotDataResponse> responseData) {
                    CountDownUtil.performCountDown(tvCodeView, getBaseActivity());
                    ToastUtils.showCenterToast(responseData.body().errormessage);
                    hideLoading();
                }

                // When the error response has no body, the toast falls back to the exception's
                // toString.
                @Override
                public void onError(Response<BaseNotDataResponse> response) {
                    super.onError(response);
                    if (response.body() != null) {
                        ToastUtils.showCenterToast(response.body().errormessage);
                    } else {
                        ToastUtils.showCenterToast(response.getException().toString());
                    }
                    hideLoading();
                }
            });
        });
    }

    /**
     * Declared after onCreate but assigned there before any click can fire. The send-code success
     * callback reads it to run the countdown.
     */
    TextView tvCodeView;

}
