// Stand-in for XPopup's popup callback (not served by the registry): told when a popup is created and dismissed.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void onDismiss();
}
