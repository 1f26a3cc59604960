/*
 * JSON model for a two-level region tree: one parent area with its name and code, plus a list of
 * child areas with the same two fields.
 */
package com.dalmetro.user.network.bean;

import java.util.List;

/**
 * 城市列表：当前地区及其下属城市
 */
public class CityListBean {
    public DataBean data;

    public static class DataBean {
        public String AreaName;
        public String Code;
        public List<ChildBean> child;

        public static class ChildBean {
            public String AreaName;
            public String Code;
        }
    }
}
