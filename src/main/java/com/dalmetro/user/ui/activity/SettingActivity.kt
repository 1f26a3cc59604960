/*
 * Builds the settings screen. Each row opens another activity, and the logout button clears the
 * login state and returns to LoginActivity. The fingerprint switch sends bind or unbind requests
 * through SettingPresenter, and the presenter's callbacks onOpenTouchResponse and
 * responseSettingResult set the switch again from the outcome. UserPreference holds the shared
 * state: it decides whether the screen wires anything at all, gives the switch its starting value
 * and receives the fingerprint token after a successful bind.
 */
package com.dalmetro.user.ui.activity

import android.view.View
import android.widget.Switch

import com.dalmetro.user.constant.DynamicValue
import com.dalmetro.user.libdev.base.BaseMvpFastActivity
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar
import com.dalmetro.user.mvp.contract.ISettingContract
import com.dalmetro.user.mvp.presenter.SettingPresenter
import com.dalmetro.user.network.bean.TouchidBindingBean
import com.dalmetro.user.utils.FingerprintUtils
import com.core.libcommon.utils.ToastUtils
import com.rendanix.user.R
import com.lxj.xpopup.XPopup

/**
 * Settings screen that is reachable only while logged in. Each entry opens its own activity; the
 * fingerprint switch binds or unbinds this device for fingerprint login.
 */
class SettingActivity : BaseMvpFastActivity<ISettingContract.View, SettingPresenter>(),
    ISettingContract.View {
    /**
     * This field is assigned in initView only after the login check passes. The callbacks
     * dereference it with !!, so they assume that check passed.
     */
    private var mSwitchTouch: Switch? = null

    override
    fun setContentView(): Int {
        return R.layout.activity_setting
    }

    override
    fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override
    fun initView() {
        val userPreference = UserPreference.getInstance()
        // When not logged in, the screen opens LoginActivity and finishes before any view is
        // wired, so mSwitchTouch stays null.
        if (!userPreference.isLogin) {
            startActivityEx(LoginActivity::class.java)
            finish()
            return
        }
        val tvSettingTitle = findViewById<TitleImageMaxViewBar>(R.id.tv_setting_title)
        tvSettingTitle.setOnBackClick(object : View.OnClickListener {
            override
            fun onClick(v: View) {
                finish()
            }
        })
        tvSettingTitle.setTitle("设置")
        tvSettingTitle.setTitleColor("#333333")
        //退出登录
        findViewById<View>(R.id.btn_exit_click)
            .setOnClickListener(object : View.OnClickListener {
                override
                fun onClick(v: View) {
                    XPopup.Builder(getContext())
                        .asConfirm(
                            "退出",
                            "您确定要退出登录吗?"
                        ) {
                            // Logout order: clear the stored login, open LoginActivity, reset both
                            // DynamicValue fields, then close this screen.
                            UserPreference.getInstance().exitLogin()
                            startActivityEx(LoginActivity::class.java)
                            DynamicValue.setmGuaHao("")
                            DynamicValue.setmGuaHaoCode("")
                            finish()
                        }.show()
                }
            })
        findViewById<View>(R.id.tv_account_security_onclick).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View) {
                startActivityEx(AccountSecurityActivity::class.java)
            }
        })
        //指纹登录：开启时先检查设备指纹，再绑定本设备；关闭时解绑
        mSwitchTouch = findViewById(R.id.sw_setting_touch)
        // The switch starts from the stored open flag, not from any server state.
        mSwitchTouch!!.isChecked = userPreference.getsTouchIsOpen()
        mSwitchTouch!!.setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View) {
                // A Switch toggles itself before its click listener runs, so isChecked here is the
                // state the user just chose. Unchecked sends an unbind; checked first verifies the
                // device can use fingerprints.
                if (!mSwitchTouch!!.isChecked) {
                    showLoading()
                    mPresenter!!.requestUntyingTouch()
                } else if (FingerprintUtils.getFingerprintUtils().initFingerprint(baseActivity, null).isFingerprintEnable) {
                    showLoading()
                    mPresenter!!.requestTouchBinding()
                } else {
                    // If the device has no usable fingerprint, the toggle is undone locally and no
                    // request is sent.
                    mSwitchTouch!!.isChecked = false
                    ToastUtils.showCenterToast("设备指纹功能无法使用")
                }
            }
        })
        findViewById<View>(R.id.tv_feed_back_parent).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View) {
                startActivityEx(FeedBackActivity::class.java)
            }
        })
        findViewById<View>(R.id.tv_setting_clear_cache).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View) {
                startActivityEx(ClearCacheActivity::class.java)
            }
        })
        findViewById<View>(R.id.sb_my_delete_account).setOnClickListener(object :
            View.OnClickListener {
            override
            fun onClick(v: View) {
                startActivityEx(DeleteAccountActivityActivity::class.java)
            }
        })
    }

    override

    fun onOpenTouchResponse() {
        hideLoading()
        // The switch is set from the stored flag rather than assumed, so it shows whatever state
        // UserPreference holds after the request.
        mSwitchTouch!!.isChecked = UserPreference.getInstance().getsTouchIsOpen()
    }

    override
    fun responseSettingResult(
        isSuccess: Boolean,
        message: BaseDataBean<TouchidBindingBean>
    ) {
        hideLoading()
        if (isSuccess) {
            val userPreference = UserPreference.getInstance()
            // A successful bind stores the support flag, the open flag and the touchid from the
            // response data, which is the value later read by getsTouchIsOpen.
            userPreference.setsSupportTouch(true)
            userPreference.setsTouchIsOpen(true)
            userPreference.setsTouchToken(message.data.touchid)
        }
        ToastUtils.showCenterToast(message.errormessage)
        // The switch ends up matching the result, so a failed bind unchecks it. The server message
        // is shown as a toast in both cases.
        mSwitchTouch!!.isChecked = isSuccess
    }
}
