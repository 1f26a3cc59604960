/*
 * Fetches the details of a single message for the signed-in account, identified by msgId and
 * typeId, and passes the MessageDetailsBean to the view. On failure it shows a toast with the
 * exception message and passes null with a false flag.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IObtainSystemInfoListContract;
import com.dalmetro.user.network.bean.MessageDetailsBean;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 消息详情 P层
 */
public class ObtainSystemInfoListPresenter extends BasePresenter<IObtainSystemInfoListContract.View> implements IObtainSystemInfoListContract.Presenter {

    @Override
    public void requestObtainSystemInfoList(String msgId, String typeId) {
        // These keys are camel-case msgId and typeId, unlike the snake-case keys of the other
        // requests; both values are sent as the caller gives them.
        OKGO.<BaseDataBean<MessageDetailsBean>>post(OpenApiUserUrls.API_GET_USER_MESSAGE_INFO)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("msgId", msgId)
                .params("typeId", typeId)
                .execute(new JsonCallback<BaseDataBean<MessageDetailsBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<MessageDetailsBean>> response) {
                if (getView() != null) {
                    getView().responseObtainSystemInfoListResult(true, response.body().data);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<MessageDetailsBean>> response) {
                // The base class handles the error first; the toast and the callback are skipped
                // when no view is attached.
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseObtainSystemInfoListResult(false, null);
                }
            }
        });
    }
}
