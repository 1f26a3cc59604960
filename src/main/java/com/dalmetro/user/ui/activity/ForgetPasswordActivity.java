/*
 * Password-reset screen: the user enters a phone number, asks for an SMS code, then submits phone,
 * code and new password. Each request shows a loading indicator and hands the work to
 * ForgetPasswordPresenter. The presenter reports back through responseSms and
 * responseForgetPasswordResult, and both hide the indicator. A successful SMS request starts a
 * countdown on the send-code label, and a successful reset closes the screen.
 */
package com.dalmetro.user.ui.activity;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.mvp.contract.IForgetPasswordContract;
import com.dalmetro.user.mvp.presenter.ForgetPasswordPresenter;
import com.dalmetro.user.opsrc.supperbutton.SuperButton;
import com.dalmetro.user.opsrc.utils.CountDownUtil;
import com.dalmetro.user.ui.widget.TitleImageViewBar;
import com.core.libcommon.ui.widget.ClearEditText;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;
import com.netease.nim.uikit.business.contact.core.util.StringUtils;

public class ForgetPasswordActivity extends BaseMvpFastActivity<IForgetPasswordContract.View, ForgetPasswordPresenter> implements IForgetPasswordContract.View {

    private ClearEditText mEdForgetPhone;
    private SuperButton mBtnForgetClick;
    private ClearEditText mEdForgetAuthCode;
    private TextView mTvForgetSendCode;
    private ClearEditText mEdForgetPassword;
    private CardView mCvForgetPasswordParent;

    @Override
    protected void initView() {
        TitleImageViewBar titleImageViewBar = findViewById(R.id.title_forget_bg);
        titleImageViewBar.setTitleImageView(R.drawable.ic_title_top_bg);
        titleImageViewBar.setTitle("找回密码");
        titleImageViewBar.setTitleColor("#333333");
        titleImageViewBar.setOnBackClick(v -> finish());

        mEdForgetPhone = findViewById(R.id.ed_forget_phone);
        // Sets the clear button's right spacing to 30, the same value the password field uses
        // below.
        mEdForgetPhone.setClearRightSpace(30);
        mBtnForgetClick = findViewById(R.id.btn_forget_click);
        mEdForgetAuthCode = findViewById(R.id.ed_forget_auth_code);
        mTvForgetSendCode = findViewById(R.id.tv_forget_send_code);
        mEdForgetPassword = findViewById(R.id.ed_forget_password);
        mEdForgetPassword.setClearRightSpace(30);
        mCvForgetPasswordParent = findViewById(R.id.cv_forget_password_parent);
        // No local check runs before sending: an empty phone number still goes to the presenter.
        mTvForgetSendCode.setOnClickListener(v -> {
            String phone = mEdForgetPhone.getTextString();
            showLoading();
            mPresenter.requestSendSms(phone);
        });
        mBtnForgetClick.setOnClickListener(v -> {
            String phone = mEdForgetPhone.getTextString();
            String authCode = mEdForgetAuthCode.getTextString();
            String password = mEdForgetPassword.getTextString();

            // Fields are checked in the order phone, code, password. The first empty one shows its
            // toast and stops the handler, so at most one message appears per tap.
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showCenterToast("手机号不能为空");
                return;
            }
            if (StringUtils.isEmpty(authCode)) {
                ToastUtils.showCenterToast("验证码不能为空");
                return;
            }
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showCenterToast("密码不能为空");
                return;
            }
            showLoading();
            // The argument order is code, phone, password, which differs from the order the fields
            // were read above.
            mPresenter.requestForgetPassword(authCode, phone, password);

        });

    }

    @Override
    protected ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void responseForgetPasswordResult(boolean success, String msg) {
        hideLoading();
        if (success) {
            ToastUtils.showCenterToast("操作成功");
            finish();
        }
    }

    @Override
    public void responseSms(boolean success, String msg) {
        hideLoading();
        if (success) {
            ToastUtils.showCenterToast("验证码已发送,请注意查收");
            // The countdown starts only after the presenter confirms the code was sent.
            CountDownUtil.performCountDown(mTvForgetSendCode, getBaseActivity());
        } else {
            ToastUtils.showCenterToast("获取验证码失败");
        }

    }
}
