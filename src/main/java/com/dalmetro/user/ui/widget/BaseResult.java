/*
 * Outer code and error message that StringDialogCallback parses every response body into.
 */
package com.dalmetro.user.ui.widget;

/**
 * 接口返回的外层结构 {"code":100,"errormessage":".."}
 */
public class BaseResult {
    public int code;
    public String errormessage;

    public String getReason() {
        return errormessage;
    }
}
