/*
 * Runs the login screen. It reads the phone field plus either a verification code or a password,
 * sends the request through LoginPresenter, and reacts when the presenter calls back
 * responseLoginResult or responseSms. The text of the tv_login_change label is the only record of
 * which input mode is active, and both changeLoginType and login read it. Every click goes through
 * onClick. Registration is opened for a result so that a newly registered phone can be written
 * back into the phone field. Leaving with back needs confirmation.
 */
package com.dalmetro.user.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dalmetro.user.libdev.base.BaseMvpFastActivity
import com.dalmetro.user.libdev.bean.MessageEventUpdate
import com.dalmetro.user.libdev.constant.OpenApiUserUrls
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse
import com.dalmetro.user.libdev.network.bean.PersonageBean
import com.dalmetro.user.mvp.contract.ILoginContract
import com.dalmetro.user.mvp.presenter.LoginPresenter
import com.dalmetro.user.opsrc.utils.CountDownUtil
import com.dalmetro.user.router.AppRouter
import com.dalmetro.user.sp.ConfigPreference
import com.dalmetro.user.ui.widget.PopupPrivacyTips
import com.dalmetro.user.utils.TimeSyncUtil
import com.core.libcommon.ui.widget.ClearEditText
import com.core.libcommon.ui.widget.PasswordEditText
import com.core.libcommon.utils.AppUtils
import com.core.libcommon.utils.ResUtils
import com.core.libcommon.utils.ToastUtils
import com.rendanix.user.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.netease.nim.uikit.business.contact.core.util.StringUtils

import org.greenrobot.eventbus.EventBus

class LoginActivity :
    BaseMvpFastActivity<ILoginContract.View, LoginPresenter>(),
    ILoginContract.View,
    View.OnClickListener {

    override fun setContentView(): Int {
        return R.layout.activity_login
    }

    /**
     * Verification-code input; login only checks it while the label reads "密码登录".
     */
    private lateinit var mEtLoginAuthCode: ClearEditText
    private lateinit var mTvSendCode: TextView
    /**
     * Container that changeLoginType shows and hides in turn with the password field, so only one
     * of the two is visible at a time.
     */
    private lateinit var mCardView: CardView
    /**
     * Mode label: its text, "密码登录" or "手机登录", decides both which field is shown and which login
     * type is sent.
     */
    private lateinit var mTvLoginChange: TextView

    override
    fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override
    fun initView() {
        super.initView()
        val edLoginPhone = findViewById<ClearEditText>(R.id.ed_login_phone)
        edLoginPhone.setClearRightSpace(30)

        mEtLoginAuthCode = findViewById<ClearEditText>(R.id.ed_login_auth_code)
        mTvSendCode = findViewById<TextView>(R.id.tv_login_send_code)
        mCardView = findViewById<CardView>(R.id.cv_login_password_parent)
        // The password field starts hidden, and changeLoginType below then flips visibility based
        // on the label text from the layout, so the starting mode depends on that layout text.
        findViewById<PasswordEditText>(R.id.ed_login_password).visibility =
            View.GONE

        mTvLoginChange = findViewById<TextView>(R.id.tv_login_change)
        findViewById<TextView>(R.id.tv_login_change).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_send_code).setOnClickListener(this)
        findViewById<View>(R.id.btn_login_click).setOnClickListener(this)
        findViewById<View>(R.id.tv_forget_password)
            .setOnClickListener(this)
        findViewById<View>(R.id.btn_login__register_click).setOnClickListener(this)
        findViewById<View>(R.id.bt_advice).setOnClickListener(this)
        findViewById<View>(R.id.bt_user_advice).setOnClickListener(this)
        // This must run after mTvLoginChange and mCardView are assigned above, because reading a
        // lateinit field that was never set throws.
        changeLoginType()

        val configPreference = ConfigPreference.getInstance()
        // Permissions are requested only when the stored agree flag is set. Otherwise the privacy
        // popup is shown and this path never calls requestPermission.
        if (!configPreference.agree) {
            XPopup.Builder(getContext())
                .setPopupCallback(object : SimpleCallback() {
                    override
                    fun onCreated() {
                        super.onCreated()
                    }
                })
                .asCustom(
                    PopupPrivacyTips(
                        getContext(),
                        object : PopupPrivacyTips.onCallBack {
                            override
                            fun onSubmitCallBack() {
                            }
                        })
                )
                .show()
        } else {
            mPresenter!!.requestPermission()
        }
        val tvLoginVersion = findViewById<TextView>(R.id.tv_login_version)
        tvLoginVersion.text = AppUtils.getAppVersionName()
    }

    override
    fun responseLoginResult(
        isSuccess: Boolean,
        message: BaseDataBean<PersonageBean?>?,
        msg: String?
    ) {
        // Closes the indicator that login opened with showLoading before calling requestLogin.
        hideLoading()
        if (isSuccess) {
            startActivityEx(MainActivity::class.java)
            // On success the code opens MainActivity, posts MessageEventUpdate(1) to EventBus
            // subscribers, and then finishes, so back from the main screen does not return here.
            EventBus.getDefault().post(MessageEventUpdate(1))
            ToastUtils.showCenterToast("欢迎欢迎☺")
            finish()
        } else {
            ToastUtils.showCenterToast(msg)
        }
    }

    override
    fun responseSms(isSuccess: Boolean, body: BaseNotDataResponse?) {
        hideLoading()
        if (isSuccess) {
            // On success the toast shows the server's errormessage text. The send-code view then
            // starts its countdown.
            ToastUtils.showCenterToast(body?.errormessage)
            CountDownUtil.performCountDown(mTvSendCode, getBaseActivity())
        } else {
            ToastUtils.showCenterToast(
                ResUtils.getString(
                    R.string.txt_get_verification_failure
                )
            )
        }
    }

    override
    fun finish() {
        super.finish()
        // The exit animation applies to every finish, including after a successful login and after
        // the back confirmation.
        overridePendingTransition(0, R.anim.dialog_bottom_exit)
    }

    override
    fun onClick(view: View) {
        //每次点击前校准本地时间
        TimeSyncUtil.getInstance().checkAndSyncTime(getBaseActivity())
        when (view.id) {
            R.id.bt_advice -> {
                AppRouter.openWebView(OpenApiUserUrls.getAgreement(8), getBaseActivity())
            }
            R.id.bt_user_advice -> {
                AppRouter.openWebView(
                    OpenApiUserUrls.getAgreement(9),
                    getBaseActivity(),
                    "false",
                    "false"
                )
            }
            // The request code 1 must match the check in onActivityResult, or the registered
            // phone is never filled in; a negative code delivers no result.
            R.id.btn_login__register_click ->
                startActivityForResultEx(
                    RegisterActivity::class.java,
                    1
                )
            R.id.btn_login_click -> login()
            R.id.tv_forget_password ->
                startActivityEx(ForgetPasswordActivity::class.java)
            R.id.tv_login_change ->
                changeLoginType()
            R.id.tv_login_send_code -> {
                val editText = findViewById<ClearEditText>(R.id.ed_login_phone)
                val mobile = editText.getTextString()
                // An empty or null phone returns before showLoading, so no hideLoading is needed
                // on this path.
                if (mobile.isNullOrEmpty()) {
                    ToastUtils.showCenterToast("请输入手机号")
                    return
                }
                showLoading()
                mPresenter!!.requestSendSms(mobile)

            }
        }
    }

    private
    fun changeLoginType() {
        // If the label reads "密码登录", code mode is current: the container is hidden, the password
        // field is shown and the label becomes "手机登录". Any other text reverses this. For example,
        // calling it twice from "密码登录" ends back at "密码登录" with the container visible.
        if (mTvLoginChange.text.toString() == "密码登录") {
            mCardView.visibility = View.GONE
            val edLoginPassword =
                findViewById<PasswordEditText>(R.id.ed_login_password)
            edLoginPassword.visibility = View.VISIBLE
            mTvLoginChange.text = "手机登录"
        } else {
            findViewById<PasswordEditText>(R.id.ed_login_password).visibility =
                View.GONE
            mCardView.visibility = View.VISIBLE
            mTvLoginChange.text = "密码登录"
        }
    }

    private
    fun login() {
        val
                editText: ClearEditText = findViewById<ClearEditText>(R.id.ed_login_phone)
        // The phone is checked first in both modes; an empty value stops before the mode-specific
        // check.
        val phone = editText.getTextString()   //用户名
        val authCode = mEtLoginAuthCode.getTextString()
        val password =
            findViewById<PasswordEditText>(R.id.ed_login_password).getText()
                .toString() // 密码
        if (StringUtils.isEmpty(phone)) {
            // 账号为空
            ToastUtils.showCenterToast("请输入账号")
            return
        }
        // Type 1 is code login and type 2 is password login, chosen by the same label test as
        // changeLoginType. Both password and authCode are passed either way, so the field for the
        // inactive mode may still hold text typed before a switch.
        var type = 1
        if (mTvLoginChange.text.toString() == "密码登录") {
            //手机号 登录
            if (StringUtils.isEmpty(authCode)) {
                ToastUtils.showCenterToast(ResUtils.getString(R.string.txt_please_enter_verifcation_code))
                return
            }
        } else {
            if (StringUtils.isEmpty(password)) {
                // 密码为空
                ToastUtils.showCenterToast("请输入密码")
                return
            }
            type = 2
        }
        showLoading()
        mPresenter!!.requestLogin(phone, password, type, authCode)
    }

    override//onActivityResult刷新注册后的账号
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This matches the 1 used to open RegisterActivity. A result without data returns before
        // any extra is read.
        if (requestCode == 1) {
            if (data == null) {
                return
            }
            // Only result 886 fills the phone field. Any other result code with data is ignored.
            if (resultCode == 886) {  //注册成功跳转到登录时
                val
                        registerPhone: String? =
                    data.getStringExtra("phone")
                val editText: ClearEditText =
                    findViewById<ClearEditText>(R.id.ed_login_phone)
                editText.setText(registerPhone)
            }
        }
    }

    override
    fun onBackPressed() {
        // Back only opens a confirm dialog, and only confirming calls finish. Because
        // super.onBackPressed is not called, dismissing the dialog leaves the screen open.
        XPopup.Builder(getBaseActivity())
            .asConfirm(
                "提示",
                "确定要取消登录吗?"
            ) { finish() }
            .show()
    }
}
