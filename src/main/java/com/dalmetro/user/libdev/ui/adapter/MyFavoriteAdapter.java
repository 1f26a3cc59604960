/*
 * Binds each saved article's title into a row. It also registers the slide container and its share
 * and delete views for child clicks, which the owning screen handles through the adapter's
 * child-click listener.
 */
package com.dalmetro.user.libdev.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.network.bean.MyCollectBean;

import java.util.List;

/**
 * 我的收藏：点击条目打开，分享、删除
 */
public class MyFavoriteAdapter extends BaseQuickAdapter<MyCollectBean.ListsBean, BaseViewHolder> {

    public MyFavoriteAdapter(List<MyCollectBean.ListsBean> data) {
        super(R.layout.item_my_favorite, data);
        addChildClickViewIds(R.id.sl_slide, R.id.tv_slide_share, R.id.tv_slide_delete);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MyCollectBean.ListsBean item) {
        holder.setText(R.id.tv_favorite_title, item.article_title);
    }
}
