package com.rendanix.user;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DIFFERENT_PACKAGE = false;
  public static final String APPLICATION_ID = "com.yunkanghuigu.wisebreeding";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "common";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "v3.7.1-pro.release-202403211411";
  public static final String CQMC_OPENPLAT_TAG = "client";
  public static final String CQMC_OPENPLAT_URL = "http://203.0.113.10:8083/";
  public static final String CQMC_OPENPLAT_WEB_URL = "http://203.0.113.10:7999/";
}
