/*
 * Changes the login phone number in two steps: send an SMS code to the new number, then submit
 * that number and the code together with the current account name. Both buttons read and check the
 * phone field on their own, so each needs an 11-character value. After a successful change the
 * stored login is cleared and the login screen opens, because the old account name no longer
 * holds.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.opsrc.utils.CountDownUtil;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

/**
 * 修改手机号：新手机号 + 短信验证码。手机号即登录账号，修改成功后需重新登录。
 */
public class ModifyPhoneActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("修改手机号");
        titleBar.setOnBackClick(v -> finish());
        EditText etPhone = findViewById(R.id.et_new_phone);
        EditText etCode = findViewById(R.id.et_phone_code);
        TextView tvSendCode = findViewById(R.id.tv_phone_send_code);
        // Each tap sends a new code request; the countdown started on success is what limits
        // repeat taps.
        tvSendCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            // Only the length is checked: "1380013800" (10 characters) is rejected, while any 11
            // characters, digits or not, pass.
            if (phone.length() != 11) {
                ToastUtils.showCenterToast("请输入正确的手机号");
                return;
            }
            showLoading();
            // The new number, not the current account, receives the code.
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_SEND_SMS)
                    .params("phone", phone)
                    .params("sendtype", "5")
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // 发送成功后才开始倒计时
                            CountDownUtil.performCountDown(tvSendCode, getBaseActivity());
                            // Shows the server's own message for the sent code.
                            ToastUtils.showCenterToast(response.body().errormessage);
                        }

                        // On failure no countdown starts, so the send button can be tapped again
                        // at once.
                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            super.onError(response);
                            hideLoading();
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
        // The phone is read again here rather than carried over from the send step, so the number
        // submitted is whatever is in the field now.
        findViewById(R.id.btn_modify_phone).setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (phone.length() != 11) {
                ToastUtils.showCenterToast("请输入正确的手机号");
                return;
            }
            // An empty code is rejected locally; whether it is correct is left to the server.
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showCenterToast("请输入验证码");
                return;
            }
            showLoading();
            // account_name is the stored current number, while phone is the new one; the server
            // pairs the code with the new number.
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_MODIFY_MOBILE_NUMBER)
                    .params("account_name", UserPreference.getInstance().getPhone())
                    .params("phone", phone)
                    .params("code", code)
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // The message is shown before leaving, so the user sees the server's
                            // reply as the login screen opens.
                            ToastUtils.showCenterToast(response.body().errormessage);
                            // 账号已变更，退出后用新手机号登录
                            UserPreference.getInstance().exitLogin();
                            // Starts the login screen after the stored login is cleared, then
                            // closes this one.
                            startActivityEx(LoginActivity.class);
                            finish();
                        }

                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            // On failure the user stays signed in and can correct the phone or
                            // code and submit again.
                            super.onError(response);
                            hideLoading();
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
    }
}
