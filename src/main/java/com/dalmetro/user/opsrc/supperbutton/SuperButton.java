/*
 * AppCompatButton subclass with only the XML-inflation constructor, so it is created from a layout
 * rather than with a single-argument constructor.
 */
package com.dalmetro.user.opsrc.supperbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 按钮(样式由布局的背景决定)
 */
public class SuperButton extends AppCompatButton {
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
