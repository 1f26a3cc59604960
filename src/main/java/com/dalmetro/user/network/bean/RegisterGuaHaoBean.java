/*
 * JSON model carrying the token and app code returned for appointment registration.
 */
package com.dalmetro.user.network.bean;

/**
 * 预约挂号凭证
 */
public class RegisterGuaHaoBean {
    public String token;
    public String appCode;
}
