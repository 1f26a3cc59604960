/*
 * JSON model for an advertisement list; each entry pairs an image URL with a target URL.
 */
package com.dalmetro.user.network.bean;

import java.util.List;

/**
 * 广告
 */
public class ADbean {
    public List<DataBean> data;

    public static class DataBean {
        public String img_url;
        public String advertising_url;
    }
}
