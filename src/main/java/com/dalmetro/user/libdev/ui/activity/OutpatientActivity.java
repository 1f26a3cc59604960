/*
 * Lists the reports of one visit, passed in as the Serializable "Report" extra. Tapping a row
 * builds a report URL from the item's report_url and the visit's report_date, then opens it on the
 * router's web page route. The apply button forwards the whole visit to the doctor selection
 * route. mReport is read once in onCreate and both actions use it.
 */
package com.dalmetro.user.libdev.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.core.libcommon.router.RouterWrapper;
import com.core.libcommon.utils.StringUtils;
import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.ReportGroupBean;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;

/**
 * 一次就诊的报告列表（extra "Report"）：点击查看报告，申请解读选医生
 */
public class OutpatientActivity extends BaseFastActivity {

    private ReportGroupBean.ListsBean mReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient);
        // The extra must be a ReportGroupBean.ListsBean, because the adapter below takes
        // report_list directly from it.
        mReport = (ReportGroupBean.ListsBean) getIntent().getSerializableExtra("Report");

        TitleImageMaxViewBar titleBar = findViewById(R.id.tv_outpatient_title);
        titleBar.setTitle("门诊报告");
        titleBar.setOnBackClick(v -> finish());

        // The adapter uses report_list itself as its data, so rows keep the server's order and
        // each row shows only report_name.
        BaseQuickAdapter<ReportGroupBean.ListsBean.ReportListBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<ReportGroupBean.ListsBean.ReportListBean, BaseViewHolder>(R.layout.item_outpatient_report, mReport.report_list) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, ReportGroupBean.ListsBean.ReportListBean item) {
                        holder.setText(R.id.tv_outpatient_report_name, item.report_name);
                    }
                };
        // The clicked row is looked up in the adapter's data by position at click time.
        adapter.setOnItemClickListener((a, view, position) -> openReport(adapter.getData().get(position)));
        RecyclerView recyclerView = findViewById(R.id.rv_outpatient_report);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 申请解读：选择医生
        findViewById(R.id.btn_outpatient_apply).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Report", mReport);
            // The same Serializable visit is forwarded under the same "Report" key.
            RouterWrapper.Companion.routerJump("router.app.open-select-doctor", bundle).go(this);
        });
    }

    private void openReport(ReportGroupBean.ListsBean.ReportListBean item) {
        // The final 0 is passed as it stands; when the built URL is empty, the tap does nothing.
        String url = OpenApiUserUrls.getHostReportUrl(item.report_url, mReport.report_date, 0);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        // These keys match what ClientBrowserActivity reads: webUrl is loaded and the title bar is
        // shown.
        bundle.putString("webUrl", url);
        bundle.putString("isShowTitle", "true");
        bundle.putString("isShowStateTab", "false");
        RouterWrapper.Companion.routerJump("router.app.open-web", bundle).go(this);
    }
}
