/*
 * Response shape for the sensitive-word list, nested as data.item, with one word in each item's
 * thesaurus_name.
 */
package com.dalmetro.user.libdev.network.bean;

import java.util.List;

/**
 * 敏感词库
 */
public class SensitiveBean {
    public DataBean data;

    public static class DataBean {
        public List<ItemBean> item;

        public static class ItemBean {
            public String thesaurus_name;
        }
    }
}
