/*
 * Centered popup that shows a name and ID card number for the user to check. On confirm it
 * dismisses itself first and then calls the CallBack's submit, so the callback has to be set
 * through setCallBack before the button is pressed.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.rendanix.user.R;

/**
 * 实名信息确认弹窗
 */
public class PopupCenterConfirm extends CenterPopupView {

    /**
     * Single action run after the user confirms.
     */
    public interface CallBack {
        void submit();
    }

    private final String mName;
    private final String mIdCard;
    private CallBack mCallBack;

    public PopupCenterConfirm(Context context, String name, String idCard) {
        super(context);
        mName = name;
        mIdCard = idCard;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_center_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_confirm_name)).setText("姓名:" + mName);
        ((TextView) findViewById(R.id.tv_confirm_id_card)).setText("身份证号:" + mIdCard);
        findViewById(R.id.tv_confirm_submit).setOnClickListener(v -> {
            dismiss();
            mCallBack.submit();
        });
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
