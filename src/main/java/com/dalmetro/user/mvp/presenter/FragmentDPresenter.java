/*
 * Backs the personal-centre screen with two account lookups keyed by the stored phone number.
 * requestUserAuthState fetches the real-name state string, caches it in UserPreference and reports
 * it to the view. When a tap triggered the check, it also opens SimpleRealNameActivity unless the
 * account is verified. requestUploadHead refreshes the whole user record and then reports the
 * cached state. On failure both methods fall back to the last cached real-name state, so the view
 * always receives some state value.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.PersonageBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IFragmentDContract;
import com.dalmetro.user.ui.activity.SimpleRealNameActivity;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 我的 P层
 */
public class FragmentDPresenter extends BasePresenter<IFragmentDContract.View> implements IFragmentDContract.Presenter {

    /**
     * 查询实名状态（"已实名"、"未实名"、"审核中"、"-1过期"）
     *
     * @param fromClick 点击时未实名则去实名认证
     */
    @Override
    public void requestUserAuthState(boolean fromClick) {
        OKGO.<BaseDataBean<String>>post(OpenApiUserUrls.API_GET_USER_CURRENT_STATUS)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BaseDataBean<String>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<String>> response) {
                // Returns before anything is cached when no view is attached, so a late response
                // leaves the stored state unchanged.
                if (getView() == null) {
                    return;
                }
                String state = response.body().data;
                // Cached before the view is notified, so later failures and requestUploadHead
                // report this value.
                UserPreference.getInstance().setRealNameState(state);
                getView().responseAuthResult(true, state);
                // Any state other than exactly "已实名", including null, opens the real-name screen.
                // For example, "审核中" with fromClick true still navigates.
                if (fromClick && !"已实名".equals(state)) {
                    getView().getBaseActivity().startActivityEx(SimpleRealNameActivity.class);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<String>> response) {
                super.onError(response);
                if (getView() != null) {
                    // Only user-initiated checks show a toast; background refreshes fail quietly
                    // and just report the fallback state.
                    if (fromClick) {
                        ToastUtils.showCenterToast(response.getException().getMessage());
                    }
                    // 失败时显示本地保存的状态
                    getView().responseAuthResult(false, UserPreference.getInstance().getRealNameState());
                }
            }
        });
    }

    /**
     * 人脸图片就绪后刷新用户信息（头像、实名）
     */
    @Override
    public void requestUploadHead() {
        OKGO.<BaseDataBean<PersonageBean>>post(OpenApiUserUrls.API_GET_USER_INFO_RMATION)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BaseDataBean<PersonageBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<PersonageBean>> response) {
                // Saves the fresh record whether or not a view is attached; the view then receives
                // whatever real-name state UserPreference holds after the save.
                UserPreference.getInstance().saveData(response.body().data);
                if (getView() != null) {
                    getView().responseAuthResult(true, UserPreference.getInstance().getRealNameState());
                }
            }

            @Override
            public void onError(Response<BaseDataBean<PersonageBean>> response) {
                super.onError(response);
                if (getView() != null) {
                    getView().responseAuthResult(false, UserPreference.getInstance().getRealNameState());
                }
            }
        });
    }
}
