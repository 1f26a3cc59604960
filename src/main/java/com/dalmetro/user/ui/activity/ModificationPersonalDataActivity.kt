/*
 * Shows the signed-in user's profile (avatar, nickname, address, phone and, for some real-name
 * states, birthday, nation, name and ID number), reading every initial value from UserPreference.
 * A new avatar is picked through ImagePackUtils and comes back in onActivityResult. It is
 * Base64-encoded into a JSON array on an IO thread, uploaded with UpFile, and the returned file_id
 * is handed to the presenter. The address picker is filled asynchronously from the bundled
 * area.json asset, and a chosen address goes to the presenter as well. The presenter reports back
 * through the View callbacks, and leaving the screen always posts an EventBus update.
 */
package com.dalmetro.user.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.dalmetro.user.bean.AreaModel
import com.dalmetro.user.libdev.base.BaseMvpFastActivity
import com.dalmetro.user.libdev.bean.MessageEventUpdate
import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.UpFileBean
import com.dalmetro.user.libdev.sp.UserPreference
import com.dalmetro.user.libdev.ui.widget.TextGroupView
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar
import com.dalmetro.user.libdev.utils.CommBase64
import com.dalmetro.user.libdev.utils.ImagePackUtils
import com.dalmetro.user.libdev.utils.go.callback.JsonNoEncryptionCallback
import com.dalmetro.user.mvp.contract.IModificationPersonalDataContract
import com.dalmetro.user.mvp.presenter.ModificationPersonalDataPresenter
import com.dalmetro.user.network.UpFile
import com.dalmetro.user.ui.widget.AppDialog
import com.core.libcommon.utils.JsonUtil
import com.core.libcommon.utils.StringUtils
import com.core.libcommon.utils.ToastUtils
import com.core.opsrc.okgo.model.Response
import com.core.opsrc.utils.PermissionUtils
import com.rendanix.user.R
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ModificationPersonalDataActivity : BaseMvpFastActivity<IModificationPersonalDataContract.View,
        ModificationPersonalDataPresenter>(), IModificationPersonalDataContract.View {

    /**
     * Avatar view, filled from the stored icon in initView and replaced with the picked image's
     * preview in onActivityResult.
     */
    private var mImageView: ImageView? = null
    /**
     * Current picker selection, passed into ImagePackUtils and then replaced by the
     * PictureSelector result; only element 0's compressPath is ever used.
     */
    var mLocalMedif: List<LocalMedia> = ArrayList()
    private var mUserNick: TextGroupView? = null
    /**
     * Created in initView before loadCity runs, because loadCity's asynchronous subscriber
     * configures whatever instance this field holds when parsing finishes.
     */
    var mOptionsPickerView: OptionsPickerView<String>? = null //地址选择

    override fun setContentView(): Int {
        return R.layout.activity_modification_personal_data
    }

    override fun initView() {
        findViewById<TitleImageMaxViewBar>(R.id.tv_modification_personal_info).apply {
            setTitle("个人资料")
            setOnBackClick { finish() }
        }
        realNameTips()
        mImageView = findViewById(R.id.iv_modification_user_head)
        //用户头像
        findViewById<View>(R.id.rl_user_setting_ico_parent_click).setOnClickListener {
            // Without the storage permission a confirm dialog appears first, and the picker opens
            // only from its confirm callback; with the permission the picker opens directly.
            if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                XPopup
                    .Builder(baseActivity)
                    .asConfirm(
                        getString(com.lxj.xpopup.R.string.app_name) + "需要您的[存储读写]权限",
                        "用户数据缓存,读取你所选择的图片上传头像功能",
                        "拒绝",
                        "同意",
                        {
                            ImagePackUtils.getInstance().getImageInstance(baseActivity, mLocalMedif, 1, 5)
                        },
                        null,
                        false
                    )
                    .show()
            } else {
                ImagePackUtils.getInstance().getImageInstance(baseActivity, mLocalMedif, 1, 5)
            }
        }
        // Draws the stored avatar immediately, before any new image is picked.
        UserPreference.getInstance().loadUserIcon(mImageView)
        //用户昵称
        mUserNick = findViewById(com.yunkanghuigu.wisebreeding.R.id.tv_user_nick)
        findViewById<TextGroupView>(R.id.tv_user_nick).apply {
            setRightText(UserPreference.getInstance().sUserNick)
            setRightTextColor(Color.parseColor("#959595"))
            setOnClickListener {
                // The nickname screen's result comes back under request code 1, and
                // onActivityResult reads its "userName" extra.
                startActivityForResultEx(ModificationUserNameActivity::class.java, 1)
            }
        }
        //用户地址
        mOptionsPickerView = OptionsPickerView<String>(baseActivity)
        findViewById<TextGroupView>(R.id.tv_user_address).apply {
            setRightText(UserPreference.getInstance().sAddress)
            setRightTextColor(Color.parseColor("#959595"))
            // Starts the asynchronous area load; the picker has no data or selection listener
            // until that load completes on the main thread.
            loadCity(this)
            setOnClickListener {
                // Tapping before area.json has been parsed shows a picker that setPicker has not
                // filled yet.
                mOptionsPickerView!!.show()
            }
        }
        //用户手机号
        findViewById<TextGroupView>(R.id.tv_user_phone).apply {
            // The phone number is not shown in full; the positions 3 and 8 are passed to
            // StringUtils.hideChar.
            setRightText(StringUtils.hideChar(UserPreference.getInstance().phone, 3, 8))
            setRightTextColor(Color.parseColor("#959595"))
            setOnClickListener { startActivityEx(ModifyPhoneActivity::class.java) }
        }
        //  用户实名信息 界面跳转展示逻辑
        if (UserPreference.getInstance().sIsRealName == 1
            || UserPreference.getInstance().sIsRealName == 2
        ) {
            //用户生日
            findViewById<TextGroupView>(R.id.tv_user_date_of_birth).apply {
                setRightTextColor(Color.parseColor("#959595"))
                // The birthday is derived from the stored ID card number by parseIdCardToBirthday
                // rather than read from a separate preference.
                setRightText(parseIdCardToBirthday(UserPreference.getInstance().sUserIdCard))
            }
            //用户民族
            findViewById<TextGroupView>(R.id.tv_user_nation).apply {
                setRightTextColor(Color.parseColor("#959595"))
                setRightText(UserPreference.getInstance().sUserNation)
            }
            //用户姓名
            findViewById<TextGroupView>(R.id.tv_user_real_name).apply {
                setRightTextColor(Color.parseColor("#959595"))
                setRightText(
                    StringUtils.hideChar(
                        UserPreference.getInstance().sUserName,
                        1,
                        UserPreference.getInstance().sUserName.length
                    )
                )
            }
            //身份证号
            findViewById<TextGroupView>(R.id.tv_user_real_id_card_number).apply {
                setRightTextColor(Color.parseColor("#959595"))
                setRightText(UserPreference.getInstance().sUserIdCard)
            }
        }
    }

    /**
     * 根据实名状态显示提示
     */
    private fun realNameTips() {
        val realNameTips = findViewById<TextView>(R.id.tv_real_name_tips_view)
        // Only the four listed state strings are handled; any other value leaves the tips view
        // exactly as the layout defines it.
        when (UserPreference.getInstance().realNameState) {
            "-1过期", "未实名" -> {
                realNameTips.visibility = View.VISIBLE
                realNameTips.setOnClickListener {
                    if (!AppDialog.getInstance(baseActivity).isApprove) {
                    }
                }
            }
            "审核中" -> {
                // This branch changes only the text and listener, so visibility stays whatever the
                // layout sets.
                realNameTips.text = "小主别急，实名认证正在审核中"
                realNameTips.setOnClickListener {
                    if (!AppDialog.getInstance(baseActivity).isApprove) {
                    }
                }
            }
            "已实名" -> {
                realNameTips.visibility = View.GONE
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result is ignored. For an OK result, data is assumed to be
        // non-null by both branches below.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1) { // 修改用户的昵称
            val userName = data!!.getStringExtra("userName")
            mUserNick!!.setRightText(userName)
        }
        if (requestCode == 5) { // 修改用户的头像

            ///  1、  用户修改的头像，需要界面刷新
            mLocalMedif = PictureSelector.obtainMultipleResult(data)
            // The compressed file is decoded here for the on-screen preview and decoded a second
            // time inside the Observable for encoding.
            mImageView!!.setImageBitmap(BitmapFactory.decodeFile(mLocalMedif[0].compressPath))

            ///  2、  将原始数据进行转化为Base64Code
            showLoading()
            // Emits a single string shaped like [{"file_item":"<base64>"}]. Any exception during
            // decoding or encoding is routed to onError, which reaches the error consumer that
            // hides the loading indicator.
            Observable.create { it: Subscriber<in String> ->
                val jsonArray = JSONArray()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        "file_item",
                        CommBase64.bitmapToBase64(BitmapFactory.decodeFile(mLocalMedif[0].compressPath))
                    )
                    jsonArray.put(jsonObject)
                    it.onNext(jsonArray.toString())
                    it.onCompleted()
                } catch (e: Exception) {
                    it.onError(e)
                }
            }
                .map {
                    //👆获取到图片文件的Base64Code
                    if (StringUtils.isEmpty(it)) {
                        ToastUtils.showCenterToast("请重新尝试")
                    }
                    return@map it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 👆获取到图片文件转化Base64Code,进行上传封装到对应的数据结构中
                    UpFile.upFile(
                        it,
                        UpFile.TYPE_HEAD,
                        object : JsonNoEncryptionCallback<BaseDataBean<UpFileBean>>() {
                            override fun onError(response: Response<BaseDataBean<UpFileBean>>?) {
                                super.onError(response)
                                // Both callbacks act only while a presenter exists; when
                                // mPresenter is null the loading indicator is not hidden here.
                                if (mPresenter != null) {
                                    ToastUtils.showCenterToast(response!!.exception.message)
                                    hideLoading()
                                }
                            }

                            override fun onSuccess(response: Response<BaseDataBean<UpFileBean>>?) {
                                if (mPresenter != null) {
                                    // file_id reaches the presenter through safe calls, so a
                                    // missing body or data passes null rather than throwing.
                                    mPresenter!!.requestModificationAvatarData(
                                        response?.body()?.data?.file_id
                                    )
                                    hideLoading()
                                }
                            }
                        })
                }, {
                    // The error consumer clears the loading indicator that was started before the
                    // Observable.
                    hideLoading()
                })
        }
    }

    override fun createPresenter(): ModificationPersonalDataPresenter {
        return ModificationPersonalDataPresenter()
    }

    /**
     * On failure only the loading indicator is cleared and the screen stays open; on success the
     * message is shown and the activity finishes.
     */
    override fun responseModificationPersonalDataResult(isSuccess: Boolean, message: String) {
        hideLoading()
        if (isSuccess) {
            ToastUtils.showCenterToast(message)
            finish()
        }
    }

    override fun responseModificationCity(isSuccess: Boolean, message: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The event with code 3 is posted on every destroy, whether or not anything was changed.
        EventBus.getDefault().post(MessageEventUpdate(3))
    }

    /**
     * Reads and parses area.json off the main thread, then builds the two picker columns and
     * installs the selection handler on the main thread.
     */
    private fun loadCity(userAddress: TextGroupView) {
        // readAreaJson runs on the IO thread; the parsed model is handed to the picker on the main thread.
        Observable.fromCallable { readAreaJson(applicationContext, AreaModel::class.java) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null model means the asset read threw an IOException inside readAreaJson.
                if (it == null) {
                    return@subscribe
                }
                val data = it.data
                if (data == null || data.isEmpty()) {
                    return@subscribe
                }
                // Two parallel lists feed the two-level picker: one entry per area, plus that
                // area's city list at the same index.
                val options1Items = ArrayList<String>()
                val options2Items = ArrayList<ArrayList<String>?>()
                for (item in data) {
                    if (item == null) {
                        continue
                    }
                    if (!TextUtils.isEmpty(item.name)) {
                        options1Items.add(item.name)
                    }
                    // The city list is added as-is and may be null, which is why options2Items
                    // holds nullable lists.
                    options2Items.add(item.cities)
                }
                mOptionsPickerView?.also { itPickerView ->
                    try {
                        //二级联动
                        itPickerView.setPicker(options1Items, options2Items, true)
                        //不循环滚动
                        itPickerView.setCyclic(false)
                        //添加监听
                        itPickerView.setOnoptionsSelectListener(OptionsPickerView.OnOptionsSelectListener { options1, options2, options3 ->
                            val address =
                                options1Items[options1] + " - " + options2Items[options1]!![options2]
                            userAddress.setRightText(address)
                            //请求数据
                            mPresenter!!.requestModificationCityData(
                                address
                            )
                        })
                    } catch (e: Exception) {

                    }
                }
            }
    }

    companion object {
        /**
         * Slices an 18-digit-style ID into year, month and day. For example, "110101199003071234"
         * gives substring(6,10) = "1990", (10,12) = "03" and (12,14) = "07", so "1990-03-07".
         * Empty input returns "", and any non-empty input needs at least 14 characters.
         */
        fun parseIdCardToBirthday(idCard: String): String {
            if (StringUtils.isEmpty(idCard)) {
                return ""
            }
            return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) +
                    "-" + idCard.substring(12, 14)
        }

        /**
         * Reads the asset line by line, concatenating the lines without separators, then parses
         * the text with JsonUtil into the requested type. It returns null when an IOException
         * occurs while opening or reading.
         */
        fun <V> readAreaJson(context: Context, type: Class<V>?): V? {
            var model: V? = null
            try {
                val inputStream = context.getResources().getAssets().open("area.json")
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var line = bufferedReader.readLine()
                val result = StringBuilder()
                while (line != null) {
                    result.append(line)
                    line = bufferedReader.readLine()
                }
                bufferedReader.close()
                // Parsing runs only after the whole file has been read into the buffer, so a
                // partial read never reaches JsonUtil.
                model = JsonUtil.stringToObject(result.toString(), type)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return model
        }
    }
}
