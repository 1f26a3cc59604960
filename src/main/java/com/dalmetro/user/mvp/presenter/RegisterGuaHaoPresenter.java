/*
 * Submits a medical card for appointment-registration verification. The card number, encoding,
 * expiry, card type and phone go out in one POST. On success the returned appCode is stored in
 * DynamicValue, and then the view receives the whole response body. On failure the view receives
 * null after a toast.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IRegisterGuaHaoContract;
import com.dalmetro.user.network.bean.RegisterGuaHaoBean;
import com.dalmetro.user.ui.activity.RegisterGuaHaoActivity;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

/**
 * 预约挂号认证 P层
 */
public class RegisterGuaHaoPresenter extends BasePresenter<IRegisterGuaHaoContract.View> implements IRegisterGuaHaoContract.Presenter {

    /**
     * @param bandCard 卡类型查询结果，未查询时为空
     */
    @Override
    public void requestRegisterGuaHao(String medicalCardNumber, String cardEncoding, String cardExpiration,
                                      RegisterGuaHaoActivity.BandCard bandCard, String phone) {
        // A null bandCard means no card-type lookup was made; it sends an empty card_type instead
        // of failing.
        OKGO.<BaseDataBean<RegisterGuaHaoBean>>post(OpenApiUserUrls.API_GET_REGIST_GUA_HAO)
                .params("medical_card_number", medicalCardNumber)
                .params("outpatient_card_encoding", cardEncoding)
                .params("outpatient_card_expiration_time", cardExpiration)
                .params("card_type", bandCard == null ? "" : bandCard.cardType)
                .params("phone", phone)
                .execute(new JsonCallback<BaseDataBean<RegisterGuaHaoBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<RegisterGuaHaoBean>> response) {
                // 页面用 token 与 appCode 拼接挂号地址
                DynamicValue.setmGuaHaoCode(response.body().data.appCode);
                // appCode is stored even when no view is attached, so it is still available to a
                // later page.
                if (getView() != null) {
                    getView().responseRegisterGuaHaoResult(true, response.body());
                }
            }

            @Override
            public void onError(Response<BaseDataBean<RegisterGuaHaoBean>> response) {
                // The base handler runs first; the toast and the null result reach only an
                // attached view.
                super.onError(response);
                if (getView() != null) {
                    ToastUtils.showCenterToast(response.getException().getMessage());
                    getView().responseRegisterGuaHaoResult(false, null);
                }
            }
        });
    }
}
