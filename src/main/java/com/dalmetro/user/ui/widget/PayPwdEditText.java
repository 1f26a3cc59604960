/*
 * Numeric password entry that hides its own text and instead draws one cell per digit, with
 * divider lines between cells and a dot for each digit typed. initStyle sets the digit count, the
 * matching length filter and both paints, so it should run before the view draws for the cells to
 * match the limit. A text watcher redraws on every change and calls the finish listener once the
 * text reaches the digit count. setFocus requests focus and shows the soft keyboard for it.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 密码格子输入框:输满 pwdLength 位时回调 onFinish
 */
public class PayPwdEditText extends AppCompatEditText {

    public interface OnTextFinishListener {
        void onFinish(String text);
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Digit count; it stays 6 until initStyle, and onDraw splits the width into this many cells.
     */
    private int mPwdLength = 6;
    private OnTextFinishListener mListener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        mPwdPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                // Fires each time the length equals the count, so deleting and retyping the last
                // digit calls onFinish again; the LengthFilter keeps the text from going past it.
                if (s.length() == mPwdLength && mListener != null) {
                    mListener.onFinish(s.toString());
                }
            }
        });
    }

    /**
     * @param bgRes          背景
     * @param pwdLength      密码位数
     * @param splitLineWidth 分割线宽(dp)
     * @param splitLineColor 分割线颜色
     * @param pwdColor       圆点颜色
     * @param pwdTextSize    圆点字号(sp)
     */
    public void initStyle(int bgRes, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdTextSize) {
        setBackgroundResource(bgRes);
        mPwdLength = pwdLength;
        // Replaces any existing filters, so input stops at pwdLength digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        // Converts dp to px; e.g. 1 dp at density 3 gives a 3 px line.
        mLinePaint.setStrokeWidth(splitLineWidth * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(ContextCompat.getColor(getContext(), splitLineColor));
        mPwdPaint.setColor(ContextCompat.getColor(getContext(), pwdColor));
        // Converts sp to px with scaledDensity, so the dot size follows the user's font scale.
        mPwdPaint.setTextSize(pwdTextSize * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        mListener = listener;
    }

    /** 获取焦点并弹出键盘 */
    public void setFocus() {
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字,画格子分割线和圆点
        float cell = getWidth() / (float) mPwdLength;
        // Draws dividers only between cells: with 6 digits on a 300 px wide view each cell is 50
        // px, giving five lines at x = 50, 100, 150, 200, 250.
        for (int i = 1; i < mPwdLength; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), mLinePaint);
        }
        // Centers the dot vertically: ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline down from the middle by half the glyph height.
        float baseline = getHeight() / 2f - (mPwdPaint.descent() + mPwdPaint.ascent()) / 2f;
        int len = getText() == null ? 0 : getText().length();
        for (int i = 0; i < len; i++) {
            canvas.drawText("●", cell * i + cell / 2, baseline, mPwdPaint);
        }
    }
}
