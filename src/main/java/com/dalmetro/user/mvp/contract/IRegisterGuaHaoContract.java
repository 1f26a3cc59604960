/*
 * Contract for the RegisterGuaHao screen: the presenter sends the card number, encoding, expiry, a
 * BandCard value and the phone. The view receives a flag with the wrapped RegisterGuaHaoBean
 * response.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.network.bean.RegisterGuaHaoBean;
import com.dalmetro.user.ui.activity.RegisterGuaHaoActivity;

public interface IRegisterGuaHaoContract {
    interface View extends BaseView {
        void responseRegisterGuaHaoResult(boolean b, BaseDataBean<RegisterGuaHaoBean> bean);
    }

    interface Presenter {
        void requestRegisterGuaHao(String medicalCardNumber, String cardEncoding, String cardExpiration, RegisterGuaHaoActivity.BandCard bandCard, String phone);
    }
}
