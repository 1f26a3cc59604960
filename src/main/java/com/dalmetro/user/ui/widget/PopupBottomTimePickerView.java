/*
 * Bottom popup with a year and month wheel for a credit card expiry date, ranging from now to
 * twenty years later. The wheel is built in initPopupContent, so getSelectTime works only after
 * the popup content has been created. The submit button only dismisses; the caller reads the
 * choice with getSelectTime.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.view.Gravity;

import com.dalmetro.user.libdev.ui.widget.WheelTime;
import com.lxj.xpopup.core.BottomPopupView;
import com.rendanix.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 信用卡有效期选择(年、月)
 */
public class PopupBottomTimePickerView extends BottomPopupView {

    private WheelTime mWheelTime;

    public PopupBottomTimePickerView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom_time_picker;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        Calendar now = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 20);
        mWheelTime = new WheelTime(findViewById(R.id.timepicker),
                new boolean[]{true, true, false, false, false, false}, Gravity.CENTER, 18);
        mWheelTime.setRangDate(now, end);
        // Starts on the current year and month, with the day fixed at 1.
        mWheelTime.setPicker(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        findViewById(R.id.tv_time_picker_submit).setOnClickListener(v -> dismiss());
    }

    /**
     * 选中的年月,格式 yyyy-MM
     */
    public String getSelectTime() {
        try {
            // Parses the wheel's text with WheelTime.dateFormat and reformats it so only year and
            // month are returned; a parse failure returns an empty string.
            return new SimpleDateFormat("yyyy-MM").format(WheelTime.dateFormat.parse(mWheelTime.getTime()));
        } catch (ParseException e) {
            return "";
        }
    }
}
