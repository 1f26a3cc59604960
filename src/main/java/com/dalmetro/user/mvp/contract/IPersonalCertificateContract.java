/*
 * Contract for the personal certificate screen: the presenter submits the certificate fields,
 * sends name, ID number and card image data through requestOfflineFaceliven, and requests
 * permissions. The view receives a success flag and a message.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IPersonalCertificateContract {
    interface View extends BaseView {
        void responsePersonalCertificateResult(boolean isSuccess, String msg);
    }

    interface Presenter {
        void requestPersonalCertificate(String userName, String carId, String unused1, String unused2, String address, String photos, String sex,
                                        String organOffice, String nation, String effectiveDate, String expirationDate, String brithDate);
        void requestOfflineFaceliven(String userName, String idCard, String crardImageData);
        void requestPermission();
    }
}
