/*
 * Handles sign-up in two requests: requestSendSms texts a registration code, and
 * requestRegisterActivity submits the phone, code, hashed password and type. A successful
 * registration returns the user record. It is saved to UserPreference just as a login would save
 * it, so the account is signed in at once. The callbacks report differently: registration passes
 * text messages to the view, while the SMS request passes the whole response body or null.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.network.bean.PersonageBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IRegisterActivityContract;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.MD5Util;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

import java.util.Locale;

/**
 * 注册 P层
 */
public class RegisterPresenter extends BasePresenter<IRegisterActivityContract.View> implements IRegisterActivityContract.Presenter {

    /**
     * 注册成功即登录，与登录一样保存用户信息
     */
    @Override
    public void requestRegisterActivity(String phone, String authCode, String password, String type) {
        // The password is sent as an upper-case MD5 digest, the same form ForgetPasswordPresenter
        // sends, so both produce matching values for one password.
        OKGO.<BaseDataBean<PersonageBean>>post(OpenApiUserUrls.API_REGISTER)
                .params("account_name", phone)
                .params("veri_code", authCode)
                .params("password", MD5Util.getMD5(password).toUpperCase(Locale.getDefault()))
                .params("type", type)
                .execute(new JsonCallback<BaseDataBean<PersonageBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<PersonageBean>> response) {
                // Saved before the view check, so the new session persists even if the screen
                // closed in the meantime.
                UserPreference.getInstance().saveData(response.body().data);
                if (getView() != null) {
                    getView().responseRegisterActivityResult(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<PersonageBean>> response) {
                super.onError(response);
                if (getView() != null) {
                    // Unlike the SMS failure, this path shows no toast; the view presents the
                    // exception message itself.
                    getView().responseRegisterActivityResult(false, response.getException().getMessage());
                }
            }
        });
    }

    @Override
    public void requestSendSms(String phone) {
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_SEND_SMS)
                .params("phone", phone)
                // 短信类型：1 注册
                .params("sendtype", "1")
                .execute(new JsonCallback<BaseNotDataResponse>() {
            @Override
            public void onSuccess(Response<BaseNotDataResponse> response) {
                if (getView() != null) {
                    // Hands over the full body, so the view can read errormessage from it.
                    getView().responseSms(true, response.body());
                }
            }

            @Override
            public void onError(Response<BaseNotDataResponse> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseSms(false, null);
                }
            }
        });
    }
}
