/*
 * Contract for settings: the presenter binds or unbinds touch, and the view receives the binding
 * response plus a separate onOpenTouchResponse call with no data.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.network.bean.TouchidBindingBean;

public interface ISettingContract {
    interface View extends BaseView {
        void onOpenTouchResponse();
        void responseSettingResult(boolean isSuccess, BaseDataBean<TouchidBindingBean> message);
    }

    interface Presenter {
        void requestTouchBinding();
        void requestUntyingTouch();
    }
}
