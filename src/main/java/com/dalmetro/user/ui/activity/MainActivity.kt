package com.dalmetro.user.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
import com.dalmetro.user.constant.DynamicValue
import com.dalmetro.user.libdev.base.BaseMvpFastActivity
import com.dalmetro.user.libdev.bean.MessageEventUpdate
import com.dalmetro.user.libdev.constant.OpenApiUserUrls
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.PersonageBean
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.nim.reminder.ReminderItem
import com.dalmetro.user.libdev.ui.nim.reminder.ReminderManager
import com.dalmetro.user.libdev.ui.nim.session.SessionHelper
import com.dalmetro.user.libdev.ui.widget.badge.BadgeTabLayout
import com.dalmetro.user.libdev.ui.widget.badge.BadgeTabView
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback
import com.dalmetro.user.mvp.contract.MainContract
import com.dalmetro.user.mvp.presenter.UserMainPresenter
import com.dalmetro.user.network.bean.AppVersionBean
import com.dalmetro.user.opsrc.fingerprintidentify.FingerprintIdentify
import com.dalmetro.user.opsrc.fingerprintidentify.base.BaseFingerprint
import com.dalmetro.user.opsrc.push.PushTargetManager
import com.dalmetro.user.opsrc.push.model.ReceiverInfo
import com.dalmetro.user.router.AppRouter
import com.dalmetro.user.ui.CardJumpEventCms
import com.dalmetro.user.ui.fragment.MainFragmentA
import com.dalmetro.user.ui.fragment.MainFragmentB
import com.dalmetro.user.ui.fragment.MainFragmentC
import com.dalmetro.user.ui.fragment.MainFragmentD
import com.dalmetro.user.ui.widget.AppFingerprintDialog
import com.dalmetro.user.utils.BuildGradleUtils
import com.dalmetro.user.utils.FingerprintUtils
import com.dalmetro.user.utils.ImConfig
import com.core.libcommon.utils.ActivityUtils
import com.core.libcommon.utils.JsonUtil
import com.core.libcommon.utils.ResUtils
import com.core.libcommon.utils.StringUtils
import com.core.libcommon.utils.ToastUtils
import com.core.opsrc.okgo.OKGO
import com.core.opsrc.okgo.model.Response
import com.rendanix.user.R
import com.lxj.xpopup.interfaces.SimpleCallback
import com.netease.nim.avchatkit.AVChatProfile
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ycbjie.notificationlib.NotificationUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MainActivity : BaseMvpFastActivity<MainContract.View, UserMainPresenter>(), MainContract.View, BadgeTabLayout.OnCheckedChangeListener, ReminderManager.UnreadNumChangedCallback {

    companion object {
        private val EXTRA_APP_QUIT = "APP_QUIT"
    }

    private var mFirstPressedTime: Long = 0
    private val mA: MainFragmentA = MainFragmentA()
    private val mB: MainFragmentB = MainFragmentB()
    private val mC: MainFragmentC = MainFragmentC()
    private val mD: MainFragmentD = MainFragmentD()
    private var mBadgeTabView: BadgeTabView? = null
    private var mIdentify: FingerprintIdentify? = null
    private var mManager: DownloadManager? = null

    override fun onPause() {
        super.onPause()
        if (mIdentify != null) mIdentify!!.cancelIdentify()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        registerMsgUnreadInfoObserver(false)
        ImConfig.getInstance().registerMessageObserver(false)
        AppFingerprintDialog.getInstance(baseActivity).destroy()
    }


    override fun createPresenter() = UserMainPresenter()

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        initReceiver()
        notificationUtils = NotificationUtils(baseActivity)

        mPresenter!!.queryFingerprintInfo()
        mPresenter!!.onLoginIm()
        val mTabC = findViewById<BadgeTabView>(R.id.rd_main_tab_c)
        when {
            !BuildGradleUtils.getInstance().isFastFlavor -> mTabC.visibility = View.GONE
        }

        mBadgeTabView = findViewById(R.id.rd_main_tab_d)

        val badgeTabLayout = findViewById<BadgeTabLayout>(R.id.badge_tabLayout)
        badgeTabLayout.setOnCheckedChangeListener(this)
        //一开始加载 Fragment
        showFragment(R.id.fl_main_fragment_container, mA)

        //注册未读消息数量观察者
        registerMsgUnreadInfoObserver(true)

        //先检测App更新
        OKGO.post<BaseDataBean<AppVersionBean>>(OpenApiUserUrls.API_GET_APP_VERSION).execute(object : JsonCallback<BaseDataBean<AppVersionBean>>() {
            override fun onSuccess(response: Response<BaseDataBean<AppVersionBean>>?) {
                val bean = response?.body()?.data
                if (bean != null && bean.enable == 1) {
                    val configuration = UpdateConfiguration()
                    mManager = DownloadManager.getInstance(baseActivity)
                    mManager!!.setApkName(bean.name + ".apk")
                            .setApkUrl(bean.download_Url)
                            .setSmallIcon(R.drawable.ic_app_ico)
                            .setConfiguration(configuration)
                            .setApkVersionCode(bean.version_Code)
                            .setApkDescription(bean.describe)
                            .download()
                }
            }
        })
    }

    private var messageId: Int = 0

    private fun registerSystemMessageObservers() {
        val p2pUnreadCount: Int = DynamicValue.getP2PMessageCount()  //消息数量
        val loveSystemMsgCount: Int = DynamicValue.getAppMessageCount()   // 系统消息
        mBadgeTabView!!.showBadge(0)
        if (p2pUnreadCount == 0 && loveSystemMsgCount == 0) {
            mBadgeTabView!!.hideBadge()
        } else if (p2pUnreadCount != 0) {
            mBadgeTabView!!.showBadge(p2pUnreadCount)
        } else {
            mBadgeTabView!!.showBadge(loveSystemMsgCount)
        }
        mA.setMessageRed()
        mD.setMessageRed()
        mC.setMessageRed()
    }

    fun loadUserLoginData() {
        mPresenter!!.onUpdateUserInfo()
    }

    private var notificationUtils: NotificationUtils? = null
    //通知
    private fun initReceiver() {
        PushTargetManager.getInstance().addPushReceiverListener("",//添加推送的状态监听
                object : PushTargetManager.OnPushReceiverListener {
                    override fun onRegister(pushInfo: ReceiverInfo) {
                    }

                    override fun onAlias(pushInfo: ReceiverInfo) {

                    }

                    override fun onMessage(pushInfo: ReceiverInfo) {
                        DynamicValue.setAppMessageCount(1)
                        registerSystemMessageObservers()
                    }

                    override fun onNotification(pushInfo: ReceiverInfo) {
                        messageId++
                        val utils = notificationUtils
                        if (utils != null) {
                            CardJumpEventCms.notification(baseActivity, utils, messageId, pushInfo)
                        }
                        DynamicValue.setAppMessageCount(1)
                        registerSystemMessageObservers()
                    }

                    override fun onOpened(pushInfo: ReceiverInfo) {
                        var id = JsonUtil.findFirstValue(pushInfo.getExtra(), "keyid")
                        val intent = Intent(baseActivity, AppMessageMainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("messageId", id)
                        startActivity(intent)
                        EventBus.getDefault().post(MessageEventUpdate(3))

                    }
                }
        )
    }

    private fun initIdentify() {
        mIdentify = FingerprintUtils.getFingerprintUtils().initFingerprint(baseActivity, object : BaseFingerprint.FingerprintIdentifyExceptionListener {
            override fun onCatchException(exception: Throwable?) {

            }
        })
        val isFingerprintEnable = mIdentify!!.isFingerprintEnable
        val isHardwareEnable = mIdentify!!.isHardwareEnable
        val isRegisteredFingerprint = mIdentify!!.isRegisteredFingerprint
        //判断设备是否支持指纹
        if (isFingerprintEnable && isHardwareEnable && isRegisteredFingerprint) {
            if (isHardwareEnable) {
                UserPreference.getInstance().setsSupportTouch(true)
            }
            AppFingerprintDialog.getInstance(baseActivity).fingerVerifyDialog(object : SimpleCallback() {
                override fun onDismiss() {
                    super.onDismiss()
                }
            }, true, true)

            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<Long> {
                        override fun call(t: Long?) {
                            mIdentify!!.startIdentify(5, object : BaseFingerprint.FingerprintIdentifyListener {
                                override fun onSucceed() {
                                    AppFingerprintDialog.getInstance(baseActivity).fingerSucceed()
                                    showLoading()
                                    mPresenter!!.onTouchLogin()
                                }

                                override fun onNotMatch(availableTimes: Int) {
                                    AppFingerprintDialog.getInstance(baseActivity).tryFingerVerifyDialog(baseActivity, true)
                                }

                                override fun onFailed() {
                                    AppFingerprintDialog.getInstance(baseActivity).fingerVerifyErrorDialog()
                                }
                            })
                        }
                    })
        } else {
            ToastUtils.showCenterToast("设备指纹功能无法使用")
            ActivityUtils.finishAllActivities()
            UserPreference.getInstance().setsTouchIsOpen(false)
            UserPreference.getInstance().setsSupportTouch(false)
            AppRouter.openLoginActivity(context)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        if (mIdentify != null) mIdentify!!.resumeIdentify()
    }

    override fun onResponseFingerprintInfo() {
        if (UserPreference.getInstance().getsTouchIsOpen() && UserPreference.getInstance().getsSupportTouch()) {
            //执行手机系统指纹解锁
            if (UserPreference.getInstance().isLogin) {
                UserPreference.getInstance().exitLogin()
            }
            initIdentify()
        } else {
            //执行自动登录
            if (UserPreference.getInstance().isLogin) {
                loadUserLoginData()
            }
        }
    }

    override fun onLocationResult(city: String) {        //第一次定位结果回调
        val location = UserPreference.getInstance().sChooseCity
        val cityName: String = if (StringUtils.isEmpty(city)) location else city    //当前实况定位城市,如果失败,使用上次的位置
        if (StringUtils.isEmpty(city)) {
            mA.mCity.text = cityName
        } else if (!StringUtils.isEmpty(location)) {
            mA.mCity.text = location
        } else {
            mA.mCity.text = cityName
        }
    }

    override fun onUpUserDate() {
        mA.mPresenter.requestIndex()
    }

    override fun onTouchLogin(isSucceed: Boolean, bean: BaseDataBean<PersonageBean>?) {
        hideLoading()
        if (isSucceed) {
            EventBus.getDefault().post(MessageEventUpdate(1))
            ToastUtils.showCenterToast(bean?.errormessage)
        }
    }

    /**
     * EventBus监听更新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDate(messageEventUpdate: MessageEventUpdate) {
        if (messageEventUpdate.code == 1) {  //刷新页面
            loadUserLoginData()
        }
        if (messageEventUpdate.code == 2) {
            initIdentify()
        }
        if (messageEventUpdate.code == 3) {
            mPresenter!!.onUpdateUserInfo()
        }
    }

    override fun onBackPressed() {
        if (System.currentTimeMillis() - mFirstPressedTime < 2000) {
            System.exit(0)
        } else {
            ToastUtils.showLongToast(ResUtils.getString(R.string.txt_exit_app))
            mFirstPressedTime = System.currentTimeMillis()
        }
    }

    override fun onCheckedChanged(group: BadgeTabLayout, checkedRadioButton: Int) {
        when (checkedRadioButton) {
            R.id.rd_main_tab_a -> {
                showFragment(R.id.fl_main_fragment_container, mA)
                hideFragment(mB)
                hideFragment(mC)
                hideFragment(mD)
            }
            R.id.rd_main_tab_b -> {
                showFragment(R.id.fl_main_fragment_container, mB)
                hideFragment(mA)
                hideFragment(mC)
                hideFragment(mD)
            }
            R.id.rd_main_tab_c -> {
                showFragment(R.id.fl_main_fragment_container, mC)
                hideFragment(mA)
                hideFragment(mB)
                hideFragment(mD)
            }
            R.id.rd_main_tab_d -> {
                showFragment(R.id.fl_main_fragment_container, mD)
                hideFragment(mA)
                hideFragment(mB)
                hideFragment(mC)
            }
        }
    }

    override fun setContentView(): Int = R.layout.activity_main

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // 处理各种通知和状态栏消息的跳转
        parseIntent()
    }

    private fun parseIntent(): Boolean {
        val intent = intent
        // 判断是否从其他界面直接退出本应用的
        if (intent.hasExtra(EXTRA_APP_QUIT)) {
            intent.removeExtra(EXTRA_APP_QUIT)
            return true
        }
        // 处理各种消息通知栏
        // 判断是否是通知栏点击 Intent
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            val message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as IMMessage
            intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")

            when (message.sessionType) {
                SessionTypeEnum.P2P -> CardJumpEventCms.openIm(this, message.sessionId)
                SessionTypeEnum.Team -> SessionHelper.startTeamSession(this, message.sessionId)
                else -> {
                }
            }
            return true
        }
        // 判断是否有 Incoming calls
        if (intent.hasExtra("INTENT_ACTION_AVCHAT") && AVChatProfile.getInstance().isAVChatting) {
            intent.removeExtra("INTENT_ACTION_AVCHAT")
            val localIntent = Intent()
            localIntent.setClass(this, AVChatActivity::class.java)
            startActivity(localIntent)
            return true
        }


        val account = intent.getStringExtra(com.netease.nim.avchatkit.constant.AVChatExtras.EXTRA_ACCOUNT)
        // 判断是否以弹窗方式开启聊天界面
        if (intent.hasExtra(com.netease.nim.avchatkit.constant.AVChatExtras.EXTRA_FROM_NOTIFICATION)) {
            if (!TextUtils.isEmpty(account)) {
                // 开启聊天界面
                intent.removeExtra(com.netease.nim.avchatkit.constant.AVChatExtras.EXTRA_FROM_NOTIFICATION)
                CardJumpEventCms.openIm(this, account)
                return true
            }
        }
        return false
    }

    override fun onAppUnreadNumChanged(item: ReminderItem) {
        refreshView()
    }

    override fun onNimUnreadNumChanged(item: ReminderItem) {
        refreshView()
    }

    private fun refreshView() {
        registerSystemMessageObservers()
        mA.setMessageRed()
    }

    private fun registerMsgUnreadInfoObserver(register: Boolean) {
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this)
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this)
        }
        ImConfig.getInstance().registerRecentListObservers()
        ImConfig.getInstance().registerMessageObserver(true)
    }
}
