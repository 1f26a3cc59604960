// Stand-in for XPopup's builder (not served by the registry): makes confirm and custom popups shown in an android Dialog.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private XPopupCallback callback;
        private boolean requestFocus = true, autoOpenSoftInput;

        public Builder(Context context) { this.context = context; }

        public Builder setPopupCallback(XPopupCallback callback) { this.callback = callback; return this; }

        /** false: the popup does not take focus when shown */
        public Builder isRequestFocus(boolean requestFocus) { this.requestFocus = requestFocus; return this; }

        /** true: the soft keyboard opens with the popup */
        public Builder autoOpenSoftInput(boolean autoOpen) { this.autoOpenSoftInput = autoOpen; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(callback, requestFocus, autoOpenSoftInput);
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            return asConfirm(title, content, null, null, confirmListener, null, false);
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener) {
            return asConfirm(title, content, null, null, confirmListener, cancelListener, false);
        }

        /** null cancel/confirm texts keep 取消/确定 */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView popupView = new ConfirmPopupView(context);
            popupView.setTexts(title, content, cancelText, confirmText, isHideCancel);
            popupView.setListener(confirmListener, cancelListener);
            asCustom(popupView);
            return popupView;
        }
    }
}
