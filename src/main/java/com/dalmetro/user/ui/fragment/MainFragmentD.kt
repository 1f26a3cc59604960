/*
 * Builds a profile tab whose rows open other screens, and shows the user's avatar, nickname,
 * masked phone, chosen city, unread-message badges and real-name status. initView must run first:
 * it finds the views, stores the ones used later in nullable fields, and wires click listeners,
 * routing three of them through CardJumpEventCms.isPassed before opening. loadData and
 * onHiddenChanged then fill those views from UserPreference and DynamicValue, and the first load
 * asks FragmentDPresenter for the auth state, which comes back through responseAuthResult. A city
 * picked in SwitchTheCityActivity returns via onActivityResult, and an EventBus MessageEventUpdate
 * with code 5 makes the presenter request the avatar again.
 */
package com.dalmetro.user.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmetro.user.constant.DynamicValue
import com.dalmetro.user.libdev.base.BaseMvpFastFragment
import com.dalmetro.user.libdev.bean.MessageEventUpdate
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.widget.TextGroupView
import com.dalmetro.user.libdev.utils.ShareUtils
import com.dalmetro.user.mvp.contract.IFragmentDContract
import com.dalmetro.user.mvp.presenter.FragmentDPresenter
import com.dalmetro.user.ui.CardJumpEventCms
import com.dalmetro.user.ui.activity.AboutUsActivity
import com.dalmetro.user.ui.activity.AppMessageMainActivity
import com.dalmetro.user.ui.activity.BabyManageActivity
import com.dalmetro.user.ui.activity.ModificationPersonalDataActivity
import com.dalmetro.user.ui.activity.MyFavoriteActivity
import com.dalmetro.user.ui.activity.MyHealthRecordActivity
import com.dalmetro.user.ui.activity.RecordSessionActivity
import com.dalmetro.user.ui.activity.SettingActivity
import com.dalmetro.user.ui.activity.SwitchTheCityActivity
import com.dalmetro.user.ui.widget.PopupCenterVerifyHealthPassword
import com.core.libcommon.utils.StringUtils
import com.core.libcommon.utils.loader.LoaderFactory
import com.core.libcommon.utils.loader.Options
import com.rendanix.user.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view field stays null until initView sets it, so setCurrentCity, setText and
 * responseAuthResult fail with a null-pointer exception if called earlier.
 */
class MainFragmentD : BaseMvpFastFragment<IFragmentDContract.View, FragmentDPresenter>(), IFragmentDContract.View {
    /**
     * Holds the same avatar view that initView also loads through its local iv; refreshUserInfo
     * does nothing while this is null.
     */
    private var mImageView : ImageView?= null
    private var mRView : View?= null
    var mRealNameAuthView : TextGroupView?= null//实名认证的按钮
    private var mCity : TextView?= null
    private var mMessageRed : TextView?= null//消息的小红点
    private var mImMessageRedMsg : TextView?= null//消息小红点里面有消息数
    private var mAppMessageRedMsg : TextView?= null
    override fun setContentView(): Int = R.layout.fragment_fragment_d

    override fun initView(rootView: View) {
        mRView = rootView
        if (mRView != null){
            mImageView = mRView!!.findViewById(R.id.iv_user_d_card_user_ico)
        }
        rootView.findViewById<TextView>(R.id.tv_index_tab_a_location).text = "我的"
        //关于我们activity
        rootView.findViewById<View>(R.id.tv_about_on_click).setOnClickListener { startActivityEx(AboutUsActivity::class.java) }
        //跳转到个人资料界面
        rootView.findViewById<View>(R.id.rl_fragment_user_parent_click).setOnClickListener { startActivityEx(ModificationPersonalDataActivity::class.java) }
        //跳转到设置界面
        rootView.findViewById<View>(R.id.tv_user_setting).setOnClickListener { startActivityEx(SettingActivity::class.java) }
        //我的健康档案
        rootView.findViewById<View>(R.id.tv_health_onclick).setOnClickListener { CardJumpEventCms.isPassed(baseActivity, object :PopupCenterVerifyHealthPassword.onPopupCallBack{
            override fun callSuccess() {
                startActivityEx(MyHealthRecordActivity::class.java)
            }
        }) }
        //我的收藏
        rootView.findViewById<View>(R.id.tv_my_favorite).setOnClickListener { startActivityEx(MyFavoriteActivity::class.java) }
        //实名认证
        mRealNameAuthView = rootView.findViewById(R.id.tv_author)
        // Passes true on a user tap, while the automatic query in loadData passes false; both
        // replies arrive in responseAuthResult.
        mRealNameAuthView!!.setOnClickListener { mPresenter!!.requestUserAuthState(true) }
        //宝宝管理
        rootView.findViewById<View>(R.id.tv_baby_manage_click).setOnClickListener { CardJumpEventCms.isPassed(baseActivity, object : PopupCenterVerifyHealthPassword.onPopupCallBack{
            override fun callSuccess() {
                startActivityEx(BabyManageActivity::class.java)
            }
        }) }
        //分享应用
        rootView.findViewById<View>(R.id.tv_share_onclick).setOnClickListener {
            ShareUtils.share(baseActivity, "慧孕育下载地址 " , "快来慧孕育~一起成长", "http://203.0.113.10:8081/WebUI/APPQRCode.html")
        }
        //返回的头像
        val iv = rootView.findViewById<ImageView>(R.id.iv_user_d_card_user_ico)
        // First avatar load, with no placeholder Options; refreshUserInfo loads the same
        // preference value again with the default head drawable.
        LoaderFactory.getILoader().loadNet(iv, UserPreference.getInstance().getsUserHead())
        mCity = mRView!!.findViewById(R.id.tv_index_current_location)
        //跳转留言版
        rootView.findViewById<View>(R.id.iv_index_bg_parent).setOnClickListener { startActivityEx(AppMessageMainActivity::class.java) }
        //跳转筛查记录
        rootView.findViewById<View>(R.id.tv_session_record).setOnClickListener { CardJumpEventCms.isPassed(baseActivity, object : PopupCenterVerifyHealthPassword.onPopupCallBack{
            override fun callSuccess() {
                startActivityEx(RecordSessionActivity::class.java)
            }
        }) }
        //切换城市
        val relativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_index_back_parent)
        // The chosen city comes back in onActivityResult, matched by this same request code.
        relativeLayout.setOnClickListener { startActivityForResult(Intent(baseActivity, SwitchTheCityActivity::class.java), SwitchTheCityActivity.SELECT_CITY_REQUEST_CODE) }
        // The three badge views are set together here, which is why setMessageRed null-checks only
        // mMessageRed.
        mMessageRed = mRView!!.findViewById(R.id.tv_fragment_d_message_red)
        mImMessageRedMsg = mRView!!.findViewById(R.id.tv_fragment_d_message_red_msg)
        mAppMessageRedMsg = mRView!!.findViewById(R.id.tv_fragment_app_message_red_msg)
    }

    override fun loadData(firstLoad: Boolean) {
        super.loadData(firstLoad)
        // Fills the city, then the user info, then the badges on every load; the auth query below
        // runs only on the first load.
        setCurrentCity()
        refreshUserInfo()
        setMessageRed()
        if (firstLoad){
            mPresenter!!.requestUserAuthState(false)
        }
    }
    //小红点
    fun setMessageRed() {
        if (mMessageRed != null){
            // All three badges are hidden first, so a count that has dropped to zero clears its
            // stale badge.
            mMessageRed!!.visibility = View.INVISIBLE
            mImMessageRedMsg!!.visibility = View.INVISIBLE
            mAppMessageRedMsg!!.visibility = View.INVISIBLE
            val p2PMessageCount = DynamicValue.getP2PMessageCount()
            val appMessageCount = DynamicValue.getAppMessageCount()
            //都有未读消息
            if (appMessageCount != 0 && p2PMessageCount != 0){
                // The top badge carries only the P2P count; the app count is never added into it.
                mMessageRed!!.text = p2PMessageCount.toString()
                mMessageRed!!.visibility = View.VISIBLE
                mImMessageRedMsg!!.text = p2PMessageCount.toString()
                mImMessageRedMsg!!.visibility = View.VISIBLE
                mAppMessageRedMsg!!.visibility = View.VISIBLE
            }else if (p2PMessageCount != 0){
                //只有im，没有app消息
                mMessageRed!!.text = p2PMessageCount.toString()
                mMessageRed!!.visibility = View.VISIBLE
                mImMessageRedMsg!!.text = p2PMessageCount.toString()
                mImMessageRedMsg!!.visibility = View.VISIBLE
            }
            else if (appMessageCount != 0){
                // The app badge shows no number.
                mAppMessageRedMsg!!.visibility = View.VISIBLE
            }else{
                mMessageRed!!.visibility = View.INVISIBLE
                mImMessageRedMsg!!.visibility = View.INVISIBLE
                mAppMessageRedMsg!!.visibility = View.INVISIBLE
            }

        }
    }


    //将头像信息刷新
    fun refreshUserInfo() {
        if (mImageView != null){
            // Uses ic_default_user_head for both drawables given to Options, so a missing or
            // failed image falls back to the default head.
            LoaderFactory.getILoader().loadNet(mImageView!!, UserPreference.getInstance().getsUserHead(), Options(R.drawable.ic_default_user_head, R.drawable.ic_default_user_head))
            setText(R.id.tv_fragment_d_user, UserPreference.getInstance().getsUserNick())
            // The stored phone is masked through StringUtils.hideChar with 4 and 7 as its range
            // before display.
            setText(R.id.tv_fragment_d_phone, StringUtils.hideChar(UserPreference.getInstance().phone, 4, 7))
        }
    }

    /**
     * Re-reads the saved city whenever the tab is shown or hidden, so a city changed elsewhere
     * appears when the user returns.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setCurrentCity()
    }

    private fun setCurrentCity(){
        val sChooseCity = UserPreference.getInstance().getsChooseCity()
        // An empty saved city leaves the label with whatever text it already had.
        if (!StringUtils.isEmpty(sChooseCity)) mCity!!.text = sChooseCity
    }

    /**
     * Looks the view up from mRView on every call, so it needs initView to have run and the id to
     * exist in this layout.
     */
    fun setText(id: Int, text : String){
        mRView!!.findViewById<TextView>(id).text = text
    }

    override fun createPresenter(): FragmentDPresenter = FragmentDPresenter()

    override fun responseAuthResult(isSuccess: Boolean, message: String) {
        // The presenter's message is written as the right-side text of the real-name row.
        mRealNameAuthView!!.setRightText(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the stored city as it was; on RESULT_OK the extras are assumed
        // present because data is forced non-null.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SwitchTheCityActivity.SELECT_CITY_REQUEST_CODE//城市
                -> {
                    val selectedCity = data!!.getStringExtra("selectedCity")
                    val selectedCode = data.getStringExtra("selectedCode")
                    // The city and code are saved first because setCurrentCity reads the city back
                    // from UserPreference, not from the intent.
                    UserPreference.getInstance().setsChooseCity(selectedCity)
                    UserPreference.getInstance().setsChooseCityCode(selectedCode)
                    setCurrentCity()
                }
                else -> {
                }
            }
        }
    }
    //修改成功重新拉图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDate(update : MessageEventUpdate){
        // Only update code 5 triggers the avatar request; every other code is ignored.
        if (update.code == 5)mPresenter!!.requestUploadHead()
    }
}
