/*
 * Builds a date-time picker from six NumberPickers (year, month, day, hour, minute, second) in a
 * caller's LinearLayout. All six are always created and read, but only those enabled in type are
 * added to the layout. Every value change re-runs refreshRange, which narrows the month and day
 * limits to the chosen year and month and to the optional start and end dates, then notifies the
 * callback. setPicker sets year, month and day in that order, refreshing between them so each
 * later value is clamped against limits that match the earlier ones.
 */
package com.dalmetro.user.libdev.ui.widget;

import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间滚轮：年、月、日、时、分、秒（type 决定显示哪些），NumberPicker 加入传入的 LinearLayout
 */
public class WheelTime {

    /**
     * Its pattern matches the text that getTime builds, so it can parse that result back.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Initial minimum and maximum per column, indexed like mPickers and the type flags.
     */
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private Calendar mStart;
    private Calendar mEnd;
    private ISelectTimeCallback mCallback;

    /**
     * type needs at least six entries; a hidden column keeps its initial value, e.g. with hours
     * hidden getTime reports hour 00.
     */
    public WheelTime(LinearLayout view, boolean[] type, int gravity, int textSize) {
        view.setGravity(gravity);
        for (int i = 0; i < mPickers.length; i++) {
            NumberPicker picker = new NumberPicker(view.getContext());
            picker.setMinValue(RANGES[i][0]);
            picker.setMaxValue(RANGES[i][1]);
            // Blocking focus on the inner edit field means values change only by scrolling, with
            // no keyboard.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker.setTextSize exists only from API 29; older devices keep the default
            // size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                        view.getResources().getDisplayMetrics()));
            }
            // Any column change re-limits month and day before the callback runs, so the callback
            // sees clamped values.
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                refreshRange();
                if (mCallback != null) {
                    mCallback.onTimeSelectChanged();
                }
            });
            mPickers[i] = picker;
            if (type[i]) {
                view.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    public void setSelectChangeCallback(ISelectTimeCallback callback) {
        mCallback = callback;
    }

    /**
     * Both dates are kept and read by every later refresh; the year limits are set here, and
     * refreshRange derives the month and day limits.
     */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        mStart = startDate;
        mEnd = endDate;
        range(mPickers[0], startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR));
        refreshRange();
    }

    /**
     * @param month 0-11
     */
    public void setPicker(int year, int month, int day) {
        set(mPickers[0], year);
        // Refreshing after the year clamps the month against that year's month limits.
        refreshRange();
        set(mPickers[1], month + 1);
        refreshRange();
        set(mPickers[2], day);
    }

    /**
     * NumberPicker 会把范围外的值绕回（可能越界），先夹到范围内
     */
    private static void set(NumberPicker picker, int value) {
        // E.g. with months limited to 3..12, set(picker, 1) stores 3.
        picker.setValue(Math.max(picker.getMinValue(), Math.min(value, picker.getMaxValue())));
    }

    /**
     * @return "yyyy-MM-dd HH:mm:ss"
     */
    public String getTime() {
        // Month is 1-based here, unlike Calendar and setPicker's month argument.
        return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d:%02d", mPickers[0].getValue(), mPickers[1].getValue(),
                mPickers[2].getValue(), mPickers[3].getValue(), mPickers[4].getValue(), mPickers[5].getValue());
    }

    /**
     * 按所选年月与起止日期限定月、日范围
     */
    private void refreshRange() {
        // Month limits shrink only in the boundary years: with start 2020-03-15 and year 2020
        // selected, months run 3..12.
        int year = mPickers[0].getValue();
        boolean atStart = mStart != null && year == mStart.get(Calendar.YEAR);
        boolean atEnd = mEnd != null && year == mEnd.get(Calendar.YEAR);
        range(mPickers[1], atStart ? mStart.get(Calendar.MONTH) + 1 : 1, atEnd ? mEnd.get(Calendar.MONTH) + 1 : 12);

        int month = mPickers[1].getValue();
        // A cleared calendar set to day 1 gives the true month length, leap years included: year
        // 2024, month 2 gives max 29.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day limits narrow only when both the year and the month equal a bound's; continuing the
        // example, March 2020 gives days 15..31.
        boolean startMonth = atStart && month == mStart.get(Calendar.MONTH) + 1;
        boolean endMonth = atEnd && month == mEnd.get(Calendar.MONTH) + 1;
        range(mPickers[2], startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? Math.min(max, mEnd.get(Calendar.DAY_OF_MONTH)) : max);
    }

    private static void range(NumberPicker picker, int min, int max) {
        // 先放宽再收紧，避免中途 min > max
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        // Raising the minimum last also lifts a current value that was below it.
        picker.setMinValue(min);
    }

    public interface ISelectTimeCallback {
        void onTimeSelectChanged();
    }
}
