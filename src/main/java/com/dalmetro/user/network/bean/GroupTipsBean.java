/*
 * JSON model for a list of group entries; every field, ids and states included, is kept as a
 * String as sent.
 */
package com.dalmetro.user.network.bean;

import java.util.List;

/**
 * 群组规范（班级邀请）
 */
public class GroupTipsBean {
    public List<DataBean> data;

    public static class DataBean {
        public String membership_type;
        public String state;
        public String class_type;
        public String group_type;
        public String group_id;
        public String doctor_account;
        public String id;
    }
}
