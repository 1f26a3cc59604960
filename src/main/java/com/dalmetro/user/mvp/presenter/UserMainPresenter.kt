/*
 * Presenter for the main screen that signs the user into NetEase IM, refreshes account data, logs
 * in by fingerprint, and checks or removes the fingerprint bindings stored on the server. Each
 * network call runs through an OKGO request with a JsonCallback. Results are written into the
 * UserPreference singleton, which every method here reads and writes, and then reported to the
 * attached MainContract.View. A successful IM login leads to the notification setup and then to
 * the upload of IM profile extension data. A failed IM login reports through onFailed and
 * schedules another login one minute later.
 */
package com.dalmetro.user.mvp.presenter

import android.os.Handler

import com.dalmetro.user.constant.DynamicValue
import com.dalmetro.user.libdev.constant.OpenApiUserUrls
import com.dalmetro.user.libdev.helper.AppPermissionHelper
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.PersonageBean
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.nim.DemoCache
import com.dalmetro.user.libdev.ui.nim.preference.ImUserPreferences
import com.dalmetro.user.libdev.ui.nim.reminder.ReminderManager
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback
import com.dalmetro.user.mvp.contract.MainContract
import com.dalmetro.user.network.bean.TouchIdBindingList
import com.dalmetro.user.network.bean.TouchidBindingBean
import com.dalmetro.user.ui.widget.AppDialog
import com.core.libcommon.base.BasePresenter
import com.core.libcommon.utils.JsonUtil
import com.core.libcommon.utils.LogUtils
import com.core.libcommon.utils.PhoneUtils
import com.core.libcommon.utils.ToastUtils
import com.core.opsrc.okgo.OKGO
import com.core.opsrc.okgo.model.Response
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum

/**
 * Describe:主页面 P层
 */
class UserMainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {
    /**
     * Holds the JSON string that setImCustomInfo last built and sent as the IM profile EXTEND
     * field; it is assigned nowhere else.
     */
    private var extensionJson: String? = null

    /**
     * IM第三方登录的回调
     */
    private val imRequestCallback = object : RequestCallback<LoginInfo> {
        // Caches the account, then applies notification settings, then uploads the extension
        // profile, which reads NimUIKit.getAccount() for the now logged-in user.
        override fun onSuccess(param: LoginInfo) {
            LogUtils.e("qqz>>> client IM Success")
            /****************** 登录成功后，保存登录账号等 ********************/
            DemoCache.setAccount(UserPreference.getInstance().sImAccount)
            /************************************************************************/

            /********************初始化Notification和消息状态栏配置*************************/
            initNotificationConfig()
            setImCustomInfo()
        }

        override fun onFailed(code: Int) {
            LogUtils.e("qqz>>>", "IM Failed$code")
            //1分钟后自动重新登录
            val callback = this
            // Handler() binds to the looper of the thread that calls onFailed; the Runnable runs
            // after 60 * 1000 ms, which is 60 seconds.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // Reads the account and token again when the retry fires, so credentials saved
                    // during the wait are used.
                    NimUIKit.login(
                        LoginInfo(UserPreference.getInstance().sImAccount, UserPreference.getInstance().sImToken), callback
                    )
                }
            }, 60 * 1000L)
        }

        // Exceptions are only logged, and no retry is scheduled, unlike onFailed.
        override fun onException(exception: Throwable) {
            LogUtils.e("qqz>>>", "im Throwable" + exception.message)
            LogUtils.e("qqz>>>", exception.message)
        }
    }

    /**
     * 已登录时登录IM，并申请权限
     */
    override fun onLoginIm() {
        if (UserPreference.getInstance().isLogin) {
            // IM login starts only for a logged-in user.
            imLogin()
        }
        // The permission request runs whether or not the user is logged in, and it needs the view
        // to be attached.
        AppPermissionHelper.requestPermission(view!!.baseActivity)
    }

    /**
     * 指纹登录平台
     */
    override fun onTouchLogin() {
        // Sends the stored touch token with apptype "1"; the server answers with the user's
        // profile on success.
        OKGO.post<BaseDataBean<PersonageBean>>(OpenApiUserUrls.API_GET_USER_TOUCHID_LOGIN)
            .params("touchid", UserPreference.getInstance().sTouchToken)
            .params("apptype", "1")
            .execute(object : JsonCallback<BaseDataBean<PersonageBean>>() {

                override fun onSuccess(response: Response<BaseDataBean<PersonageBean>>) {

                    if (view != null) {
                        // The profile is saved only while a view is attached, so a response that
                        // arrives after detach is not persisted.
                        UserPreference.getInstance().saveData(response.body()?.data)

                        view!!.onTouchLogin(true, response.body())
                    }

                }

                override fun onError(response: Response<BaseDataBean<PersonageBean>>) {
                    super.onError(response)

                    if (view != null) {
                        // Shows the exception message from the failed response before telling the
                        // view that login failed with a null body.
                        ToastUtils.showCenterToast(response.exception.message)
                        view!!.onTouchLogin(false, null)
                    }

                }
            })
    }

    /**
     * 更新用户信息
     */
    override fun onUpdateUserInfo() {
        // Looks up the account by the stored phone number.
        val request = OKGO.post<BaseDataBean<PersonageBean>>(OpenApiUserUrls.API_GET_USER_INFO_RMATION)
        request.params("account_name", UserPreference.getInstance().phone)

        request.execute(object : JsonCallback<BaseDataBean<PersonageBean>>() {

            override fun onSuccess(response: Response<BaseDataBean<PersonageBean>>) {

                // When the body has no data, nothing is saved and the view gets no callback.
                if (response.body().data != null) {
                    val bean = response.body().data
                    // Stores the server's unread_message count, then pushes it to the reminder
                    // manager so the P2P unread badge shows the same number.
                    DynamicValue.setAppMessageCount(bean.unread_message)
                    ReminderManager.getInstance().updateP2PSessionUnreadNum(DynamicValue.getAppMessageCount())
                    UserPreference.getInstance().saveData(response.body().data)

                    if (view != null) {

                        // Runs the dialog's isApprove step on the current activity before the view
                        // refreshes.
                        val dialog = AppDialog.getInstance(view!!.baseActivity)
                        /*登录情况*/
                        dialog.isApprove()
                        view!!.onUpUserDate()

                    }

                }

            }

            override fun onError(response: Response<BaseDataBean<PersonageBean>>) {
                super.onError(response)

                if (view != null) {
                    // The view is told in both outcomes, so it can update from whatever
                    // UserPreference already holds.
                    view!!.onUpUserDate()
                }

            }
        })
    }

    /**
     * 设置自定义消息
     */
    private fun setImCustomInfo() {
        // Initial capacity of 16; only the EXTEND entry is added.
        val fields = HashMap<UserInfoFieldEnum, Any?>(16)
        val extServer = HashMap<String, String>()
        extServer["title"] = "居民端个人信息" // 自定义属性
        // The same user id goes under both "userId" and "account_id".
        extServer["userId"] = UserPreference.getInstance().userId
        extServer["account_id"] = UserPreference.getInstance().userId
        extServer["persinfo_id"] = UserPreference.getInstance().personageId
        extServer["imrole"] = "1"
        extServer["imAccount"] = NimUIKit.getAccount()

        // The map is serialized to a JSON string, kept in extensionJson, and sent as the single
        // EXTEND field.
        extensionJson = JsonUtil.objectToJsonString(extServer)
        fields[UserInfoFieldEnum.EXTEND] = extensionJson // 加入扩展字段

        // 更新用户信息
        NIMClient.getService(UserService::class.java).updateUserInfo(fields)
            .setCallback(object : RequestCallback<Void> {
                // Success needs no action; failures below are only logged and never retried.
                override fun onSuccess(param: Void?) {

                }

                override fun onFailed(code: Int) {
                    LogUtils.e("qqz>>>>>>>>>> set IM custom message onFailed", code)
                }

                override fun onException(exception: Throwable) {
                    LogUtils.e("qqz>>>>>>>>>> set IM custom message onException", exception.message)
                }
            })
    }

    /**
     * 查询设备所存储的指纹（是否开启指纹）
     */
    override fun queryFingerprintInfo() {
        OKGO.post<TouchIdBindingList>(OpenApiUserUrls.API_GET_USER_FINGERPRINT)
            .params("account_name", UserPreference.getInstance().phone)
            .execute(object : JsonCallback<TouchIdBindingList>() {

                // Branches on the local sSupportTouch flag. When it is set, server bindings turn
                // fingerprint login on; otherwise the bindings for this device are removed.
                override fun onSuccess(response: Response<TouchIdBindingList>) {

                    /*是否开启了指纹 (如果存在指纹数据，开启指纹登录)*/
                    if (UserPreference.getInstance().sSupportTouch) {
                        if (view != null) {
                            // For example, a list with two bindings stores the touchid of data[0]
                            // and sets sTouchIsOpen to true; a null or empty list sets it to
                            // false.
                            if (response.body().data != null && response.body().data.size != 0) {
                                UserPreference.getInstance().sTouchToken = response.body().data[0].touchid
                                UserPreference.getInstance().sTouchIsOpen = true
                            } else {
                                UserPreference.getInstance().sTouchIsOpen = false
                            }

                            this@UserMainPresenter.view!!.onResponseFingerprintInfo()
                        }
                    } else {
                        if (view != null) {
                            //解绑本设备指纹
                            if (response.body().data != null && response.body().data.size > 0) {
                                // The view is told later, from the unbinding request's callbacks.
                                requestUntyingFingerprints(response.body().data)

                            } else {
                                view!!.onResponseFingerprintInfo()
                            }
                        }
                    }

                }

                override fun onError(response: Response<TouchIdBindingList>) {
                    super.onError(response)

                    // Clears the open flag even when no view is attached, so a failed query leaves
                    // fingerprint login off.
                    UserPreference.getInstance().sTouchIsOpen = false

                    if (view != null) {
                        view!!.onResponseFingerprintInfo()
                    }
                }
            })
    }

    /**
     * 网易IM第三方登录
     */
    private fun imLogin() {
        // Uses the same stored credentials as the retry in imRequestCallback.onFailed.
        val loginInfo = LoginInfo(
            UserPreference.getInstance().sImAccount,
            UserPreference.getInstance().sImToken
        )
        NimUIKit.login(loginInfo, imRequestCallback)
    }


    /**************** IM 消息通知配置 ********************/

    private fun initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(ImUserPreferences.getNotificationToggle())

        // 加载状态栏配置
        var statusBarNotificationConfig: StatusBarNotificationConfig? = ImUserPreferences.getStatusConfig()
        // With no saved status-bar config, the default from DemoCache is used and saved, so later
        // runs read it from ImUserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig()
            ImUserPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
    }

    /**
     * 解绑指纹登录
     */
    fun requestUntyingFingerprints(bindings: List<TouchIdBindingList.DataBean>) {
        // The device IMEI is compared with each binding's deviceid, and the first match wins.
        val uniqueMark = PhoneUtils.getIMEI()
        // When no binding matches, deviceid and touchid are sent as null and finge_record_id as 0.
        var deviceid: String? = null
        var touchid: String? = null
        var finge_record_id = 0
        for (dataBean in bindings) {
            if (dataBean.deviceid == uniqueMark) {
                deviceid = dataBean.deviceid
                touchid = dataBean.touchid
                finge_record_id = dataBean.id
                break
            }
        }

        // Identifies the account by phone number, the user id (sent under two keys) and the
        // session token.
        OKGO.post<BaseDataBean<TouchidBindingBean>>(OpenApiUserUrls.API_GET_USER_UNTYING_FINGERPRINTS)
            .params("account_name", UserPreference.getInstance().phone)
            .params("personal_account_id", UserPreference.getInstance().userId)
            .params("token", UserPreference.getInstance().sToken)
            .params("UserId", UserPreference.getInstance().userId)
            .params("deviceid", deviceid)
            .params("touchid", touchid)
            .params("finge_record_id", finge_record_id)
            .params("apptype", "1")
            .execute(object : JsonCallback<BaseDataBean<TouchidBindingBean>>() {
                // Success turns support and the open flag off and empties the stored touch token.
                override fun onSuccess(response: Response<BaseDataBean<TouchidBindingBean>>) {
                    UserPreference.getInstance().sSupportTouch = false
                    UserPreference.getInstance().sTouchIsOpen = false
                    UserPreference.getInstance().sTouchToken = ""

                    view!!.onResponseFingerprintInfo()
                }

                // On error both flags are turned off, but sTouchToken keeps its value.
                override fun onError(response: Response<BaseDataBean<TouchidBindingBean>>) {
                    super.onError(response)
                    UserPreference.getInstance().sSupportTouch = false
                    UserPreference.getInstance().sTouchIsOpen = false

                    view!!.onResponseFingerprintInfo()
                }
            })
    }
}
