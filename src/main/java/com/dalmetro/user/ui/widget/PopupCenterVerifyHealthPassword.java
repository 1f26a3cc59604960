/*
 * Shows a centred dialog where the user types a health password and has it checked by the server.
 * When the input box reports the entry is complete, the popup hides the keyboard, shows a loading
 * animation and posts the stored phone number with an uppercase MD5 hash of the text. On success
 * it closes itself and notifies the callback set through setOnPopupCallBack. On an error result or
 * a request failure it shows a toast, and it hides the animation when the request finishes.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.os.Handler;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.LoadAnimUtils;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.utils.MD5Util;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.request.PostRequest;
import com.rendanix.user.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.KeyboardUtils;

public class PopupCenterVerifyHealthPassword extends CenterPopupView {

    /**
     * Assigned in onCreate; the delayed focus call below reads it, so it must be set before that
     * call is posted.
     */
    PayPwdEditText payPwdEditText;

    public PopupCenterVerifyHealthPassword(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.item_verify_healt_password;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //关闭事件
        findViewById(R.id.iv_close_dialog_click).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(getRootView());
            dismiss();
        });
        //设置输入文字监听事件
        payPwdEditText = findViewById(R.id.ppet);
        payPwdEditText.initStyle(R.drawable.edit_num_bg_red, 6, 0.33f, com.baidu.ocr.ui.R.color.colorAccent, com.baidu.ocr.ui.R.color.colorAccent, 20);
        // Runs once the input box reports a finished entry; each finished entry sends a new
        // request.
        payPwdEditText.setOnTextFinishListener(text -> {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(getRootView());
            //加载动画
            LoadAnimUtils.geInstance().show((BaseActivity) getContext());

            PostRequest postRequest = OKGO.<BaseResult>post(OpenApiUserUrls.API_GET_VERIFY_HEALTH_PASSWORD);
            postRequest.params("account_name", UserPreference.getInstance().getPhone(), new boolean[0]);
            // The raw text is never sent; only its MD5 hash, in uppercase, is posted.
            postRequest.params("health_password", MD5Util.getMD5(text).toUpperCase(), new boolean[0]);
            postRequest.execute(new StringDialogCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    dismiss();
                    // Runs directly after dismiss, so setOnPopupCallBack must be called before the
                    // user can finish typing.
                    mOnPopupCallBack.callSuccess();
                }

                @Override
                public void onError(BaseResult result) {
                    ToastUtils.show(result.getReason());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    //移除动画
                    LoadAnimUtils.geInstance().hide();
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                    ToastUtils.show("验证健康密码失败");
                }
            });

        });

        //延时100毫秒 使弹窗完全显示
        new Handler().postDelayed(() -> {
            payPwdEditText.setFocus();// 输入框获取焦点
        }, 100);
    }

    public interface onPopupCallBack {
        void callSuccess();
    }

    /**
     * Set only through setOnPopupCallBack; the success handler reads it.
     */
    onPopupCallBack mOnPopupCallBack;

    public void setOnPopupCallBack(onPopupCallBack onPopupCallBack) {
        this.mOnPopupCallBack = onPopupCallBack;
    }

}
