/*
 * JSON model for a version-update check; the field names mirror the server keys, mixed case
 * included.
 */
package com.dalmetro.user.network.bean;

/**
 * 版本更新，enable 为 1 时更新
 */
public class AppVersionBean {
    public int enable;
    public String name;
    public String download_Url;
    public int version_Code;
    public String describe;
}
