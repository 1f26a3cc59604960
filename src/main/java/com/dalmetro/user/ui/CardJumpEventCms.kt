/*
 * Routes taps on home-screen menu cards and related entry points to activities, web views, the NIM
 * chat SDK, notifications and a WeChat mini-program. cardJump compares the tapped item's name with
 * string resources. Each match opens a screen directly, opens a web page, or first goes through
 * isPassed, which shows a health-password popup or a prompt to set one. openIm adds the doctor as
 * a friend and asks the server for the last report/chat window; queryUserReportState and
 * accessRight then open either a normal or a disabled P2P session. getGroupTips loads group
 * assignments, confirms them with the user and accepts the invitations through AgreeGroup before
 * gating entry to KampongMainActivity.
 */
package com.dalmetro.user.ui

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.dalmetro.kampong.activity.KampongMainActivity
import com.dalmetro.user.bean.AgreeGroupBean
import com.dalmetro.user.bean.IndexMultipleItemBean
import com.dalmetro.user.constant.DynamicValue
import com.dalmetro.user.libdev.constant.OpenApiUserUrls
import com.dalmetro.user.libdev.constant.UserURLs
import com.dalmetro.user.libdev.helper.AppPermissionHelper
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.nim.DemoCache
import com.dalmetro.user.libdev.ui.nim.session.SessionHelper
import com.dalmetro.user.libdev.ui.widget.LoadAnimUtils
import com.dalmetro.user.libdev.utils.go.callback.FileCallback
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback
import com.dalmetro.user.network.bean.GroupTipsBean
import com.dalmetro.user.network.bean.ObtainLastChatBean
import com.dalmetro.user.network.bean.RegisterGuaHaoBean
import com.dalmetro.user.opsrc.push.model.ReceiverInfo
import com.dalmetro.user.router.AppRouter
import com.dalmetro.user.ui.activity.AppMessageMainActivity
import com.dalmetro.user.ui.activity.DoctorIntroduceActivity
import com.dalmetro.user.ui.activity.HealthyWebActivity
import com.dalmetro.user.ui.activity.LoginActivity
import com.dalmetro.user.ui.activity.MyHealthRecordActivity
import com.dalmetro.user.ui.activity.OnLineReportActivity
import com.dalmetro.user.ui.activity.OnlineConsultantActivity
import com.dalmetro.user.ui.activity.RegisterGuaHaoActivity
import com.dalmetro.user.ui.activity.SetHealthPasswordActivity
import com.dalmetro.user.ui.widget.AppDialog
import com.dalmetro.user.ui.widget.PopupCenterVerifyHealthPassword
import com.dalmetro.user.ui.widget.PopupCenterVerifyHealthPassword.onPopupCallBack
import com.dalmetro.user.utils.ImConfig
import com.core.libcommon.base.BaseActivity
import com.core.libcommon.utils.DeviceUtils
import com.core.libcommon.utils.JsonUtil
import com.core.libcommon.utils.LogUtils
import com.core.libcommon.utils.ResUtils
import com.core.libcommon.utils.StringUtils
import com.core.libcommon.utils.TimeUtils
import com.core.libcommon.utils.ToastUtils
import com.core.libcommon.utils.Utils
import com.core.opsrc.okgo.OKGO
import com.core.opsrc.okgo.model.Response
import com.hjq.permissions.XXPermissions
import com.rendanix.user.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.common.util.sys.NetworkUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.uinfo.UserService
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ycbjie.notificationlib.NotificationUtils
import java.io.File
import java.util.Locale

object CardJumpEventCms {

    /**
     * Every branch is a separate if rather than else-if, so all comparisons are evaluated. Only
     * branches whose resource text equals mNaem act; two resources with identical text would both
     * fire.
     */
    @JvmStatic
    fun cardJump(menuData: IndexMultipleItemBean.MenuTabData.MenuData, baseActivity: BaseActivity) {
        LogUtils.e("qqz>>>>>>>", DeviceUtils.getManufacturer())
        // Nothing happens until AppDialog reports approval. isPassed repeats this check, so gated
        // cards are checked twice.
        if (!AppDialog.getInstance(baseActivity).isApprove) return

        // Registration is not password-gated; it only asks for confirmation inside
        // onlineRegistration.
        if (ResUtils.getString(R.string.txt_online_registration) == menuData.mNaem) {
            onlineRegistration(baseActivity)//预约
        }
        // The target activity starts only from callSuccess, which the password popup invokes after
        // verification. If no password is set yet, isPassed shows a prompt instead and the screen
        // is not opened on this tap.
        if (ResUtils.getString(R.string.txt_online_consultant) == menuData.mNaem) {
            //在线互动
            isPassed(baseActivity, object : onPopupCallBack {
                override fun callSuccess() {
                    baseActivity.startActivityEx(OnlineConsultantActivity::class.java)
                }
            })
        }
        if (ResUtils.getString(R.string.txt_heakt_doc) == menuData.mNaem) { //健康档案
            isPassed(baseActivity, object : onPopupCallBack {
                override fun callSuccess() {
                    baseActivity.startActivityEx(MyHealthRecordActivity::class.java)
                }
            })
        }
        if (ResUtils.getString(R.string.txt_on_line_report) == menuData.mNaem) { //线上报告
            isPassed(baseActivity, object : onPopupCallBack {
                override fun callSuccess() {
                    baseActivity.startActivityEx(OnLineReportActivity::class.java)
                }
            })
        }
        // A match here has no effect.
        if (ResUtils.getString(R.string.txt_birth_certificate) == menuData.mNaem) {
            //出生证暂无跳转
        }
        if (ResUtils.getString(R.string.txt_id_card) == menuData.mNaem) {
            //身份证
            val mContext = baseActivity;

            // Camera and all-files access must both be granted already. If either is missing, the
            // dialog hands off to AppPermissionHelper and the card stops; the user has to tap
            // again after granting.
            if (!XXPermissions.isGranted(mContext, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                XPopup.Builder(mContext)
                    .asConfirm("提示", "使用该功能需要申请文件存储权限，用于存储必要的临时数据，请允许权限申请") { AppPermissionHelper.requestPermission(baseActivity) }
                    .show()
            } else {
                //已经授权
                downloadFaceConfig()
                baseActivity.startActivityEx(HealthyWebActivity::class.java)
            }
        }
        // The two string flags are passed through unchanged to AppRouter.openWebView; this card
        // and the ones below differ only in the address.
        if (ResUtils.getString(R.string.txt_hsy) == menuData.mNaem) {
            AppRouter.openWebView(
                "https://dev-tunnel.example/",
                baseActivity, "false", "false"
            )
        }
        // The build-document address is read from OpenApiUserUrls on each tap, not taken from a
        // literal.
        if (ResUtils.getString(R.string.txt_create_doc) == menuData.mNaem) {
            AppRouter.openWebView(
                OpenApiUserUrls.getBuildDoc(), baseActivity, "false", "false"
            )
        }
        if (ResUtils.getString(R.string.txt_la_report) == menuData.mNaem) {
            AppRouter.openWebView(
                "http://203.0.113.10:8008/?001", baseActivity, "false", "false"
            )
        }
        // This card opens the same address as txt_la_report.
        if (ResUtils.getString(R.string.txt_hj_report) == menuData.mNaem) {
            AppRouter.openWebView(
                "http://203.0.113.10:8008/?001", baseActivity, "false", "false"
            )
        }
        if (ResUtils.getString(R.string.txt_rt_report) == menuData.mNaem) {
            AppRouter.openWebView(
                "http://reports.example/mother/online-report/details?id=9221&type=3&sex=1",
                baseActivity,
                "false",
                "false"
            )
        }
        // getGroupTips handles the network call, loading state and every follow-up dialog itself.
        if (ResUtils.getString(R.string.txt_mom_bbs) == menuData.mNaem) {
            //群聊互动&&bbs
            getGroupTips(baseActivity)
        }

    }


    /**
     * A logged-out user is sent to LoginActivity and nothing else runs. An empty account only
     * shows a toast. Otherwise the friend add and the report-state query start together and
     * neither waits for the other. The account is lowercased only for the query; doAddFriend
     * receives it as given.
     */
    @JvmStatic
    fun openIm(baseActivity: BaseActivity, imAccount: String) {
        val userPreference = UserPreference.getInstance();
        if (!userPreference.isLogin) {
            baseActivity.startActivityEx(LoginActivity::class.java)
            return
        }
        if (TextUtils.isEmpty(imAccount)) {
            ToastUtils.showCenterToast(ResUtils.getString(R.string.user_not_exsit))
        } else {
            doAddFriend(baseActivity, imAccount, true)
            queryUserReportState(baseActivity, imAccount.lowercase(Locale.getDefault()))
        }
    }


    /**
     * Chooses between a normal and a disabled P2P session from the server's last report date and
     * end time for this doctor.
     */
    private fun queryUserReportState(mBaseActivity: BaseActivity, account: String) {

        // orgid comes from the locally cached NIM user info: its extension map is serialized to
        // JSON and searched for the first "orgid" value. If the info, the map or that lookup is
        // null, it falls back to "999".
        var orgid =
            NIMClient.getService(UserService::class.java).getUserInfo(account)?.extensionMap?.let {
                JsonUtil.findFirstValue(
                    JsonUtil.objectToJsonString(it),
                    "orgid"
                )
            } ?: "999"

        // Each path in both callbacks below calls hideLoading, so the indicator is always cleared
        // once the request ends.
        mBaseActivity.showLoading()
        LogUtils.e("qqz>>>>>>>>orgId", orgid);
        // The same orgid value is sent under both the orgidx and orgid parameters.
        OKGO.post<BaseDataBean<ObtainLastChatBean>>(OpenApiUserUrls.API_GET_LAST_CHAT)
            .params("orgidx", orgid)
            .params("doctor_im_account", account)
            .params("orgid", orgid)
            .execute(object : JsonCallback<BaseDataBean<ObtainLastChatBean>>() {
                override fun onSuccess(response: Response<BaseDataBean<ObtainLastChatBean>>) {
                    val mBody = response.body().data
                    // The span runs from report_date to the current time, formatted as text. The
                    // branches below read it by unit label: empty means chat is allowed; otherwise
                    // the first unit found decides (天, then 时, then 分, then anything else).
                    val fitTimeSpan = TimeUtils.getFitTimeSpan(
                        mBody.report_date,
                        TimeUtils.millis2String(
                            TimeUtils.getNowTimeMills()
                        ), 5
                    )
                    // An empty span opens a normal session at once, without comparing end_time.
                    if (StringUtils.isEmpty(fitTimeSpan)) {
                        //可聊
                        mBaseActivity.hideLoading()
                        SessionHelper.startP2PSession(mBaseActivity, account.lowercase(Locale.getDefault()))
                    } else {

                        mBaseActivity.hideLoading()
                        // Day case: the text before 天 is parsed as the day count. For example,
                        // "3天4小时" gives days "3".
                        if (fitTimeSpan?.contains("天") == true) {
                            val days = fitTimeSpan.substring(0, fitTimeSpan.indexOf("天"))
                            val endTs = TimeUtils.string2Millis(
                                mBody!!.end_time,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                            val reportTs = TimeUtils.string2Millis(
                                mBody.report_date,
                                "yyyy-MM-dd HH:mm:ss"
                            )


                            // Up to seven days, the rule is the same as accessRight: an end_time
                            // after report_date disables the chat. Beyond seven days, for example
                            // "8天…", the session is always disabled.
                            if (Integer.parseInt(days) <= 7) {
                                if (endTs > reportTs) {
                                    SessionHelper.startP2PDisabled(mBaseActivity, account.lowercase(Locale.getDefault()))
                                } else {
                                    SessionHelper.startP2PSession(mBaseActivity, account.lowercase(Locale.getDefault()))
                                }
                            } else { // 不能接入
                                SessionHelper.startP2PDisabled(
                                    mBaseActivity, account.lowercase(Locale.getDefault())
                                )
                            }
                        } else if (fitTimeSpan?.contains("时") == true) {
                            accessRight(mBody, mBaseActivity, account)
                        } else if (fitTimeSpan?.contains("分") == true) {
                            // The minute count is extracted here, but the decision below still
                            // comes only from accessRight.
                            val minutes = fitTimeSpan.substring(0, fitTimeSpan.indexOf("分"))

                            accessRight(mBody, mBaseActivity, account)
                        } else {
                            // Under a minute: only seconds (秒/毫秒), compared the same way.
                            accessRight(mBody, mBaseActivity, account)
                        }
                    }
                }

                // A failed request still opens the conversation, but always in disabled mode,
                // after toasting the exception message.
                override fun onError(response: Response<BaseDataBean<ObtainLastChatBean>>) {
                    super.onError(response)
                    LogUtils.e("qqz>>>>>>>>>哎哟,", response);
                    ToastUtils.showCenterToast(response.exception.message)
                    SessionHelper.startP2PDisabled(
                        mBaseActivity, account.lowercase(Locale.getDefault())
                    )
                    mBaseActivity.hideLoading()
                }
            })

    }

    /**
     * 接入权限
     */
    fun accessRight(
        mBody: ObtainLastChatBean,
        mBaseActivity: BaseActivity,
        account: String
    ) {
        // Both times are parsed with the same pattern. The chat stays open only when end_time is
        // not after report_date, so equal timestamps give a normal session. Example: an end_time
        // one hour after report_date gives endTs > reportTs and a disabled session.
        val endTs = TimeUtils.string2Millis(
            mBody.end_time,
            "yyyy-MM-dd HH:mm:ss"
        )
        val reportTs = TimeUtils.string2Millis(
            mBody.report_date,
            "yyyy-MM-dd HH:mm:ss"
        )
        if (endTs > reportTs) {
            //不能再聊
            SessionHelper.startP2PDisabled(mBaseActivity, account.lowercase(Locale.getDefault()))
        } else {
            //可以聊
            SessionHelper.startP2PSession(mBaseActivity, account.lowercase(Locale.getDefault()))
        }
    }


    /**
     * Adds the account through the NIM FriendService. Each callback dismisses the progress dialog,
     * whether the add succeeds, fails or throws.
     */
    private fun doAddFriend(baseActivity: BaseActivity, account: String, addDirectly: Boolean) {
        // Without a network connection, the request is never sent and only a toast is shown.
        if (!NetworkUtil.isNetAvailable(baseActivity)) {
            ToastUtils.showCenterToast(ResUtils.getString(R.string.network_is_not_available))
            return
        }

        // Adding one's own logged-in account is skipped, with only a log line and no message to
        // the user.
        if (!TextUtils.isEmpty(account) && account == DemoCache.getAccount()) { // not allow to add you
            LogUtils.e("qqz>>>不能加自己为好友")
            return
        }

        // openIm always passes true, so its adds use DIRECT_ADD; false would send a verification
        // request instead.
        val type = if (addDirectly) VerifyType.DIRECT_ADD else VerifyType.VERIFY_REQUEST
        NIMClient.getService(FriendService::class.java)
            .addFriend(AddFriendData(account, type, null))
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {
                    DialogMaker.dismissProgressDialog()
                    if (VerifyType.DIRECT_ADD == type) {
                        LogUtils.e("qqz>>>添加好友成功")

                    } else {
                        LogUtils.e("qqz>>>添加好友请求发送成功")
                    }
                }

                override fun onFailed(code: Int) {
                    DialogMaker.dismissProgressDialog()
                    // Code 408 shows the network-unavailable text. Any other failure code is shown
                    // raw in the toast.
                    if (code == 408) {
                        ToastUtils.showCenterToast(ResUtils.getString(R.string.network_is_not_available))
                    } else {
                        ToastUtils.showCenterToast("on failed:$code")
                    }
                }

                override fun onException(exception: Throwable) {
                    DialogMaker.dismissProgressDialog()
                    ToastUtils.showCenterToast("on exception:${exception.message}")
                }
            })
    }

    /**
     * Passes the doctor and department to DoctorIntroduceActivity under the case-sensitive keys
     * "doctorId" and "DepartmentName". Null arguments are stored as null values.
     */
    @JvmStatic
    fun openDoctorInfo(baseActivity: BaseActivity, doctorId: String?, mDepartmentName: String?) {
        val bundle = Bundle()
        bundle.putString("doctorId", doctorId)
        bundle.putString("DepartmentName", mDepartmentName)
        baseActivity.startActivityEx(DoctorIntroduceActivity::class.java, bundle)
    }

    /**
     * Gate for protected screens; onPopupCallBack runs only through the verification popup.
     */
    @JvmStatic
    fun isPassed(baseActivity: BaseActivity, onPopupCallBack: PopupCenterVerifyHealthPassword.onPopupCallBack?) {
        if (!AppDialog.getInstance(baseActivity).isApprove) return
        // When a health password exists, the centered verify popup is shown. The caller's callback
        // is attached in onCreated, once XPopup has created the popup, not before show().
        if (UserPreference.getInstance().isSetHealth) {
            // 密码居中弹窗
            val popupWindow = PopupCenterVerifyHealthPassword(baseActivity)
            val popupVerifyPassword = XPopup.Builder(baseActivity)
                .isRequestFocus(false).autoOpenSoftInput(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onCreated() {
                        super.onCreated()
                        popupWindow.setOnPopupCallBack(onPopupCallBack)
                    }
                })
                .asCustom(popupWindow)
            popupVerifyPassword.show()
        } else {
            // With no password set, confirming opens SetHealthPasswordActivity. The original
            // callback is dropped, so the protected screen must be requested again afterwards.
            XPopup.Builder(baseActivity).asConfirm(
                ResUtils.getString(R.string.txt_hint_title),
                ResUtils.getString(R.string.txt_health_tips),
                object : OnConfirmListener {
                    override fun onConfirm() {
                        baseActivity.startActivityEx(SetHealthPasswordActivity::class.java)
                    }
                }).show()
        }
    }


    /**
     * Fetches group-guide entries and turns the ones that match into a class-label text and a list
     * of invitations to accept.
     */
    fun getGroupTips(baseActivity: BaseActivity) {
        baseActivity.showLoading()
        OKGO.post<GroupTipsBean>(OpenApiUserUrls.API_GET_GUIDE_TIPS)
            .execute(object : JsonCallback<GroupTipsBean>() {
                override fun onSuccess(response: Response<GroupTipsBean>) {
                    baseActivity.hideLoading()
                    var info = StringBuilder()

                    val data = response.body().data
                    // -2 means "no matching entry". Only the exact strings "1" and "0" are parsed
                    // into these variables, so membership_type ends up as -2 or 1, and status as
                    // -2 or 0.
                    var membership_type = -2
                    var status = -2
                    var mAgreeGroupList = ArrayList<AgreeGroupBean>()
                    if (data != null) {

                        // An entry counts only when membership_type is "1" and state is "0". It
                        // adds a label (group_type "1" uses getClassTypeText, any other group_type
                        // uses getTongClassType) and one AgreeGroupBean.
                        for ((index, datum) in data.withIndex()) {

                            // An entry with membership "1" but another state still sets
                            // membership_type. Status then stays -2 unless another entry matches,
                            // which later skips the dialog and goes straight to isPassed.
                            if (!StringUtils.isEmpty(datum.membership_type) && datum.membership_type == "1") {
                                membership_type = datum.membership_type.toInt()

                                if (!StringUtils.isEmpty(datum.state) && datum.state == "0") {
                                    status = datum.state.toInt()
                                    if (!StringUtils.isEmpty(datum.class_type)) {
                                        if ("1" == datum.group_type) {
                                            info.append(getClassTypeText(datum.class_type))
                                        } else {
                                            info.append(getTongClassType(datum.class_type))
                                        }

                                        // The comma test uses the position in the whole list, not
                                        // among matches. Example: entries 0 and 1 match and entry
                                        // 2 does not, giving "A,B,". The trim below turns that
                                        // into "A,B".
                                        if (index != data.size - 1) {
                                            info.append(",")
                                        }
                                    }

                                    val mSetBean = AgreeGroupBean()
                                    mSetBean.groupId = datum.group_id
                                    mSetBean.inviterAccount = datum.doctor_account
                                    mSetBean.id = datum.id
                                    mAgreeGroupList.add(mSetBean)
                                }
                            }
                        }
                        // The last matching label may be followed by a comma when later entries did not match.
                        if (info.endsWith(",")) info.setLength(info.length - 1)
                    }
                    // No entry has membership "1": a "not assigned" notice is shown whose confirm
                    // button still leads through isPassed to KampongMainActivity. In XPopup, the
                    // trailing true hides the cancel button.
                    if (membership_type == -2) {
                        XPopup.Builder(baseActivity).asConfirm(
                            "温馨提示",
                            "您当前状态未分配班级",
                            "cancelBtnText",
                            "确定",
                            {
                                //去广场
                                isPassed(baseActivity, object : onPopupCallBack {
                                    override fun callSuccess() {
                                        baseActivity.startActivityEx(KampongMainActivity::class.java)
                                    }
                                })
                            },
                            null, true
                        ).show()
                        return;
                    }

                    // Assigned case: when status is 0, the dialog names the classes and its
                    // confirm accepts every collected invitation. When status is -2, the user goes
                    // straight to the password gate.
                    if (membership_type == 1) {

                        if (status == 0) {
                            XPopup.Builder(baseActivity).asConfirm(
                                "温馨提示",
                                "根据您的信息,分配您进入[${info}]班级。",
                                "cancelBtnText",
                                "确定",
                                {
                                    /**
                                     * 同意拉群邀请
                                     */
                                    mAgreeGroupList.forEach { var mSetBean = it
                                        JsonUtil.objectToJsonString("qqz" + mSetBean)
                                        // Each acceptance is fire-and-forget. isPassed runs right
                                        // after the loop, without waiting for any of them.
                                        AgreeGroup(mSetBean.groupId, mSetBean.inviterAccount, mSetBean.id)
                                    }

                                    //去广场
                                    isPassed(baseActivity, object : onPopupCallBack {
                                        override fun callSuccess() {
                                            baseActivity.startActivityEx(KampongMainActivity::class.java)
                                        }
                                    })
                                },
                                null, true
                            ).show()
                        }
                        else if (-2 == status) {
                            isPassed(baseActivity, object : onPopupCallBack {
                                override fun callSuccess() {
                                    baseActivity.startActivityEx(KampongMainActivity::class.java)
                                }
                            })

                        }

                    } else {
                        isPassed(baseActivity, object : onPopupCallBack {
                            override fun callSuccess() {
                                baseActivity.startActivityEx(KampongMainActivity::class.java)
                            }
                        })
                    }

                }

                // On failure, only a toast appears; no dialog opens and no navigation happens.
                override fun onError(response: Response<GroupTipsBean>) {
                    super.onError(response)
                    ToastUtils.showCenterToast(response.exception.message)
                    baseActivity.hideLoading()
                }

            })
    }

    /**
     * Accepts one group invitation in NIM, then reports the guide record id back to the server.
     */
    fun AgreeGroup(
        groupId: String,
        inviter: String,
        id: String
    ) {
        ImConfig.getInstance().acceptInvite(
            groupId,
            inviter,
            object : RequestCallbackWrapper<Void?>() {
                // The server update is posted with id whatever code or exception onResult
                // receives, so the record is reported even when the accept did not succeed. Both
                // outcomes of that update are only logged, with a toast on error.
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    OKGO.post<BaseNotDataResponse>(OpenApiUserUrls.API_UPDATE_GUIDE_TIPS)
                        .params("id", id)
                        .execute(object : JsonCallback<BaseNotDataResponse>() {
                            override fun onSuccess(response: Response<BaseNotDataResponse>) {
                                LogUtils.e("qqz>>>>>>>", response.body().errormessage)
                            }

                            override fun onError(response: Response<BaseNotDataResponse>) {
                                super.onError(response)
                                LogUtils.e("qqz>>>>>>>>>", response.exception.message)
                                ToastUtils.showCenterToast(response.exception.message)
                            }

                        })
                }

                override fun onSuccess(result: Void?) {
                    super.onSuccess(result)
                }
            })
    }

    /**
     * Maps a class code to its label. For example, "2" gives 孕中期. Null and unknown codes fall
     * through to 未分配.
     */
    fun getClassTypeText(classType: String?): String {
        return when (classType) {
            "1" -> "孕早期"
            "2" -> "孕中期"
            "3" -> "孕晚期"
            "999" -> "VIP"
            else -> "未分配"
        }
    }

    /**
     * Only "999" gives a different label. "1", null and every other value return the base label.
     */
    fun getTongClassType(classType: String?): String {
        return when (classType) {
            "1" -> "乐童"
            "999" -> "乐童VIP"
            else -> "乐童"
        }
    }

    /**
     * Informational dialog; its confirm listener is empty, so confirming only closes it.
     */
    private fun temporaryNotOpen(mBaseActivity: BaseActivity) {
        XPopup.Builder(mBaseActivity).asConfirm("温馨提示", "暂未开放，敬请期待"){}.show()
    }

    /**
     * After the user confirms, the app checks that WeChat is installed, brings it up, and sends a
     * launch request for the mini-program. The program's original id comes from txt_origin_id.
     */
    private fun onlineRegistration(baseActivity: BaseActivity) {
        XPopup.Builder(baseActivity).asConfirm(
            "挂号提示", "即将打开微信开启院内挂号服务"
        ) {
            var iwxapi: IWXAPI = WXAPIFactory.createWXAPI(
                baseActivity,
                "YOUR_WX_APP_ID"
            )
            if (iwxapi.isWXAppInstalled) {
                if (DeviceUtils.getManufacturer() == "xiaomi") {
                }
                iwxapi.openWXApp()
                var req = WXLaunchMiniProgram.Req()
                // 填小程序原始id
                req.userName = ResUtils.getString(R.string.txt_origin_id)
                req.path = "" ////拉起小程序页面的可带参路径，不填默认拉起小程的首页
                // The release build type is always requested here.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选[0,1,2]，0为正式版，1为测试版，2为体验版
                iwxapi.sendReq(req);
            } else {
                ToastUtils.showCenterToast("该功能需要安装微信客户端")
            }
        }.show()
    }

    /**
     * Opens the registration page with a token and app code cached in DynamicValue. Only if either
     * value is empty does it fetch both from the server, store them, and then open the page, so
     * later calls skip the request.
     */
    private fun goWeb(baseActivity: BaseActivity) {
        val appToken = DynamicValue.getmGuaHao()
        val appCode = DynamicValue.getmGuaHaoCode()
        if (!StringUtils.isEmpty(appToken) && !StringUtils.isEmpty(appCode)) {
            AppRouter.openWebView(
                OpenApiUserUrls.getRegister(appToken, DynamicValue.getmGuaHaoCode()),
                baseActivity,
                "true",
                "false"
            )
            return
        }

        baseActivity.showLoading()
        OKGO.post<BaseDataBean<RegisterGuaHaoBean>>(OpenApiUserUrls.API_GET_OPEN_YU_YUE)
            .execute(object : JsonCallback<BaseDataBean<RegisterGuaHaoBean>>() {
                override fun onSuccess(response: Response<BaseDataBean<RegisterGuaHaoBean>>) {
                    LoadAnimUtils.geInstance().hide()
                    DynamicValue.setmGuaHao(response.body().data.token)
                    DynamicValue.setmGuaHaoCode(response.body().data.appCode)

                    AppRouter.openWebView(
                        OpenApiUserUrls.getRegister(
                            DynamicValue.getmGuaHao(),
                            DynamicValue.getmGuaHaoCode()
                        ),
                        baseActivity,
                        "true",
                        "false"
                    );
                }

                // An error message containing the character 存 opens RegisterGuaHaoActivity
                // instead. Any other error is shown as a toast.
                override fun onError(response: Response<BaseDataBean<RegisterGuaHaoBean>>) {
                    super.onError(response)
                    LoadAnimUtils.geInstance().hide()
                    if (response.exception.message!!.contains("存")) {
                        baseActivity.startActivityEx(RegisterGuaHaoActivity::class.java)
                    } else {
                        ToastUtils.showCenterToast(response.exception.message)
                    }
                }
            })
    }


    /**
     * Builds an ongoing, non-clearable notification that opens AppMessageMainActivity with the
     * "keyid" from info.extra as its messageId extra.
     */
    fun notification(baseActivity: BaseActivity?, notificationUtils: NotificationUtils, messageId: Int, info: ReceiverInfo) {
        var keyid = JsonUtil.findFirstValue(info.extra, "keyid")
        // A null baseActivity falls back to the application context.
        val context = baseActivity ?: Utils.getApp()
        val intent = Intent(context, AppMessageMainActivity::class.java)
        // NEW_TASK lets the activity start from a context that may not be an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("messageId", keyid)
        // messageId serves as both the PendingIntent request code and the notification id. Reusing
        // an id replaces the shown notification, and FLAG_UPDATE_CURRENT refreshes the existing
        // intent's extras.
        val resultIntent =
            PendingIntent.getActivity(context, messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        LogUtils.e("qqz>>>推送消息" + info.extra);
        // The vibration pattern alternates off and on: no delay, 500 ms on, 1000 ms off, then 1500
        // ms on.
        notificationUtils.setOngoing(true)
            .setContentIntent(resultIntent)
            .setTicker(info.title)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setVibrate(longArrayOf(0L, 500L, 1000L, 1500L))
            .setFlags(Notification.FLAG_NO_CLEAR)
        notificationUtils.sendNotification(
            messageId,
            info.title,
            info.content,
            R.drawable.ic_default_user_head
        )
    }

    /**
     * Downloads a config file to the location FileCallback chooses, allowing 2 retries. Success
     * only logs the saved path.
     */
    private fun downloadFaceConfig() {
        OKGO.post<File?>(UserURLs.getUrl() + "/api/ResidentAPI/downloadFiles")
            .retryCount(2)
            .execute(object : FileCallback() {
                override fun onSuccess(response: Response<File?>?) {

                    response?.body()?.absolutePath?.let { Log.e("qqz>>>", it) }
                }

                // On failure, a toast asking for a restart appears only if the fixed license file
                // path does not already exist on storage.
                override fun onError(response: Response<File?>?) {
                    super.onError(response)
                    val file = File("/storage/emulated/0/download/KESTREL.lic")
                    if (!file.exists()) {
                        ToastUtils.showCenterToast("环境异常,请重启程序")
                    }
                }
            })
    }
}
