/*
 * Lets the user set a six-character health password. The save button compares the two inputs, then
 * posts the account phone and the uppercase MD5 of the password. On success the stored set-health
 * flag is turned on and the page closes. On error the page stays open and shows the exception
 * message.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.core.libcommon.utils.MD5Util;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

/**
 * 设置健康密码：6位数字输入两次，以大写MD5提交（与验证弹窗一致）
 */
public class SetHealthPasswordActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_health_password);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("设置健康密码");
        titleBar.setOnBackClick(v -> finish());
        EditText etPwd = findViewById(R.id.et_health_pwd);
        EditText etPwdAgain = findViewById(R.id.et_health_pwd_again);
        findViewById(R.id.btn_health_pwd_save).setOnClickListener(v -> {
            String pwd = etPwd.getText().toString();
            // Rejects anything that is not exactly six characters, such as 12345 or 1234567.
            if (pwd.length() != 6) {
                ToastUtils.showCenterToast("请输入6位数字健康密码");
                return;
            }
            if (!pwd.equals(etPwdAgain.getText().toString())) {
                ToastUtils.showCenterToast("两次输入的密码不一致");
                return;
            }
            // Both callbacks hide the loading state again.
            showLoading();
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_SET_PASSWORD)
                    .params("account_name", UserPreference.getInstance().getPhone())
                    .params("health_password", MD5Util.getMD5(pwd).toUpperCase())
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // The local flag is set before finish, so screens reached afterwards
                            // see the password as set.
                            UserPreference.getInstance().setIsSetHealth(true);
                            // The server's errormessage text is shown as the success message.
                            ToastUtils.showCenterToast(response.body().errormessage);
                            finish();
                        }

                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            super.onError(response);
                            hideLoading();
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
    }
}
