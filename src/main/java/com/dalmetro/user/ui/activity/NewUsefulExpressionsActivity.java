/*
 * Edits the quick-reply phrases used in chat sessions. The list is read from stored JSON at start,
 * kept in memory in mPhrases, and every add or delete runs save, which renumbers, writes the JSON
 * back, refreshes the chat's phrase panel and redraws this screen's list. The ListView adapter
 * only mirrors the phrase texts, so its row positions line up with mPhrases indexes.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.lxj.xpopup.XPopup;
import com.netease.nim.uikit.business.contact.KitConstant;
import com.netease.nim.uikit.business.session.module.reply.ReplyPanel;
import com.netease.nim.uikit.business.session.module.reply.ReplyStore;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语：添加与删除（最多 15 条，与 ReplyPanel 一致），保存后刷新会话里的常用语面板
 */
public class NewUsefulExpressionsActivity extends BaseFastActivity {
    /**
     * Adding is refused once this many phrases exist, so the list never grows past 15.
     */
    private static final int MAX_COUNT = 15;

    /**
     * This list is the one source of truth; the ArrayAdapter is rebuilt from it each time.
     */
    private final List<ReplyPanel.MessageBean.DataBean> mPhrases = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_useful_expressions);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tv_max_title_useful);
        titleBar.setTitle("常用语");
        titleBar.setTitleColor("#333333");
        titleBar.setOnBackClick(v -> finish());

        // ReplyStore.load runs before the stored JSON is read from KitConstant.getObject(); when
        // that text is empty the list starts empty.
        ReplyStore.load(this);
        String json = (String) KitConstant.getObject();
        if (!StringUtils.isEmpty(json)) {
            mPhrases.addAll(JsonUtil.stringToObject(json, ReplyPanel.MessageBean.class).data);
        }

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_useful);
        listView.setAdapter(mAdapter);
        // The tapped position is used straight as an mPhrases index, which holds because showList
        // adds texts in list order.
        listView.setOnItemClickListener((parent, view, position, id) ->
                new XPopup.Builder(this).asConfirm("删除常用语", mPhrases.get(position).message_content, () -> {
                    // Removal happens only when the confirm dialog is accepted; save then closes
                    // the gap in the sort numbers.
                    mPhrases.remove(position);
                    save();
                }).show());

        EditText input = findViewById(R.id.et_useful);
        findViewById(R.id.btn_useful_add).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.showCenterToast("请输入常用语");
                return;
            }
            // Checked before adding, so the 16th attempt is refused and the toast shows the
            // current count, 15.
            if (mPhrases.size() >= MAX_COUNT) {
                ToastUtils.showCenterToast("常用语已经添加到最大限度 " + mPhrases.size() + " 条");
                return;
            }
            // The new phrase's id is one more than the last phrase's id, or 1 for an empty list;
            // for example ids 1, 2, 5 give the new phrase 6.
            ReplyPanel.MessageBean.DataBean bean = new ReplyPanel.MessageBean.DataBean();
            bean.message_content = text;
            // 新的排在最后，编号比最后一条大 1
            bean.message_id = mPhrases.isEmpty() ? 1 : mPhrases.get(mPhrases.size() - 1).message_id + 1;
            // The phrase is appended before the field is cleared and saved, so the new text shows
            // at the bottom of the list.
            mPhrases.add(bean);
            input.setText("");
            save();
        });
        showList();
    }

    /** 重排序号，存为 MessageBean 的 JSON 并刷新常用语面板 */
    private void save() {
        // Sort numbers are reassigned from list order on every save; for example, deleting the
        // middle of three phrases leaves the remaining two with sort 1 and 2.
        for (int i = 0; i < mPhrases.size(); i++) {
            mPhrases.get(i).sort = i + 1;
        }
        ReplyPanel.MessageBean messageBean = new ReplyPanel.MessageBean();
        // The MessageBean holds mPhrases itself, not a copy, so the JSON reflects the list exactly
        // as it is at this moment.
        messageBean.data = mPhrases;
        ReplyStore.save(this, JsonUtil.objectToJsonString(messageBean));
        // The chat panel is refreshed only after the store write, so it picks up the saved list.
        ReplyPanel.refreshList();
        showList();
    }

    /**
     * Clears and refills the adapter from mPhrases, which keeps each row's position equal to its
     * list index.
     */
    private void showList() {
        mAdapter.clear();
        for (ReplyPanel.MessageBean.DataBean phrase : mPhrases) {
            mAdapter.add(phrase.message_content);
        }
    }
}
