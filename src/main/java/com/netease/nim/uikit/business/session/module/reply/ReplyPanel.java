/*
 * Wires up a panel of saved quick-reply phrases. initReplyPanel binds the add and manage buttons,
 * builds a list with dividers, and fills it from the JSON string in KitConstant's object slot.
 * Tapping a row passes its message_content to the given listener. The adapter and callback are
 * static, so refreshList only affects the panel that was initialized most recently.
 */
package com.netease.nim.uikit.business.session.module.reply;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.core.libcommon.router.RouterWrapper;
import com.core.libcommon.utils.ConvertUtils;
import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.KitConstant;

import java.util.List;

public class ReplyPanel {
    /**
     * Static, so refreshList does nothing until initReplyPanel has set it.
     */
    private static ReplyRecycleriewAdapter mRecycleAdapter;
    private static CallBack mCallBack;

    public interface CallBack{
        public void menuClick();
    }
    public static void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    /**
     * @param replySelectedListener 回复消息点击接口
     */
    public static void initReplyPanel(View replyLayout, List<MessageBean.DataBean> msgList, IReplySelectedListener replySelectedListener) {

        // The callback fires before the size check. For example, with 15 phrases the toast reports
        // the count and the add screen is not opened.
        replyLayout.findViewById(R.id.btn_add_useful).setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.menuClick();
            }
            if (mRecycleAdapter.getAllData().size() >= 15) {//最大支持15个常用语
                ToastUtils.showCenterToast("常用语已经添加到最大限度 " + mRecycleAdapter.getAllData().size() + " 条");
            } else {
                //新增
                RouterWrapper.Companion.routerJump("router.app.open-useful").go(replyLayout.getContext());
            }
        });
        // The manage screen is opened before the callback fires, the reverse of the add button's
        // order.
        replyLayout.findViewById(R.id.btn_useful_manage).setOnClickListener(v -> {
            RouterWrapper.Companion.routerJump("router.app.open-manage-useful").go(replyLayout.getContext());
            if (mCallBack != null) {
                mCallBack.menuClick();
            }
        });

        EasyRecyclerView recyclerView = replyLayout.findViewById(R.id.replyLayout_recyclerview);
        Context context = replyLayout.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(context, R.color.colorPrimarys), ConvertUtils.dp2px(0.6f)));
        mRecycleAdapter = new ReplyRecycleriewAdapter(context);

        recyclerView.setAdapter(mRecycleAdapter);

        mRecycleAdapter.setOnItemClickListener(position -> {
            // The position indexes the adapter's current data, which refreshList replaces in full.
            replySelectedListener.onReplySelected(mRecycleAdapter.getItem(position).message_content);
        });
        refreshList();
    }

    //新增或修改常用语之后，刷新一下
    public static void refreshList() {
        // The cast assumes the shared object is a String or null. A null or empty value skips
        // parsing and only empties the list.
        String phrasesJson = (String) KitConstant.getObject();
        LogUtils.e("dev>>>>>>>获取到的常用语", phrasesJson);
        if (mRecycleAdapter != null && !StringUtils.isEmpty(phrasesJson)) {
            MessageBean messageBean = JsonUtil.stringToObject(phrasesJson, MessageBean.class);
            // The list is cleared before the parsed data is added, so a repeated refresh never
            // duplicates rows.
            mRecycleAdapter.clear();
            mRecycleAdapter.addAll(messageBean.data);
            mRecycleAdapter.notifyDataSetChanged();
        } else if (mRecycleAdapter != null) {
            mRecycleAdapter.clear();
            mRecycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the phrase JSON: a data array whose items carry message_content, message_id and
     * sort. The field names must match the JSON keys.
     */
    public static class MessageBean {

        public List<DataBean> data;

        public static class DataBean {

            public String message_content;
            public int message_id;
            public int sort;
        }
    }
}
