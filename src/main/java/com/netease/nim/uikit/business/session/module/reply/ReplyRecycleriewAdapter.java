/*
 * Adapter for quick replies that inflates nim_reply_item for each row and binds the entry's
 * message_content into its text view. Every view type gets the same holder.
 */
package com.netease.nim.uikit.business.session.module.reply;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.netease.nim.uikit.R;

/**
 * 常用语列表，每行一条文字
 */
public class ReplyRecycleriewAdapter extends RecyclerArrayAdapter<ReplyPanel.MessageBean.DataBean> {

    public ReplyRecycleriewAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // setData is where each row's DataBean is bound to the holder's text view.
        return new BaseViewHolder<ReplyPanel.MessageBean.DataBean>(parent, R.layout.nim_reply_item) {
            @Override
            public void setData(ReplyPanel.MessageBean.DataBean data) {
                ((TextView) $(R.id.tv_reply_content)).setText(data.message_content);
            }
        };
    }
}
