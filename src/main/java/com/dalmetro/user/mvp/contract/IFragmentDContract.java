/*
 * Contract for fragment D: the presenter requests the auth state or uploads the avatar, and the
 * view receives the auth result with a message.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IFragmentDContract {
    interface View extends BaseView {
        void responseAuthResult(boolean isSuccess, String message);
    }

    interface Presenter {
        void requestUserAuthState(boolean fromClick);
        void requestUploadHead();
    }
}
