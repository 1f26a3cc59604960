/*
 * Generic response wrapper whose data field holds a payload of type T.
 */
package com.dalmetro.user.libdev.network.bean;

/**
 * 通用返回：{"code":100,"errormessage":"..","data":..}，code 100 为成功
 */
public class BaseDataBean<T> {
    public int code;
    public String errormessage;
    public T data;
}
