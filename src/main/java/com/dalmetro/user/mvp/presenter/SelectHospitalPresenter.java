/*
 * Lists hospitals for the chosen city and records the user's pick as their registration hospital.
 * The list request sends the city code stored in UserPreference, not the account. The selection
 * request reuses the profile-modification endpoint with hospital_id. The hospital id is stored
 * locally only after the server accepts the selection, so a failed request leaves the previous
 * choice in place.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.ISelectHospitalContract;
import com.dalmetro.user.network.bean.HospitalListBean;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 选择医院 P层
 */
public class SelectHospitalPresenter extends BasePresenter<ISelectHospitalContract.View> implements ISelectHospitalContract.Presenter {

    /**
     * 所选城市的医院
     */
    @Override
    public void requestHospitalList() {
        // area_code comes from getsChooseCityCode, so the city must be chosen and saved before
        // this call; the body's data list goes to the view as is.
        OKGO.<HospitalListBean>post(OpenApiUserUrls.API_GET_HOSPITAL_LIST)
                .params("area_code", UserPreference.getInstance().getsChooseCityCode())
                .execute(new JsonCallback<HospitalListBean>() {
            @Override
            public void onSuccess(Response<HospitalListBean> response) {
                if (getView() != null) {
                    getView().responseHospitalListResult(true, response.body().data);
                }
            }

            @Override
            public void onError(Response<HospitalListBean> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseHospitalListResult(false, null);
                }
            }
        });
    }

    /**
     * 设为建档医院
     */
    @Override
    public void requestSelectHospital(String hospitalPid) {
        OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_MODIFY_PERSONAL_INFO)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("hospital_id", hospitalPid)
                .execute(new JsonCallback<BaseNotDataResponse>() {
            @Override
            public void onSuccess(Response<BaseNotDataResponse> response) {
                // Stored before the view check, so the local choice matches the server even if the
                // screen has closed.
                UserPreference.getInstance().setsHospitalId(hospitalPid);
                if (getView() != null) {
                    getView().responseSelectHospitalListResult(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseNotDataResponse> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    // The exception message goes both to the toast and to the view.
                    getView().responseSelectHospitalListResult(false, response.getException().getMessage());
                }
            }
        });
    }
}
