/*
 * Loads the user's message list once in onCreate, keyed by the stored phone number, and shows each
 * item's title and time. Tapping a row and the deep-link path both go through openDetails, so the
 * detail screen always gets the same extras. When the intent carries a "messageId", the first
 * loaded item whose msgId matches is opened as soon as the list arrives.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.network.bean.AppMessageListBean;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心。从推送进入时带 "messageId"，列表加载后直接打开该条消息。
 */
public class AppMessageMainActivity extends BaseFastActivity {

    /**
     * Kept as a field because the click listener and the network callback both read its current
     * data list.
     */
    private BaseQuickAdapter<AppMessageListBean.DataBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("消息中心");
        titleBar.setOnBackClick(v -> finish());
        RecyclerView rvList = findViewById(R.id.rv_screen_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<AppMessageListBean.DataBean, BaseViewHolder>(R.layout.item_screen_list, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, AppMessageListBean.DataBean item) {
                holder.setText(R.id.tv_item_title, item.title).setText(R.id.tv_item_sub, item.time);
            }
        };
        rvList.setAdapter(mAdapter);
        // position indexes mAdapter.getData(), which holds exactly the rows on screen, so the
        // tapped item is the one passed on.
        mAdapter.setOnItemClickListener((adapter, view, position) -> openDetails(mAdapter.getData().get(position)));
        showLoading();
        // showLoading above is paired with hideLoading in both onSuccess and onError, so the
        // spinner is cleared whichever way the request ends.
        OKGO.<BaseDataBean<List<AppMessageListBean.DataBean>>>post(OpenApiUserUrls.API_GET_USER_MESSAGE_INDEX)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BaseDataBean<List<AppMessageListBean.DataBean>>>() {
                    @Override
                    public void onSuccess(Response<BaseDataBean<List<AppMessageListBean.DataBean>>> response) {
                        hideLoading();
                        // setNewData replaces the whole list, and the search below then walks the
                        // freshly loaded items.
                        mAdapter.setNewData(response.body().data);
                        // Read only after the data arrives; with no "messageId" extra this is
                        // null, equals never matches, and the list simply stays open.
                        String messageId = getIntent().getStringExtra("messageId");
                        for (AppMessageListBean.DataBean bean : mAdapter.getData()) {
                            // msgId is turned into text before comparing because the extra is a
                            // string; for example, msgId 42 matches the extra "42", and only the
                            // first match opens.
                            if (String.valueOf(bean.msgId).equals(messageId)) {
                                openDetails(bean);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseDataBean<List<AppMessageListBean.DataBean>>> response) {
                        // Calls through to JsonCallback's own error handling first, then clears
                        // the spinner and shows the exception's message.
                        super.onError(response);
                        hideLoading();
                        ToastUtils.showCenterToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Sends the whole item as a Serializable under "bean" and its typeId as text under "typeId";
     * AppSystemDetailsActivity reads these two keys.
     */
    private void openDetails(AppMessageListBean.DataBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("typeId", String.valueOf(bean.typeId));
        startActivityEx(AppSystemDetailsActivity.class, bundle);
    }
}
