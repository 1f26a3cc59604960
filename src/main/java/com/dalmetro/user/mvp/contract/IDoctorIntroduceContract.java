/*
 * Contract for the doctor profile: the presenter requests one doctor by id, and the view receives
 * a success flag with its DoctorInfo.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.network.bean.DoctorInfo;

public interface IDoctorIntroduceContract {
    interface View extends BaseView {
        void responseDoctorIntroduceResult(boolean isResult, DoctorInfo doctorInfo);
    }

    interface Presenter {
        void requestDoctorIntroduce(String doctorId);
    }
}
