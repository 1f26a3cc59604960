/*
 * Loads the account's saved articles and removes single entries. Both requests send the stored
 * phone as account_name. The list call gives the view body().data. The cancel call gives the whole
 * response body plus the list position the caller passed in, so the view can drop the right row.
 * Failures show a toast with the exception message and hand the view null.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.MyCollectBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.ImyFavoriteContract;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 我的收藏 P层
 */
public class MyFavoritePresenter extends BasePresenter<ImyFavoriteContract.View> implements ImyFavoriteContract.Presenter {

    @Override
    public void requestMyFavorite() {
        OKGO.<BaseDataBean<MyCollectBean>>post(OpenApiUserUrls.API_MY_COLLECT)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BaseDataBean<MyCollectBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<MyCollectBean>> response) {
                if (getView() != null) {
                    getView().responseMyFavoriteResult(true, response.body().data);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<MyCollectBean>> response) {
                // Base error handling runs before the toast, and nothing reaches a detached view.
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseMyFavoriteResult(false, null);
                }
            }
        });
    }

    @Override
    public void requestCancelFavorite(String articleId, int position) {
        // position is never sent to the server; the callback captures it and echoes it back to the
        // view on both success and failure.
        OKGO.<BaseDataBean<MyCollectBean>>post(OpenApiUserUrls.API_MY_CANCEL)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("article_id", articleId)
                .execute(new JsonCallback<BaseDataBean<MyCollectBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<MyCollectBean>> response) {
                if (getView() != null) {
                    // Passes the full body rather than just data, unlike requestMyFavorite.
                    getView().responseMyCancelFavoriteResult(true, response.body(), position);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<MyCollectBean>> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseMyCancelFavoriteResult(false, null, position);
                }
            }
        });
    }
}
