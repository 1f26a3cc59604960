/*
 * Contract for switching the city: one presenter request loads the cities, and the view receives a
 * success flag with CityListBean.DataBean.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.network.bean.CityListBean;

public interface ISwitchTheCityContract {
    interface View extends BaseView {
        void responseSwitchTheCityResult(boolean isSuccess, CityListBean.DataBean resultData);
    }

    interface Presenter {
        void requestSwitchTheCity();
    }
}
