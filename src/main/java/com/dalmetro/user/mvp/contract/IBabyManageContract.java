/*
 * Contract for the baby management screen: the presenter fetches entries, adds entries and adds ID
 * cards, and the view receives a success flag with either the list or a message.
 */
package com.dalmetro.user.mvp.contract;

import com.core.libcommon.base.BaseView;
import com.dalmetro.user.libdev.network.bean.BabyManageListBean;
import java.util.List;

public interface IBabyManageContract {
    interface View extends BaseView {
        void responseBabyManageResult(boolean isResult, List<BabyManageListBean.DataBean> resultList);
        void responseAddBabyManageResult(boolean isResult, String msg);
    }

    interface Presenter {
        void requestBabyManage();
        void requestAddBabyManage(String basicPersinfoId, int isSelection);
        void requestAddBabyIdCard(int babyId, String name, String idCard);
    }
}
