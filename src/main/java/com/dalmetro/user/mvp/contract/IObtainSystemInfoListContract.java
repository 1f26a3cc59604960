/*
 * Contract for message details: the presenter requests a message by message id and type id, and
 * the view receives a flag with the MessageDetailsBean.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.network.bean.MessageDetailsBean;

public interface IObtainSystemInfoListContract {
    interface View extends BaseView {
        void responseObtainSystemInfoListResult(boolean isResult, MessageDetailsBean bean);
    }

    interface Presenter {
        void requestObtainSystemInfoList(String msgId, String typeId);
    }
}
