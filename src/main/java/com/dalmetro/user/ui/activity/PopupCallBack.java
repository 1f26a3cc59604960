/*
 * Callback that receives a saved baby's id, name and ID card number.
 */
package com.dalmetro.user.ui.activity;

/**
 * 宝宝身份证信息填写完成回调
 */
public interface PopupCallBack {
    void onSaveComplete(int babyId, String name, String IdCard);
}
