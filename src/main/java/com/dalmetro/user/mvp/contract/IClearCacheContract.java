/*
 * Contract for clearing the cache: one view callback with a flag and a message, and an empty
 * presenter.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IClearCacheContract {
    interface View extends BaseView {
        void responseClearCacheResult(boolean isResult, String msg);
    }

    interface Presenter {
    }
}
