/*
 * Contract for the home page: requestIndex ends in one view callback carrying two item lists and
 * the card bean, and scanQR is a separate presenter action.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.bean.IndexMultipleItemBean;
import com.dalmetro.user.network.bean.IndexCardBean;
import java.util.List;

public interface IIndexContract {
    interface View extends BaseView {
        void onResponseIndexResult(boolean result, List<IndexMultipleItemBean> scheme, List<IndexMultipleItemBean> data, IndexCardBean indexCardBean);
    }

    interface Presenter {
        void requestIndex();
        void scanQR();
    }
}
