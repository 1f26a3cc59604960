/*
 * Contract for profile editing: the presenter updates the avatar by file id or the city by address
 * text, and each update is answered by its own view callback.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IModificationPersonalDataContract {
    interface View extends BaseView {
        void responseModificationPersonalDataResult(boolean isSuccess, String message);
        void responseModificationCity(boolean isSuccess, String message);
    }

    interface Presenter {
        void requestModificationAvatarData(String fileId);
        void requestModificationCityData(String address);
    }
}
