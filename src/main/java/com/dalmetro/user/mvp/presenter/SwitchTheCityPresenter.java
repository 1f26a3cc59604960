/*
 * Fetches the city list for the city-switch screen and hands it to the attached view.
 * requestSwitchTheCity posts to the city-list endpoint with no parameters. The JSON callback
 * parses the body into CityListBean. Either the success branch or the error branch then calls
 * responseSwitchTheCityResult once, but only while a view is still attached.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.ISwitchTheCityContract;
import com.dalmetro.user.network.bean.CityListBean;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 切换城市 P层
 */
public class SwitchTheCityPresenter extends BasePresenter<ISwitchTheCityContract.View> implements ISwitchTheCityContract.Presenter {

    @Override
    public void requestSwitchTheCity() {
        OKGO.<CityListBean>post(OpenApiUserUrls.API_GET_CITY_LIST)
                .execute(new JsonCallback<CityListBean>() {
            @Override
            public void onSuccess(Response<CityListBean> response) {
                // The view may be detached while the request is in flight, so both branches check
                // getView() and drop the result otherwise.
                if (getView() != null) {
                    getView().responseSwitchTheCityResult(true, response.body().data);
                }
            }

            @Override
            public void onError(Response<CityListBean> response) {
                super.onError(response);
                if (getView() != null) {
                    // On failure the exception message is toasted and the view receives false with
                    // null data, so the view must handle a null list.
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseSwitchTheCityResult(false, null);
                }
            }
        });
    }
}
