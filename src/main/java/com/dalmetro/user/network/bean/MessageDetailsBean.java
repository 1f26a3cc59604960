/*
 * JSON model for one message's details; the field names, spelling included, must match the server
 * keys.
 */
package com.dalmetro.user.network.bean;

/**
 * 消息详情
 */
public class MessageDetailsBean {
    public String megTitle;
    public String pushPerson;
    public String Expiration;
    public String msgContont;
    public String PushUrl;
}
