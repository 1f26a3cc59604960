// Stand-in for XPopup's SimpleCallback (not served by the registry): an XPopupCallback with empty defaults.
package com.lxj.xpopup.interfaces;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onCreated() {
    }

    @Override
    public void onDismiss() {
    }
}
