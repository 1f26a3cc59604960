/*
 * Reuses the OnlineConsultantActivity doctor list to pick a doctor who will interpret the report
 * passed in the "Report" extra. A doctor click asks for confirmation, and apply then posts an
 * interpretation request built from the report, the chosen doctor and the stored user profile. On
 * success it closes any OutpatientActivity and this screen; on error it shows the exception
 * message and also closes.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.ReportGroupBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.OutpatientActivity;
import com.dalmetro.user.libdev.utils.go.callback.JsonNoEncryptionCallback;
import com.core.libcommon.utils.ActivityUtils;
import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 选择医生
 */
public class SelectDoctorActivity extends OnlineConsultantActivity {

    /**
     * Report taken from the intent. apply dereferences it and its report_list, so it must be set
     * before a request can be built.
     */
    private ReportGroupBean.ListsBean mReport;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBarCustom.setTitle("选择医生帮您解读");
        try {
            // A failed cast lands in the catch, which toasts and finishes. A missing extra yields
            // null without throwing.
            mReport = (ReportGroupBean.ListsBean) getIntent().getSerializableExtra("Report");
            LogUtils.e("qqz>>>>>");
        } catch (Exception e) {
            ToastUtils.showCenterToast("未获取到报告数据");
            finish();
        }
        // Replaces the parent's item action with a confirm dialog; only confirming calls apply.
        setDoctorItemClick((activity, customOnlineBean) -> {
            new XPopup.Builder(getBaseActivity())
                    .asConfirm("提示", "选择[" + customOnlineBean.DoctorName + "]医生帮你解读吗?", () -> apply(customOnlineBean))
                    .show();
        });
    }

    public void apply(CustomOnlineBean bean) {
        showLoading();
        // Each report in report_list becomes a map of id, URL and name, and the list is serialized
        // into one JSON string for the report_list parameter. For example, two reports give a JSON
        // array of two objects.
        List<HashMap<String, String>> objects = new ArrayList<>();
        for (ReportGroupBean.ListsBean.ReportListBean reportListBean : mReport.report_list) {
            HashMap<String, String> stringObjectHashMap = new HashMap<>(16);
            stringObjectHashMap.put("report_id", reportListBean.recordId);
            stringObjectHashMap.put("report_url", reportListBean.report_url);
            stringObjectHashMap.put("report_name", reportListBean.report_name);
            objects.add(stringObjectHashMap);
        }
        String s = JsonUtil.objectToJsonString(objects);
        // Evaluates to 2 when the report's ID card equals the stored user ID card, otherwise 1.
        int depType = mReport.idcard.equals(UserPreference.getInstance().getsUserIdCard()) ? 2 : 1;
        OKGO.<BaseDataBean>post(OpenApiUserUrls.API_APPLY_FOR_EXPLAIN)
                .params("orgid", UserPreference.getInstance().getsHospitalId())  // 医院 ID
                .params("department_type", depType)   // 申请人与就诊人关系类型
                .params("doctor_id", bean.DoctorId)   // 解读医生ID
                .params("doctor_name", bean.DoctorName)   // 解读医生姓名
                .params("doctor_imaccount", bean.IMAccid) // 解读医生云信ID
                .params("report_list", s) // 要解读的报告列表，序列化为字符串
                .params("resident_imaccount", UserPreference.getInstance().getsImAccount()) // 就诊人云信
                .params("application_content", "患者" + UserPreference.getInstance().getsUserName() + "向您发出" + mReport.report_date + "的报告解读申请.")   // 申请说明
                .params("outpatient_number", mReport.patient_number) // 门诊号
                .params("medical_card_number", mReport.card_No) // 就诊卡号
                .params("document_record_id", mReport.report_date + "|" + UserPreference.getInstance().getsUserIdCard())
                .params("report_applicati_time", mReport.report_date) // 报告申请时间，使用报告日期
                .execute(new JsonNoEncryptionCallback<BaseDataBean>() {
                    @Override
                    public void onSuccess(final Response<BaseDataBean> response) {
                        ToastUtils.showCenterToast(response.body().errormessage);
                        // Closes the outpatient screen as well, then this one.
                        ActivityUtils.finishActivity(OutpatientActivity.class);
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onError(final Response<BaseDataBean> response) {
                        super.onError(response);
                        hideLoading();
                        ToastUtils.showCenterToast(response.getException().getMessage());
                        finish();
                    }
                });
    }
}
