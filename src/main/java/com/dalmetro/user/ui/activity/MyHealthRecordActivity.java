/*
 * Loads the user's health report list once, keyed by the stored phone number, and shows each
 * report's name and date. Tapping a row builds a page address from that row's url, date and view
 * type through OpenApiUserUrls.getHostReportUrl and opens it in the app's web view. Rows whose
 * built address is empty do nothing on tap.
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
import com.dalmetro.user.router.AppRouter;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的健康档案：报告列表，点击打开报告H5
 */
public class MyHealthRecordActivity extends BaseFastActivity {

    /**
     * 健康档案条目
     */
    public static class RecordBean {
        /**
         * Rows come from the response body's data list; report_name and report_date fill each row,
         * and report_url, report_date and view_type feed getHostReportUrl.
         */
        public String report_name;
        public String report_date;
        public String report_url;
        /**
         * 5 为原生报告，见 OpenApiUserUrls.getHostReportUrl
         */
        public int view_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("我的健康档案");
        titleBar.setOnBackClick(v -> finish());
        RecyclerView rvList = findViewById(R.id.rv_screen_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is a local; the click lambda and the success callback both capture this one
        // instance.
        BaseQuickAdapter<RecordBean, BaseViewHolder> adapter = new BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_screen_list, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, RecordBean item) {
                holder.setText(R.id.tv_item_title, item.report_name).setText(R.id.tv_item_sub, item.report_date);
            }
        };
        rvList.setAdapter(adapter);
        // The lambda's own adapter argument is unused; the row is read from the captured adapter
        // at the tapped position.
        adapter.setOnItemClickListener((a, view, position) -> {
            RecordBean bean = adapter.getData().get(position);
            // The address is built at tap time from the row's three values, not stored with the
            // row.
            String url = OpenApiUserUrls.getHostReportUrl(bean.report_url, bean.report_date, bean.view_type);
            // An empty result means nothing opens and no message is shown, so the tap is silently
            // ignored.
            if (!StringUtils.isEmpty(url)) {
                AppRouter.openWebView(url, getBaseActivity());
            }
        });
        showLoading();
        OKGO.<BaseDataBean<List<RecordBean>>>post(OpenApiUserUrls.API_HEALTH_RECORDS)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BaseDataBean<List<RecordBean>>>() {
                    @Override
                    public void onSuccess(Response<BaseDataBean<List<RecordBean>>> response) {
                        hideLoading();
                        // Replaces the list with the response data; the spinner is cleared first
                        // so it is gone even before rows appear.
                        adapter.setNewData(response.body().data);
                    }

                    @Override
                    public void onError(Response<BaseDataBean<List<RecordBean>>> response) {
                        super.onError(response);
                        hideLoading();
                        // On failure the list stays empty and the exception's message is shown.
                        ToastUtils.showCenterToast(response.getException().getMessage());
                    }
                });
    }
}
