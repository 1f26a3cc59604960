/*
 * Holds process-wide static settings for the UI kit: a nickname, an app tag, flags for the
 * modification button, a school type and one untyped object slot. Nothing is synchronized, so each
 * value is simply the last one set. The reply panel reads the object slot back as a JSON string of
 * phrases.
 */
package com.netease.nim.uikit.business.contact;

public class KitConstant {

    public static String MyNick = "";

    public static boolean SHOW_MODIFICATION = true;//修改按钮文字
    public static boolean SHOW_MODIFICATION_PROPERTY = true;//修改按钮显示/隐藏

    public static boolean SHOW_MORE_FUNCTION = false;//显示更多功能
    public static String AppTAG = "";
    public static String getAppTAG() {
        return AppTAG;
    }

    public static void setAppTAG(String appTAG) {
        AppTAG = appTAG;
    }


    /**
     * Untyped holder that the reply panel casts to String, so storing any other type there makes
     * that cast throw ClassCastException.
     */
    private static Object sObject;

    public static Object getObject() {
        return sObject;
    }

    public static void setObject(Object obj) {
        sObject = obj;
    }

    public static void setMyNick(String myNick) {
        MyNick = myNick;
    }

    public static final int IM_MESSAGE_NEED_CODE = 1000;
    public static final int IM_MESSAGE_NO_NEED_CODE = 1001;

    // 学校类型
    private static int schoolType = 1;

    public static void setSchoolType(int schoolType) {
        KitConstant.schoolType = schoolType;
    }

    public static int getSchoolType() {
        return schoolType;
    }

    public static boolean isShowModification() {
        return SHOW_MODIFICATION;
    }

    /**
     * Returns the show/hide flag, not the button-text flag.
     */
    public static boolean isShowModificationName() {
        return SHOW_MODIFICATION_PROPERTY;
    }
}
