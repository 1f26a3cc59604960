/*
 * Registration screen. initView wires up the phone, password, confirmation and verification-code
 * fields and the two agreement checkboxes, and onClick validates the input before handing it to
 * RegisterPresenter. The presenter answers through responseSms, which starts a countdown on the
 * send-code text, and through responseRegisterActivityResult. On success that callback opens
 * NewUsersSelectStateActivity and returns the phone number to the caller with result code 886.
 * Both callbacks call hideLoading to close the loading that onClick shows before each request.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.mvp.contract.IRegisterActivityContract;
import com.dalmetro.user.mvp.presenter.RegisterPresenter;
import com.dalmetro.user.opsrc.chebox.SmoothCheckBox;
import com.dalmetro.user.opsrc.utils.CountDownUtil;
import com.dalmetro.user.router.AppRouter;
import com.dalmetro.user.utils.TimeSyncUtil;
import com.core.libcommon.ui.widget.ClearEditText;
import com.core.libcommon.utils.AppUtils;
import com.core.libcommon.utils.ResUtils;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;
import com.netease.nim.uikit.business.contact.core.util.StringUtils;

/**
 * @description: 注册页面
 */
public class RegisterActivity extends BaseMvpFastActivity<IRegisterActivityContract.View, RegisterPresenter> implements IRegisterActivityContract.View, View.OnClickListener {


    private ClearEditText          mClearedittext;
    private CheckBox               scbb;
    private AppCompatEditText      mEdPassword;
    private TextView               mTvSendCode;
    private AppCompatEditText      mDuplicationPassword;
    private ClearEditText          mClearAuthCode;
    private SmoothCheckBox         mSmoothCheckBox;
    private TextView               mTvScbParentClick;
    /**
     * Consent flag checked before registering. Both checkbox listeners overwrite it, so it
     * reflects whichever box was toggled last, not both boxes together.
     */
    boolean mIsChecked;

    @Override
    protected int setContentView() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        mTvSendCode = findViewById(R.id.tv_register_send_code);
        mSmoothCheckBox = findViewById(R.id.scb);
        scbb = findViewById(R.id.scbb);
        mTvScbParentClick = findViewById(R.id.tv_scb_parent_click);
        mClearedittext = findViewById(R.id.ed_register_phone);
        mClearedittext.setClearRightSpace(50);
        mDuplicationPassword = findViewById(R.id.ed_register_duplication_password);
        mEdPassword = findViewById(R.id.ed_register_password);
        mClearAuthCode = findViewById(R.id.ed_register_auth_code);
        mClearAuthCode.setClearRightSpace(30);
        findViewById(R.id.btn_register_click).setOnClickListener(this);
        // The label next to the checkbox forwards its clicks to mSmoothCheckBox in onClick, so
        // tapping the text also toggles consent.
        mTvScbParentClick.setOnClickListener(this);
        mTvSendCode.setOnClickListener(this);

        mSmoothCheckBox.setOnCheckedChangeListener((checkBox, b) -> {
            mIsChecked = b;
        });
        scbb.setOnCheckedChangeListener((compoundButton, b) -> {
            mIsChecked = b;
        });

        // 用户协议
        findViewById(R.id.tv_register_server_xie_y).setOnClickListener(view -> {
            AppRouter.openWebView(OpenApiUserUrls.getAgreement(8), getBaseActivity());
        });
        // 隐私政策
        findViewById(R.id.tv_register_y_s_xie_yi).setOnClickListener(view -> {
            AppRouter.openWebView(OpenApiUserUrls.getAgreement(9), getBaseActivity());
        });

        // 去登陆
        findViewById(R.id.tv_go_to_login).setOnClickListener(view -> {
            // Starts login and then finishes this screen, so going back from login does not return
            // here.
            startActivityEx(LoginActivity.class);
            finish();
        });
        // 版本
        ((TextView) findViewById(R.id.tv_login_version)).setText(AppUtils.getAppVersionName());
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }


    /**
     * 注册结果
     * @param b
     * @param errorMessage
     */
    @Override
    public void responseRegisterActivityResult(boolean b, String errorMessage) {
        hideLoading();
        if (b) {
            // On success the next screen starts and this one finishes with result 886 and a
            // "phone" extra, which a caller using startActivityForResult can use to prefill the
            // number. The toast shows the server message in both branches.
            startActivityEx(NewUsersSelectStateActivity.class);
            ToastUtils.showCenterToast(errorMessage);
            // 注册成功，把手机号带回登录页
            setResult(886, new Intent().putExtra("phone", mClearedittext.getTextString()));
            finish();
        } else {
            ToastUtils.showCenterToast(errorMessage);
        }
    }

    /**
     * 请求验证码结果
     * @param b
     * @param bean
     */
    @Override
    public void responseSms(boolean b, BaseNotDataResponse bean) {
        hideLoading();
        if (b) {
            // Only on success does it toast and start the countdown on mTvSendCode. A failed
            // request just closes the loading, and no countdown starts.
            ToastUtils.showCenterToast(bean.errormessage);
            CountDownUtil.performCountDown(mTvSendCode, getBaseActivity());
        }
    }


    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Runs the time-sync check on every click, including taps on the checkbox label, before
        // dispatching by view id.
        TimeSyncUtil.getInstance().checkAndSyncTime(getBaseActivity());
        switch (v.getId()) {
            case R.id.tv_scb_parent_click:
                mSmoothCheckBox.performClick();
                break;
            case R.id.btn_register_click:
                String phone = mClearedittext.getTextString();
                String password = mEdPassword.getText().toString();
                String duplicationPassword = mDuplicationPassword.getText().toString();
                String authCode = mClearAuthCode.getTextString();

                // The checks run in order and stop at the first failure with a toast: phone not
                // empty, password 6 to 18 characters, confirmation equal, code not empty, consent
                // given. For example, a 5-character password stops at the second check even if the
                // code is also empty.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入账号");
                    return;
                }
                // The bounds are inclusive: lengths 6 and 18 pass, while 5 or 19 fail.
                if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 18) {
                    ToastUtils.showCenterToast("密码不符合规则，请重新设置，密码设置支持6到18位的字母数字或特殊字符");
                    return;
                }
                if (!password.equals(duplicationPassword)) {
                    ToastUtils.showCenterToast("两次密码不一致");
                    return;
                }
                if (StringUtils.isEmpty(authCode)) {
                    ToastUtils.showCenterToast(ResUtils.getString(R.string.txt_please_enter_verifcation_code));
                    return;
                }

                if (!mIsChecked) {
                    ToastUtils.showCenterToast("请先阅读并同意慧孕育用户服务协议与隐私条款");
                    return;
                }

                showLoading();
                // Argument order is phone, code, password, then the fixed string "1". Note that
                // authCode comes before password here, unlike the order of the fields read above.
                mPresenter.requestRegisterActivity(phone, authCode, password, "1");
                break;
            case R.id.tv_register_send_code:
                // Reuses the phone variable declared in the register case, since all switch cases
                // share one scope. Only the phone is required to request a code.
                phone = mClearedittext.getTextString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入账号");
                    return;
                }
                showLoading();
                mPresenter.requestSendSms(phone);
                break;
        }
    }
}
