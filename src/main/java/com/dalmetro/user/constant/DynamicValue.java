/*
 * Static mutable values shared across the whole process: a change-phone flag, unread counts for IM
 * and system messages, and the registration token and appCode. Nothing synchronizes them, and all
 * of them reset when the process restarts.
 */
package com.dalmetro.user.constant;

/**
 * 运行期共享的值
 */
public class DynamicValue {
    /** 人脸验证后是否进入更换手机号 */
    public static boolean IS_CHANGE_PHONE = false;
    /** IM 未读消息数、系统消息未读数 */
    private static int sP2PMessageCount;
    private static int sAppMessageCount;
    /** 预约挂号 token 与 appCode */
    private static String mGuaHao;
    private static String mGuaHaoCode;

    public static int getP2PMessageCount() { return sP2PMessageCount; }

    /**
     * Stored as given, with no check against negative counts.
     */
    public static void setP2PMessageCount(int count) { sP2PMessageCount = count; }

    public static int getAppMessageCount() { return sAppMessageCount; }

    public static void setAppMessageCount(int count) { sAppMessageCount = count; }

    public static String getmGuaHao() { return mGuaHao; }

    public static void setmGuaHao(String guaHao) { mGuaHao = guaHao; }

    public static String getmGuaHaoCode() { return mGuaHaoCode; }

    public static void setmGuaHaoCode(String guaHaoCode) { mGuaHaoCode = guaHaoCode; }
}
