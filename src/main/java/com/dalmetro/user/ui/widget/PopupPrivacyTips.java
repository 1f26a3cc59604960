/*
 * Centred consent dialog for the service agreement and privacy policy, shown with a callback
 * passed to the constructor. Agreeing saves consent in two preference stores, closes the popup and
 * runs the callback. Declining saves refusal and shuts down the process. The two link texts open
 * agreement pages in a web view without closing the dialog.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.utils.AppManager;
import com.dalmetro.user.router.AppRouter;
import com.dalmetro.user.sp.ConfigPreference;
import com.core.libcommon.base.BaseActivity;
import com.rendanix.user.R;
import com.lxj.xpopup.core.CenterPopupView;

public class PopupPrivacyTips extends CenterPopupView implements View.OnClickListener {
    /**
     * Cast to BaseActivity when a link is tapped, so the popup must be created from such an
     * activity.
     */
    private Context mContext;

    public PopupPrivacyTips(Context context, onCallBack onCallBack) {
        super(context);
        mContext = context;
        mOnCallBack = onCallBack;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_privacy_tips;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView btAdvice = findViewById(R.id.bt_advice_pop);//服务协议
        TextView btUserAdvice = findViewById(R.id.bt_user_advice_pop);//隐私政策
        btAdvice.setOnClickListener(this);
        btUserAdvice.setOnClickListener(this);
        findViewById(R.id.btn_privacy_cancel_pop).setOnClickListener(this);
        findViewById(R.id.btn_login_click_pop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_click_pop:
                ConfigPreference.getInstance().setAgree(true);
                // Consent is written to a second ConfigPreference class in another package as well
                // as the one imported above.
                com.dalmetro.user.libdev.sp.ConfigPreference.getInstance().setsGroupA(true);
                dismiss();
                // The callback runs only after the popup is dismissed.
                mOnCallBack.onSubmitCallBack();
                break;
            case R.id.btn_privacy_cancel_pop:
                ConfigPreference.getInstance().setAgree(false);
                dismiss();
                // The activities are closed through AppManager first, then System.exit ends the
                // process, so no code after this branch runs.
                AppManager.getAppManager().appExit();
                System.exit(0);
                break;
            case R.id.bt_user_advice_pop:
                // This link passes two extra "false" arguments to openWebView; the service
                // agreement link below does not.
                AppRouter.openWebView(OpenApiUserUrls.getAgreement(9), (BaseActivity) mContext, "false", "false");
                break;
            case R.id.bt_advice_pop:
                AppRouter.openWebView(OpenApiUserUrls.getAgreement(8), (BaseActivity) mContext);
                break;
            default:
                break;
        }
    }

    public interface onCallBack {
        void onSubmitCallBack();
    }

    /**
     * Set only by the constructor; the agree branch calls it directly.
     */
    private onCallBack mOnCallBack;
}
