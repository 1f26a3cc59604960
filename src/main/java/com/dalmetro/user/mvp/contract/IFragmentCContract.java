/*
 * Contract for fragment C: one view callback with a flag and a message, and no presenter requests.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;

public interface IFragmentCContract {
    interface View extends BaseView {
        void responseCResult(boolean result, String msg);
    }

    interface Presenter {
    }
}
