/*
 * Contract for favorites: the presenter loads favorites or cancels one by article id. It passes
 * the list position back to the view along with the cancel result.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.MyCollectBean;

public interface ImyFavoriteContract {
    interface View extends BaseView {
        void responseMyFavoriteResult(boolean success, MyCollectBean bean);
        void responseMyCancelFavoriteResult(boolean success, BaseDataBean<MyCollectBean> bean, int position);
    }

    interface Presenter {
        void requestMyFavorite();
        void requestCancelFavorite(String articleId, int position);
    }
}
