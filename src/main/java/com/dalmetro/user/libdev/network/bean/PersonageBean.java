/*
 * Flat profile record that UserPreference.saveData copies into storage: null strings become empty,
 * is_set_health becomes a boolean, and touch_token is written only when it is non-empty.
 */
package com.dalmetro.user.libdev.network.bean;

/**
 * 登录/用户信息返回的个人资料，由 UserPreference.saveData 保存
 */
public class PersonageBean {
    public String user_id;
    public String personage_id;
    public String token;
    public String phone;
    public String nick_name;
    public String user_head;
    public String user_name;
    public String id_card;
    public String nation;
    public String address;
    public String hospital_id;
    public String im_account;
    public String im_token;
    /** 实名：1 已实名，2 审核中，其他未实名 */
    public int is_real_name;
    public String real_name_state;
    /** 是否已设置健康密码：1 是 */
    public int is_set_health;
    public int unread_message;
    public String touch_token;
}
