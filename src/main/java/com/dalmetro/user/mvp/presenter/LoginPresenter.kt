/*
 * Presenter for the login screen. It posts login and SMS-code requests through OKGO. A successful
 * login saves the returned PersonageBean through UserPreference and applies NIMClient notification
 * settings before the view is told. Every callback first checks that a view is still attached,
 * because responses arrive later and the view may be gone. Permission requests are passed to
 * AppPermissionHelper with the view's activity.
 */
package com.dalmetro.user.mvp.presenter

import com.dalmetro.user.libdev.constant.OpenApiUserUrls
import com.dalmetro.user.libdev.helper.AppPermissionHelper
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse
import com.dalmetro.user.libdev.network.bean.PersonageBean
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.nim.DemoCache
import com.dalmetro.user.libdev.ui.nim.preference.ImUserPreferences
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback
import com.dalmetro.user.mvp.contract.ILoginContract
import com.core.libcommon.base.BasePresenter
import com.core.libcommon.utils.MD5Util
import com.core.libcommon.utils.ToastUtils
import com.core.opsrc.okgo.OKGO
import com.core.opsrc.okgo.model.Response
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import java.util.Locale

class LoginPresenter : BasePresenter<ILoginContract.View?>(), ILoginContract.Presenter {
    override fun requestPermission() {
        // view!! throws if this is called while no view is attached.
        AppPermissionHelper.requestPermission(view!!.baseActivity)
    }

    override fun requestLogin(account: String?, password: String?, type: Int,veriCode:String) {
        val request = OKGO.post<BaseDataBean<PersonageBean?>>(OpenApiUserUrls.API_LOGIN)
        // Only type 2 sends the password, as MD5Util.getMD5 output upper-cased with the default
        // locale. Only type 1 sends veri_code; any other type sends neither.
        if (type == 2) {// 表示用的是密码登陆的，那就有密码这个参数
            request.params("password", MD5Util.getMD5(password).uppercase(Locale.getDefault()))
        }
        if (type == 1) {
            request.params("veri_code",veriCode)
        }
        // 登陆类型分两种：type1 验证码登陆，type2 密码登陆
        request.params("type", type.toString())
        // The account parameter is chained straight into execute, so every other parameter must be
        // added before this line.
        request.params("account_name", account)
            .execute(object :
                JsonCallback<BaseDataBean<PersonageBean?>>() {
                // The response data is stored as it is, even when null. Notification settings are
                // applied before the view hears of success.
                override fun onSuccess(response: Response<BaseDataBean<PersonageBean?>>) {
                    if (view != null) {
                        val personageBean: PersonageBean? = response.body().data
                        UserPreference.getInstance().saveData(personageBean)
                        initNotificationConfig()

                        if (view != null) {
                            view?.responseLoginResult(true, response.body(), "ok")
                        }
                    }


                }

                // The view gets the exception message with a null body. If reading that message
                // throws, a long toast is shown instead and the view is not called.
                override fun onError(response: Response<BaseDataBean<PersonageBean?>>) {
                    super.onError(response)
                    if (view != null) {
                        try {
                            val hint = response.getException().message
                            view?.responseLoginResult(false, null, hint)
                        } catch (e: Exception) {
                            ToastUtils.showLongToast("登录异常")
                        }
                    }
                }
            })
    }

    /**
     * 初始化消息提醒服务
     */
    private fun initNotificationConfig() {
        // 初始化消息提醒
        try {
            // 初始化消息提醒配置
            val notificationToggle: Boolean =
                ImUserPreferences.getNotificationToggle()
            // The on/off switch comes from the stored IM preference.
            NIMClient.toggleNotification(notificationToggle)

            // 加载状态栏配置
            var statusBarNotificationConfig: StatusBarNotificationConfig? =
                ImUserPreferences.getStatusConfig()
            // With no stored status-bar config, DemoCache's config is used and saved, so later
            // logins read it back from preferences. Exceptions in this block are caught, so login
            // success still reaches the view.
            if (statusBarNotificationConfig == null) {
                statusBarNotificationConfig = DemoCache.getNotificationConfig()
                ImUserPreferences.setStatusConfig(statusBarNotificationConfig)
            }
            // 更新配置
            NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
        } catch (e: Exception) {
        }
    }

    override fun requestSendSms(phone: String?) {
        val request = OKGO.post<BaseNotDataResponse?>(
            OpenApiUserUrls.API_GET_SEND_SMS
        )
        request.params("phone", phone)
        // sendtype is always "4", whatever the phone number.
        request.params("sendtype", "4")
        request.execute(object : JsonCallback<BaseNotDataResponse?>() {
            override fun onSuccess(response: Response<BaseNotDataResponse?>) {
                // On success the response body goes to the view unchanged.
                if (view != null) {
                    view!!.responseSms(true, response.body())
                }
            }

            override fun onError(response: Response<BaseNotDataResponse?>) {
                super.onError(response)
                if (view != null) {
                    // On failure the exception message is shown as a centered toast, then the view
                    // gets false with a null body.
                    ToastUtils.showCenterToast(response.getException().message)
                    view!!.responseSms(false, null)
                }
            }
        })

    }
}
