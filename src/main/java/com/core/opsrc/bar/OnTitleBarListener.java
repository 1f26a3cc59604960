/*
 * Receives clicks from TitleBarCustom's left, title and right text views.
 */
package com.core.opsrc.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
