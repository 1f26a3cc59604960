/*
 * Response shape for the baby list: a status code, error text, and entries that pair a person id
 * and name with a management flag.
 */
package com.dalmetro.user.libdev.network.bean;

import java.util.List;

/**
 * 宝宝列表
 */
public class BabyManageListBean {
    public int code;
    public String errormessage;
    public List<DataBean> data;

    public static class DataBean {
        public int basic_persinfo_id;
        public String name;
        /** 1 表示已在管理中 */
        public int is_babymanagement;
    }
}
