/*
 * Submits a real-name authentication form as one POST. Each field becomes a request parameter,
 * eight-digit dates such as 20200115 are rewritten with dashes, and the account id comes from the
 * stored user preference. The outcome reaches the view as a success flag plus the server message.
 * requestPermission hands the permission prompt to AppPermissionHelper for the view's activity.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.helper.AppPermissionHelper;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IPersonalCertificateContract;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.core.opsrc.okgo.request.PostRequest;

public class PersonalCertificatePresenter extends BasePresenter<IPersonalCertificateContract.View>
        implements IPersonalCertificateContract.Presenter {


    /**
     * unused1 and unused2 are accepted but never sent.
     */
    @Override
    public void requestPersonalCertificate(String userName, String carId, String unused1, String unused2,
                                           String address, String photos, String sex, String organOffice,
                                           String nation, String effectiveDate, String expirationDate,
                                           String brithDate) {
        PostRequest<BaseNotDataResponse> postRequest = OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_REAL_NAME_AUTHEN);
        postRequest.params("UserName", userName);
        postRequest.params("Sex", sex);
        postRequest.params("Address", address);
        postRequest.params("OrganOffice", organOffice);
        StringBuffer startDateBuffer = new StringBuffer(effectiveDate);
        // Inserting at 4 and then at 7 turns "20200115" into "2020-0115" and then "2020-01-15";
        // the second index counts the first dash. The input needs at least six characters, or the
        // second insert throws StringIndexOutOfBoundsException.
        startDateBuffer.insert(4, "-");
        startDateBuffer.insert(7, "-");
        postRequest.params("EffectiveDate", startDateBuffer.toString());
        // Only an expiry of exactly eight characters gets dashes, so no minimum length applies to
        // this value.
        StringBuffer endDateBuffer = new StringBuffer(expirationDate);
        // 长期有效的证件截止日为"长期"，原样提交
        if (endDateBuffer.length() == 8) {
            endDateBuffer.insert(4, "-");
            endDateBuffer.insert(7, "-");
        }
        postRequest.params("ExpirationDate", endDateBuffer.toString());
        postRequest.params("CarId", carId);
        StringBuffer birthDateBuffer = new StringBuffer(brithDate);
        // Dashes are inserted as for the effective date, with the same six-character minimum.
        birthDateBuffer.insert(4, "-");
        birthDateBuffer.insert(7, "-");
        postRequest.params("BrithDate", birthDateBuffer.toString());
        postRequest.params("Nation", nation);
        postRequest.params("AccountId", UserPreference.getInstance().getUserId());

        postRequest.params("Photos", photos);
        postRequest.execute(new JsonCallback<BaseNotDataResponse>() {
            @Override
            public void onSuccess(Response<BaseNotDataResponse> response) {

                if (getView() != null) {
                    // On success the view receives true together with the server's errormessage
                    // text.
                    getView().responsePersonalCertificateResult(true, response.body().errormessage);
                }
            }

            @Override
            public void onError(Response<BaseNotDataResponse> response) {
                super.onError(response);
                // Both the toast and the failure callback are skipped when the view is gone.
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responsePersonalCertificateResult(false, null);
                }
            }
        });
    }

    @Override
    public void requestOfflineFaceliven(String userName, String idCard, String crardImageData) {
    }


    @Override
    public void requestPermission() {
        // getView() is used without a check, so this needs an attached view.
        AppPermissionHelper.INSTANCE.requestPermission(getView().getBaseActivity());
    }
}
