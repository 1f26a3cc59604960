/*
 * Splash screen that, once shown, asks the presenter to start the launch request after a delay and
 * closes itself when the presenter reports back. When the stored agreement flag is false, a
 * privacy popup comes first and the request waits until the user submits it. In the "common"
 * flavor, submitting also initialises the NIM SDK. Otherwise the request runs after a fixed wait,
 * with no popup.
 */
package com.dalmetro.user.ui.launch

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalmetro.user.libdev.base.BaseMvpFastActivity
import com.dalmetro.user.libdev.utils.NIMInitManager
import com.dalmetro.user.mvp.contract.ILaunchContract
import com.dalmetro.user.mvp.presenter.LaunchUserPresenter
import com.dalmetro.user.sp.ConfigPreference
import com.dalmetro.user.ui.widget.PopupPrivacyTips
import com.core.libcommon.utils.AppUtils
import com.rendanix.user.BuildConfig
import com.rendanix.user.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.netease.nimlib.sdk.NIMClient
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class LaunchActivity : BaseMvpFastActivity<ILaunchContract.View, LaunchUserPresenter>(),
    ILaunchContract.View {

    override fun createPresenter(): LaunchUserPresenter {
        return LaunchUserPresenter()
    }

    override fun setContentView(): Int {
        return R.layout.activity_launch
    }


    override fun initView() {
        // The safe call skips the whole block if the layout has no view with this id.
        findViewById<AppCompatImageView>(R.id.tv_splash_debug)?.apply {
            if (AppUtils.isAppDebug()) {
                visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the marker's space in the layout, so release
                // builds lay out the same as debug ones.
                visibility = View.INVISIBLE
            }
        }

        val sp = ConfigPreference.getInstance()
        // Only this flag picks the path: a false value gives the popup with a one-second delay
        // after submit, and a true value gives a three-second delay with no popup.
        if (!sp.agree) {
            XPopup.Builder(context)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onCreated() {
                        super.onCreated()
                    }
                }).asCustom(PopupPrivacyTips(context, object : PopupPrivacyTips.onCallBack {
                    override fun onSubmitCallBack() {
                        // NIM SDK is only initialised in the "common" build mode
                        if (BuildConfig.FLAVOR == "common") {
                            NIMClient.initSDK()
                            NIMInitManager.getInstance().init(application, true)
                            NIMInitManager.getInstance().initMixSdk(applicationContext)
                        }
                        // requestLaunch runs on this executor's own thread, not the UI thread, one
                        // second after the user accepts; shutdown lets that thread end after it.
                        val executor = Executors.newSingleThreadScheduledExecutor()
                        executor.schedule({
                            // The non-null assertion throws on the executor thread if the
                            // presenter is null when the task fires.
                            mPresenter!!.requestLaunch()
                        }, 1, TimeUnit.SECONDS)
                        executor.shutdown()
                    }
                })).show()
        } else {
            // The task was scheduled before shutdown, so it still runs after the delay.
            val executor = Executors.newSingleThreadScheduledExecutor()
            executor.schedule({
                mPresenter!!.requestLaunch()
            }, 3, TimeUnit.SECONDS)
            executor.shutdown()
        }
    }

    /**
     * Both arguments are ignored, so the screen closes on success and failure alike.
     */
    override fun responseLaunchResult(isSuccess: Boolean, message: String) {
        finish()
    }
}
