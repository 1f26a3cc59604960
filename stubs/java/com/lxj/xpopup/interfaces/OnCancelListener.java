// Stand-in for XPopup's cancel listener (not served by the registry).
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
