/*
 * Bottom popup for choosing a date range with a single WheelTime picker shared by a start tab and
 * an end tab. initPopupContent builds the wheel, puts the wheel's current date in both labels, and
 * uses isSelectTwo to route each later wheel change to the active tab's label. Callers attach the
 * confirm action with setBtnSubmitListener and read the range with getSelectTime, which joins both
 * labels as "yyyy-MM-dd@yyyy-MM-dd". Both methods need initPopupContent to have run first, because
 * the button and labels are looked up there.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmetro.user.libdev.ui.widget.WheelTime;
import com.rendanix.user.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PopupFiltrateTimeBottom extends BottomPopupView {

    private Button mBtnCancel;
    private TextView startTime;
    private TextView endTime;
    private RecyclerView mRvBabyManage;
    private Context mContext;
    private String mSelectText;
    private Button btnSubmit;
    /**
     * Passed unchanged to the WheelTime constructor in initData; being public, it can be changed
     * before the popup content is built.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /**
     * False while the start tab is active and true while the end tab is active; the wheel's change
     * callback reads it to pick which label to update.
     */
    private boolean isSelectTwo = false;

    public PopupFiltrateTimeBottom(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_filtrate_pickerview_time;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        initView();

        WheelTime wheelTime = initData();
        View showTabOne = findViewById(R.id.v_show_tab_one);
        View showTabTwo = findViewById(R.id.v_show_tab_two);

        // The start tab is active by default, which matches the initial false value of
        // isSelectTwo.
        showTabOne.setVisibility(View.VISIBLE);
        showTabTwo.setVisibility(View.INVISIBLE);

        LinearLayout llStartTimeParentClick = findViewById(R.id.ll_start_time_parent_click);
        LinearLayout llEndTimeParentClick = findViewById(R.id.ll_end_time_parent_click);

        // Switching tabs only changes the highlight and the routing flag; the wheel keeps its
        // current position and no label is rewritten.
        llStartTimeParentClick.setOnClickListener(v -> {
            showTabOne.setVisibility(View.VISIBLE);
            showTabTwo.setVisibility(View.INVISIBLE);
            isSelectTwo = false;
        });

        llEndTimeParentClick.setOnClickListener(v -> {
            showTabOne.setVisibility(View.INVISIBLE);
            showTabTwo.setVisibility(View.VISIBLE);
            isSelectTwo = true;
        });

        startTime = findViewById(R.id.tv_start_time_show);
        endTime = findViewById(R.id.tv_end_time_show);

        // Both labels begin with the same date, so an untouched range covers a single day.
        try {
            String time = getTime(WheelTime.dateFormat.parse(wheelTime.getTime()));
            startTime.setText(time);
            endTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        wheelTime.setSelectChangeCallback(() -> {
            try {
                String time = getTime(WheelTime.dateFormat.parse(wheelTime.getTime()));
                if (isSelectTwo) {
                    endTime.setText(time);
                } else {
                    startTime.setText(time);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Formats with a fresh SimpleDateFormat on each call, giving a zero-padded yyyy-MM-dd string.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initView() {
        mBtnCancel = findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(v -> {
            // Only the cancel button clears mSelectText; the submit button gets its action from
            // setBtnSubmitListener.
            mSelectText = null;
            dismiss();
        });
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    /**
     * btnSubmit is assigned in initView, so calling this before the content is built has no button
     * to attach to; a null listener leaves any existing one in place.
     */
    public void setBtnSubmitListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            btnSubmit.setOnClickListener(onClickListener);
        }
    }

    /**
     * Returns whatever the labels currently show, so the end date can come before the start date.
     */
    public String getSelectTime() {
        return startTime.getText() + "@" + endTime.getText();
    }

    public void dissmi() {
        dismiss();
    }

    private WheelTime initData() {

        //时间选择器
        Calendar calendar = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month argument 1 is the second month of the year.
        startDate.set(2010, 1, 1);
        //终止时间
        Calendar endDate = Calendar.getInstance();
        // The range ends ten years after the current year, on day 28 of the third month, since
        // month index 2 is zero-based.
        endDate.set(calendar.get(Calendar.YEAR) + 10, 2, 28);
        LinearLayout timepickerView = findViewById(R.id.timepicker);
        WheelTime wheelTime = new WheelTime(timepickerView, type, Gravity.CENTER, 18);
        //设置日期范围
        wheelTime.setRangDate(startDate, endDate);
        //默认当天
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        return wheelTime;
    }

}
