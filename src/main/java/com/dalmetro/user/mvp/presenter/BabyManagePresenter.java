/*
 * Sends baby-management requests for the signed-in account and passes each outcome back to the
 * attached view. Every request sends the phone number stored in UserPreference as account_name.
 * The list query reports through responseBabyManageResult. Toggling management and adding an ID
 * card share one ResultCallback, which reports through responseAddBabyManageResult. Failures show
 * a centered toast with the exception message before the view is notified.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BabyManageListBean;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IBabyManageContract;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 宝宝管理 P层
 */
public class BabyManagePresenter extends BasePresenter<IBabyManageContract.View> implements IBabyManageContract.Presenter {

    @Override
    public void requestBabyManage() {
        // Sends only the account name; on success the list payload in body().data goes to the view
        // unchanged.
        OKGO.<BabyManageListBean>post(OpenApiUserUrls.API_GET_BABY_LIST)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BabyManageListBean>() {
            @Override
            public void onSuccess(Response<BabyManageListBean> response) {
                if (getView() != null) {
                    getView().responseBabyManageResult(true, response.body().data);
                }
            }

            @Override
            public void onError(Response<BabyManageListBean> response) {
                // Base error handling runs first, and the view check means a detached screen gets
                // neither the toast nor the callback.
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseBabyManageResult(false, null);
                }
            }
        });
    }

    /**
     * @param isSelection 1 纳入管理，0 取消管理
     */
    @Override
    public void requestAddBabyManage(String basicPersinfoId, int isSelection) {
        // is_selection is sent exactly as given, so the caller chooses between 1 (add to
        // management) and 0 (remove).
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_Add_MANAGE)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("basic_persinfo_id", basicPersinfoId)
                .params("is_selection", isSelection)
                .execute(new ResultCallback());
    }

    @Override
    public void requestAddBabyIdCard(int babyId, String name, String idCard) {
        // babyId picks which baby receives the name and idcard values, under the same stored
        // account_name as the other requests.
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_MODIFY_BABY_INFORMATION)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("baby_id", babyId)
                .params("name", name)
                .params("idcard", idCard)
                .execute(new ResultCallback());
    }

    // 管理与补充身份证共用
    private class ResultCallback extends JsonCallback<BaseNotDataResponse> {
        /**
         * Success passes the server's errormessage as display text; as an inner class, the
         * callback reads getView() from the enclosing presenter.
         */
        @Override
        public void onSuccess(Response<BaseNotDataResponse> response) {
            if (getView() != null) {
                getView().responseAddBabyManageResult(true, response.body().errormessage);
            }
        }

        @Override
        public void onError(Response<BaseNotDataResponse> response) {
            super.onError(response);
            if (getView() != null) {
                ToastUtils.showCenterToast(response.getException().getMessage());
                // The exception message goes both to the toast and to the view, so the view gets
                // text on failure as well as on success.
                getView().responseAddBabyManageResult(false, response.getException().getMessage());
            }
        }
    }
}
