/*
 * Drives password recovery in two steps. requestSendSms asks the server to text a code to the
 * phone, then requestForgetPassword submits that code together with the new password. Both report
 * success with the server's errormessage and failure with the exception message. The password is
 * never sent as typed; it leaves as an upper-case MD5 digest.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IForgetPasswordContract;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.MD5Util;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

import java.util.Locale;

/**
 * 找回密码 P层
 */
public class ForgetPasswordPresenter extends BasePresenter<IForgetPasswordContract.View> implements IForgetPasswordContract.Presenter {

    @Override
    public void requestSendSms(String phone) {
        // sendtype 2 selects the recovery SMS, while RegisterPresenter sends 1 through the same
        // endpoint for the sign-up code.
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_SEND_SMS)
                .params("phone", phone)
                // 短信类型：2 找回密码
                .params("sendtype", "2")
                .execute(new JsonCallback<BaseNotDataResponse>() {
            @Override
            public void onSuccess(Response<BaseNotDataResponse> response) {
                if (getView() != null) {
                    getView().responseSms(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseNotDataResponse> response) {
                // Unlike the reset failure path, this path shows no toast, so the view alone
                // decides how to present the message.
                super.onError(response);
                if (getView() != null) {
                    getView().responseSms(false, response.getException().getMessage());
                }
            }
        });
    }

    @Override
    public void requestForgetPassword(String authCode, String phone, String password) {
        // The phone doubles as account_name and veri_code carries the code from requestSendSms.
        // The password is hashed with MD5 and upper-cased in the default locale before sending,
        // the same form RegisterPresenter sends.
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_FORGET_PASSWORD)
                .params("account_name", phone)
                .params("veri_code", authCode)
                .params("password", MD5Util.getMD5(password).toUpperCase(Locale.getDefault()))
                .execute(new JsonCallback<BaseNotDataResponse>() {
            @Override
            public void onSuccess(Response<BaseNotDataResponse> response) {
                if (getView() != null) {
                    getView().responseForgetPasswordResult(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseNotDataResponse> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseForgetPasswordResult(false, response.getException().getMessage());
                }
            }
        });
    }
}
