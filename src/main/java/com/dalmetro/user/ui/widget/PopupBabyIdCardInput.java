/*
 * Centered popup that asks for a baby's name and ID card number, pre-filling the name passed in.
 * Save checks that both trimmed fields are non-empty and shows a toast otherwise; on success it
 * dismisses and hands the baby id as an int plus both values to the PopupCallBack. The callback
 * has to be set through setCallBack before Save is tapped.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.widget.EditText;

import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.dalmetro.user.ui.activity.PopupCallBack;
import com.lxj.xpopup.core.CenterPopupView;
import com.rendanix.user.R;

/**
 * 宝宝身份证信息补充弹窗
 */
public class PopupBabyIdCardInput extends CenterPopupView {

    private final String mBabyId;
    private final String mName;
    private PopupCallBack mCallBack;

    public PopupBabyIdCardInput(Context context, String babyId, String name) {
        super(context);
        mBabyId = babyId;
        mName = name;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_baby_id_card_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText etName = findViewById(R.id.et_baby_input_name);
        EditText etIdCard = findViewById(R.id.et_baby_input_id_card);
        etName.setText(mName);
        findViewById(R.id.tv_baby_input_save).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            String idCard = etIdCard.getText().toString().trim();
            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
                ToastUtils.showCenterToast("请填写宝宝姓名和身份证号");
                return;
            }
            dismiss();
            // mBabyId is parsed only here, at save time, so it has to hold a decimal integer.
            mCallBack.onSaveComplete(Integer.parseInt(mBabyId), name, idCard);
        });
    }

    public void setCallBack(PopupCallBack callBack) {
        mCallBack = callBack;
    }
}
