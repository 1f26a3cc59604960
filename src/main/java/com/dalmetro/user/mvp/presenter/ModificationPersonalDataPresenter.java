/*
 * Updates the avatar or the address through one profile-modification endpoint. modify() builds the
 * shared POST with the stored phone as account_name, and each request adds its single field. On
 * success the returned PersonageBean replaces the cached user data and the server message goes to
 * the view. On failure a toast shows the exception message and the view gets a fixed failure text.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.PersonageBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IModificationPersonalDataContract;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.core.opsrc.okgo.request.PostRequest;

/**
 * 个人资料 P层：修改头像、地址，成功后服务端返回最新的用户信息
 */
public class ModificationPersonalDataPresenter extends BasePresenter<IModificationPersonalDataContract.View>
        implements IModificationPersonalDataContract.Presenter {

    /**
     * @param fileId 上传头像得到的文件 id
     */
    @Override
    public void requestModificationAvatarData(String fileId) {
        // Only head_file_id is sent besides the account, so fileId must come from an earlier
        // avatar upload.
        modify().params("head_file_id", fileId).execute(new JsonCallback<BaseDataBean<PersonageBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<PersonageBean>> response) {
                // Cached before the view check, so the local profile updates even if the screen
                // has closed.
                UserPreference.getInstance().saveData(response.body().data);
                if (getView() != null) {
                    getView().responseModificationPersonalDataResult(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<PersonageBean>> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseModificationPersonalDataResult(false, "修改失败");
                }
            }
        });
    }

    /**
     * @param address "省 - 市"
     */
    @Override
    public void requestModificationCityData(String address) {
        modify().params("address", address).execute(new JsonCallback<BaseDataBean<PersonageBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<PersonageBean>> response) {
                UserPreference.getInstance().saveData(response.body().data);
                if (getView() != null) {
                    // Unlike the avatar path, the city path shows the server message in a toast
                    // itself before notifying the view.
                    ToastUtils.showCenterToast(response.body().errormessage);
                    getView().responseModificationCity(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<PersonageBean>> response) {
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    // Both failure paths hand the view the same fixed text, not the exception
                    // message, which has already appeared in the toast.
                    getView().responseModificationCity(false, "修改失败");
                }
            }
        });
    }

    /**
     * Returns a new request on every call, so a field added by one caller never carries over to
     * another.
     */
    private PostRequest<BaseDataBean<PersonageBean>> modify() {
        return OKGO.<BaseDataBean<PersonageBean>>post(OpenApiUserUrls.API_GET_MODIFY_PERSONAL_INFO)
                .params("account_name", UserPreference.getInstance().getPhone());
    }
}
