/*
 * Contract for registration: the presenter sends an SMS code and submits phone, code, password and
 * type. The view gets an error message for registration and the raw response for the SMS step.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;

public interface IRegisterActivityContract {
    interface View extends BaseView {
        void responseRegisterActivityResult(boolean b, String errorMessage);
        void responseSms(boolean b, BaseNotDataResponse bean);
    }

    interface Presenter {
        void requestRegisterActivity(String phone, String authCode, String password, String type);
        void requestSendSms(String phone);
    }
}
