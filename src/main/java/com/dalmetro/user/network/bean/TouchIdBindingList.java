/*
 * JSON model for the list of fingerprint bindings; each entry ties a fingerprint key to a device
 * id under a numeric record id.
 */
package com.dalmetro.user.network.bean;

import java.util.List;

/**
 * 已绑定的指纹
 */
public class TouchIdBindingList {
    public List<DataBean> data;

    public static class DataBean {
        public String touchid;
        public String deviceid;
        public int id;
    }
}
