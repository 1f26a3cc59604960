/*
 * JSON model for a list of hospitals, each with its id, display name and address.
 */
package com.dalmetro.user.network.bean;

import java.util.List;

/**
 * 按地区的医院列表
 */
public class HospitalListBean {
    public List<DataBean> data;

    public static class DataBean {
        public String hospitalPid;
        public String hospitalName;
        public String address;
    }
}
