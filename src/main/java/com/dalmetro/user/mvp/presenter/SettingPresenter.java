/*
 * Turns fingerprint login on and off for this device. Binding sends the account, user id, the
 * device id from PhoneUtils.getIMEI and a freshly generated random UUID as touchid. It hands the
 * server's response to the view, or on failure a new bean carrying only the error message.
 * Unbinding sends the stored session token and touch token, and on success clears the local
 * support, open and token flags. Both unbind paths end in onOpenTouchResponse, so the view
 * refreshes either way.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.ISettingContract;
import com.dalmetro.user.network.bean.TouchidBindingBean;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.PhoneUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

import java.util.UUID;

/**
 * 设置 P层：指纹登录的开启（绑定本设备指纹）与关闭（解绑）
 */
public class SettingPresenter extends BasePresenter<ISettingContract.View> implements ISettingContract.Presenter {

    /**
     * 绑定本设备指纹
     */
    @Override
    public void requestTouchBinding() {
        // A new UUID is generated on every call, so each bind sends a different touchid; this
        // method does not store it in UserPreference.
        OKGO.<BaseDataBean<TouchidBindingBean>>post(OpenApiUserUrls.API_GET_USER_TOUCHID_BINDING)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("UserId", UserPreference.getInstance().getUserId())
                .params("deviceid", PhoneUtils.getIMEI())
                .params("touchid", UUID.randomUUID().toString())
                .params("apptype", "1")
                .execute(new JsonCallback<BaseDataBean<TouchidBindingBean>>() {
                    @Override
                    public void onSuccess(Response<BaseDataBean<TouchidBindingBean>> response) {
                        if (getView() != null) {
                            getView().responseSettingResult(true, response.body());
                        }
                    }

                    @Override
                    public void onError(Response<BaseDataBean<TouchidBindingBean>> response) {
                        super.onError(response);
                        if (getView() != null) {
                            // A built bean lets the view read the failure text from errormessage
                            // the same way it reads a server reply.
                            BaseDataBean<TouchidBindingBean> bean = new BaseDataBean<>();
                            bean.errormessage = response.getException().getMessage();
                            getView().responseSettingResult(false, bean);
                        }
                    }
                });
    }

    /**
     * 解绑本设备指纹（与主页面解绑同一接口）
     */
    @Override
    public void requestUntyingTouch() {
        // The user id is sent twice, as personal_account_id and as UserId, and touchid is the
        // touch token currently held in UserPreference.
        OKGO.<BaseDataBean<TouchidBindingBean>>post(OpenApiUserUrls.API_GET_USER_UNTYING_FINGERPRINTS)
                .params("account_name", UserPreference.getInstance().getPhone())
                .params("personal_account_id", UserPreference.getInstance().getUserId())
                .params("token", UserPreference.getInstance().getsToken())
                .params("UserId", UserPreference.getInstance().getUserId())
                .params("deviceid", PhoneUtils.getIMEI())
                .params("touchid", UserPreference.getInstance().getsTouchToken())
                .params("apptype", "1")
                .execute(new JsonCallback<BaseDataBean<TouchidBindingBean>>() {
                    @Override
                    public void onSuccess(Response<BaseDataBean<TouchidBindingBean>> response) {
                        // All three values are cleared together, so local state reports
                        // fingerprint login as off and unsupported; this runs even when no view is
                        // attached.
                        UserPreference.getInstance().setsSupportTouch(false);
                        UserPreference.getInstance().setsTouchIsOpen(false);
                        UserPreference.getInstance().setsTouchToken("");
                        ToastUtils.showCenterToast(response.body().errormessage);
                        if (getView() != null) {
                            getView().onOpenTouchResponse();
                        }
                    }

                    @Override
                    public void onError(Response<BaseDataBean<TouchidBindingBean>> response) {
                        super.onError(response);
                        // The toast runs without a view check, so it can appear after the screen
                        // is gone; on failure the local flags stay as they were.
                        ToastUtils.showCenterToast(response.getException().getMessage());
                        if (getView() != null) {
                            getView().onOpenTouchResponse();
                        }
                    }
                });
    }
}
