/*
 * Binds a card for appointment booking. While a card number is typed, lengths of 13, 15, 16 or 19
 * trigger a delayed card-type lookup. Its parsed result, mBandcard, decides whether the
 * credit-card section (code and expiry) is shown and required. The submit handler validates the
 * phone and, for card type "CC", the code and expiry, then passes everything including mBandcard
 * to RegisterGuaHaoPresenter. On a successful response the returned token is stored in
 * DynamicValue and a web view is opened with it before the screen closes.
 */
package com.dalmetro.user.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.ui.widget.TextGroupView;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.StringCallback;
import com.dalmetro.user.mvp.contract.IRegisterGuaHaoContract;
import com.dalmetro.user.mvp.presenter.RegisterGuaHaoPresenter;
import com.dalmetro.user.network.bean.RegisterGuaHaoBean;
import com.dalmetro.user.router.AppRouter;
import com.dalmetro.user.ui.widget.PopupBottomTimePickerView;
import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.KeyboardUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @description: 预约挂号认证页面
 */
public class RegisterGuaHaoActivity extends BaseMvpFastActivity<IRegisterGuaHaoContract.View, RegisterGuaHaoPresenter> implements IRegisterGuaHaoContract.View {


    private TextGroupView                    mTvEditCardCode;
    /**
     * Credit-card section holding the code and expiry rows. It is hidden at start and shown only
     * when a lookup returns card type "CC".
     */
    private LinearLayout                     mLlCreditCard;
    private TextGroupView                    mSelect;
    /**
     * A single picker instance reused each time the expiry row is tapped; its selected time is
     * read when the popup is dismissed.
     */
    private PopupBottomTimePickerView mPopupBottomTimePickerView;
    /**
     * Card-number input, kept as a field so the lookup callback can hide the keyboard from it.
     */
    EditText editView;

    @Override
    protected int setContentView() {
        return R.layout.activity_register_gua_hao;
    }

    @Override
    protected void initView() {
        TitleImageMaxViewBar titleBar = findViewById(R.id.tv_register_gua_hao);
        titleBar.setOnBackClick(view -> finish());
        titleBar.setTitle("预约等号认证");
        titleBar.setTitleColor("#333333");
        mPopupBottomTimePickerView = new PopupBottomTimePickerView(getBaseActivity());
        mLlCreditCard = findViewById(R.id.ll_credit_card);
        mLlCreditCard.setVisibility(View.GONE);
        TextGroupView textGroupView = findViewById(R.id.tv_gua_hao_select_edit_card_number);
        editView = textGroupView.getEditView();
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // 卡号变了，上一张卡的查询结果作废
                mBandcard = null;
                // Because mBandcard is cleared first, a submit made during the 2-second wait or
                // while a lookup is pending sends null card info and skips the credit-card checks.
                int length = s.toString().length();

                if (length == 13 || length == 15 || length == 16 || length == 19) {
                    // 输入停顿2秒后长度仍符合卡号长度时再查询卡类型
                    Observable.timer(2, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(final Long aLong) {
                                    // Rereads the live Editable after the delay instead of the
                                    // value at scheduling time. For example, if a 16th and then a
                                    // 17th digit are typed within 2 seconds, the timer started at
                                    // length 16 sees 17 and skips the lookup. Every qualifying
                                    // change starts its own timer.
                                    String s1 = s.toString();
                                    int length = s1.length();
                                    if ((length == 13 || length == 15 || length == 16 || length == 19)) {
                                        getCardType(s1);
                                    }
                                }
                            });
                }
            }
        });
        // 信用卡有效期
        mSelect = findViewById(R.id.tv_gua_hao_select_click_card_date);
        // The expiry row opens the picker popup and shows the chosen value as its right text.
        mSelect.setOnClickListener(v -> setCardDate(mSelect));
        mTvEditCardCode = findViewById(R.id.tv_gua_hao_select_edit_card_code);
        TextGroupView mTvEditPhone = findViewById(R.id.tv_gua_hao_select_edit_phone_number);
        findViewById(R.id.tv_gua_hao_select_click_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String medical_card_number = textGroupView.getEditText();
                String outpatient_card_encoding = mTvEditCardCode.getEditText();
                String outpatient_card_expiration_time = mSelect.getRightText();
                String phone = mTvEditPhone.getEditText();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("手机号不能为空");
                    return;
                }

                // The code and expiry are required only when the last lookup returned "CC".
                // Otherwise an untouched expiry placeholder is turned into an empty string, while
                // the code is sent as typed.
                if (mBandcard != null && "CC".equals(mBandcard.cardType)) {
                    if (StringUtils.isEmpty(outpatient_card_encoding)) {
                        ToastUtils.showCenterToast("请输入信用卡编码");
                        return;
                    }
                    // A right text still equal to the row's placeholder means no date was picked.
                    if ("请选择信用卡有效期".equals(outpatient_card_expiration_time)) {
                        ToastUtils.showCenterToast("请选择信用卡有效期");
                        return;
                    }
                }
                else {
                    if ("请选择信用卡有效期".equals(outpatient_card_expiration_time)) {
                        outpatient_card_expiration_time = "";
                    }
                }

                showLoading();
                // mBandcard may be null here if no lookup has finished since the last edit.
                mPresenter.requestRegisterGuaHao(medical_card_number, outpatient_card_encoding, outpatient_card_expiration_time, mBandcard, phone);
            }
        });
    }

    @Override
    protected RegisterGuaHaoPresenter createPresenter() {
        return new RegisterGuaHaoPresenter();
    }

    @Override
    public void responseRegisterGuaHaoResult(boolean b, BaseDataBean<RegisterGuaHaoBean> bean) {
        hideLoading();
        if (b) {
            // Stores the returned token, then builds the URL from it and the code already held in
            // DynamicValue. A failed response only closes the loading.
            DynamicValue.setmGuaHao(bean.data.token);
            AppRouter.openWebView(OpenApiUserUrls.getRegister(DynamicValue.getmGuaHao(), DynamicValue.getmGuaHaoCode()), getBaseActivity(), "false", "false");
            finish();
        }
    }

    /**
     * Shows the picker as a popup. Whatever getSelectTime returns at dismissal, however the popup
     * was closed, becomes the row's right text, which submit compares with the placeholder.
     */
    private void setCardDate(TextGroupView textGroupView) {
        new XPopup.Builder(getBaseActivity())
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        textGroupView.setRightText(mPopupBottomTimePickerView.getSelectTime());
                    }
                })
                .asCustom(mPopupBottomTimePickerView)
                .show();
    }

    /**
     * Holds the latest parsed lookup result: replaced on every successful response and cleared
     * when the card number changes.
     */
    private BandCard mBandcard;

    /**
     * Issues a GET for the card number and parses the body into BandCard. When the result and its
     * cardType are non-null, it hides the keyboard and shows or hides the credit-card section. A
     * null parse leaves the section as it was, with mBandcard null. hideLoading is called on both
     * success and error.
     */
    public void getCardType(String cardNumber) {
        OKGO.get(OpenApiUserUrls.getBankCardType(cardNumber))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        hideLoading();
                        mBandcard = JsonUtil.stringToObject(response.body(), BandCard.class);
                        if (mBandcard != null && mBandcard.cardType != null) {
                            KeyboardUtils.hideSoftInput(editView);
                            // 如果为信用卡 那么输入cvn
                            if (mBandcard.cardType.equals("CC")) {
                                mLlCreditCard.setVisibility(View.VISIBLE);
                            } else {
                                mLlCreditCard.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(final Response<String> response) {
                        super.onError(response);
                        LogUtils.e("qqz>>>" + response.body());
                        hideLoading();
                    }
                });
    }

    /**
     * Filled from the lookup response by field name. Only cardType is read in this class; the
     * whole object is forwarded to the presenter on submit.
     */
    public class BandCard {
        public String stat;
        public String key;
        public String bank;
        public boolean validated;
        public String cardType;
    }
}
