/*
 * Contract for the launch screen: one presenter request and one view callback with a success flag
 * and a message.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface ILaunchContract {
    interface View extends BaseView {
        void responseLaunchResult(boolean isSuccess, String message);
    }

    interface Presenter {
        void requestLaunch();
    }
}
