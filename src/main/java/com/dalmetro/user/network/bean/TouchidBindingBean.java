/*
 * JSON model holding the single fingerprint key returned by a binding request.
 */
package com.dalmetro.user.network.bean;

/**
 * 指纹绑定结果
 */
public class TouchidBindingBean {
    public String touchid;
}
