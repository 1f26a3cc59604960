/*
 * Declares the main screen's MVP pair: the presenter starts IM login, touch login, profile update
 * and fingerprint queries, and the view receives each outcome, touch login carrying a success flag
 * plus the user bean.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.PersonageBean;

public interface MainContract {
    interface View extends BaseView {
        void onResponseFingerprintInfo();
        void onLocationResult(String city);
        void onUpUserDate();
        void onTouchLogin(boolean isSucceed, BaseDataBean<PersonageBean> bean);
    }

    interface Presenter {
        void onLoginIm();
        void onTouchLogin();
        void onUpdateUserInfo();
        void queryFingerprintInfo();
    }
}
