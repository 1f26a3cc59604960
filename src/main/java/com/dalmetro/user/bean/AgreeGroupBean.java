/*
 * Public-field holder for one invitation: group id, inviter account and id.
 */
package com.dalmetro.user.bean;

/**
 * 待同意的入群邀请
 */
public class AgreeGroupBean {
    public String groupId;
    public String inviterAccount;
    public String id;
}
