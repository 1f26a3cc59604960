/*
 * Contract for the web fragment: the view receives a flag and a message, and the presenter
 * declares no requests.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IBaseWebFragmentContract {
    interface View extends BaseView {
        void responseBaseWebFragmentResult(boolean result, String msg);
    }

    interface Presenter {
    }
}
