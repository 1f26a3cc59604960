/*
 * Contract for choosing a hospital: the presenter loads the hospital list and submits the chosen
 * hospitalPid, and the list and selection results arrive through separate view callbacks.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.network.bean.HospitalListBean;
import java.util.List;

public interface ISelectHospitalContract {
    interface View extends BaseView {
        void responseHospitalListResult(boolean b, List<HospitalListBean.DataBean> list);
        void responseSelectHospitalListResult(boolean b, String msg);
    }

    interface Presenter {
        void requestHospitalList();
        void requestSelectHospital(String hospitalPid);
    }
}
