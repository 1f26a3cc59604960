/*
 * Holds permission name strings for push message delivery and a push receiver as plain constants.
 */
package com.rendanix.user;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.yunkanghuigu.wisebreeding.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.yunkanghuigu.wisebreeding.permission.MIPUSH_RECEIVE";
    public static final String RECEIVER="com.bearever.push.RECEIVER";
  }
}
