/*
 * Response shape that carries only a status code and an error message.
 */
package com.dalmetro.user.libdev.network.bean;

/**
 * 不带 data 的返回
 */
public class BaseNotDataResponse {
    public int code;
    public String errormessage;
}
