/*
 * Contract for password reset: the presenter sends an SMS code, then submits the code, phone and
 * new password; each step answers through its own view callback.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IForgetPasswordContract {
    interface View extends BaseView {
        void responseForgetPasswordResult(boolean success, String msg);
        void responseSms(boolean success, String msg);
    }

    interface Presenter {
        void requestSendSms(String phone);
        void requestForgetPassword(String authCode, String phone, String password);
    }
}
