/*
 * Loads the user's report groups once, keyed by the stored phone number, and lists each group by
 * report date and outpatient number. Tapping a group sends that group item as a Serializable under
 * "Report" to OutpatientActivity, which shows the reports in it. The list comes from the Lists
 * field of the response data.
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
import com.dalmetro.user.libdev.network.bean.ReportGroupBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.OutpatientActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

import java.util.ArrayList;

/**
 * 线上报告：按就诊分组，点击进入该组报告（可申请解读）
 */
public class OnLineReportActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("线上报告");
        titleBar.setOnBackClick(v -> finish());
        RecyclerView rvList = findViewById(R.id.rv_screen_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Rows are ReportGroupBean.ListsBean items, the same objects later handed to
        // OutpatientActivity.
        BaseQuickAdapter<ReportGroupBean.ListsBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<ReportGroupBean.ListsBean, BaseViewHolder>(R.layout.item_screen_list, new ArrayList<>()) {
                    @Override
                    protected void convert(BaseViewHolder holder, ReportGroupBean.ListsBean item) {
                        // The subtitle prefixes the outpatient number with a fixed label, for
                        // example a patient_number of 1234 shows after that label.
                        holder.setText(R.id.tv_item_title, item.report_date).setText(R.id.tv_item_sub, "门诊号：" + item.patient_number);
                    }
                };
        rvList.setAdapter(adapter);
        // The item at the tapped position in the adapter's data is sent whole, so
        // OutpatientActivity needs no second lookup by id.
        adapter.setOnItemClickListener((a, view, position) -> {
            Bundle bundle = new Bundle();
            // OutpatientActivity reads its group from this "Report" key.
            bundle.putSerializable("Report", adapter.getData().get(position));
            startActivityEx(OutpatientActivity.class, bundle);
        });
        showLoading();
        // showLoading above is paired with hideLoading in both callbacks.
        OKGO.<BaseDataBean<ReportGroupBean>>post(OpenApiUserUrls.API_REPORT_GROUP)
                .params("account_name", UserPreference.getInstance().getPhone())
                .execute(new JsonCallback<BaseDataBean<ReportGroupBean>>() {
                    @Override
                    public void onSuccess(Response<BaseDataBean<ReportGroupBean>> response) {
                        hideLoading();
                        // The rows come from data.Lists, one level below the response data, not
                        // from data itself.
                        adapter.setNewData(response.body().data.Lists);
                    }

                    @Override
                    public void onError(Response<BaseDataBean<ReportGroupBean>> response) {
                        super.onError(response);
                        hideLoading();
                        // On failure the list stays empty and the exception's message is shown.
                        ToastUtils.showCenterToast(response.getException().getMessage());
                    }
                });
    }
}
