/*
 * Response shape for saved articles; each entry has an id, a title and a link, and
 * MyFavoriteAdapter shows the title.
 */
package com.dalmetro.user.libdev.network.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectBean {
    public List<ListsBean> Lists;

    public static class ListsBean {
        public String articleId;
        public String article_title;
        public String article_linkurl;
    }
}
