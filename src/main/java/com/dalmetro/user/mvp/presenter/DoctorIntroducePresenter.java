/*
 * Fetches one doctor's details by doctor_id and hands the DoctorInfo payload to the view. Unlike
 * most presenters here, it sends no account parameter. Success delivers body().data. Failure shows
 * a toast with the exception message and delivers null, so when the flag is false the view must
 * accept a null doctor.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IDoctorIntroduceContract;
import com.dalmetro.user.network.bean.DoctorInfo;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 医生详情 P层
 */
public class DoctorIntroducePresenter extends BasePresenter<IDoctorIntroduceContract.View> implements IDoctorIntroduceContract.Presenter {

    @Override
    public void requestDoctorIntroduce(String doctorId) {
        OKGO.<BaseDataBean<DoctorInfo>>post(OpenApiUserUrls.API_GET_HOSPITAL_DOCTOR_INFO)
                .params("doctor_id", doctorId)
                .execute(new JsonCallback<BaseDataBean<DoctorInfo>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<DoctorInfo>> response) {
                if (getView() != null) {
                    getView().responseDoctorIntroduceResult(true, response.body().data);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<DoctorInfo>> response) {
                // The base handler runs first; the toast and the null result follow only if a view
                // is still attached.
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseDoctorIntroduceResult(false, null);
                }
            }
        });
    }
}
