/*
 * Collects a text review for one doctor. The doctor arrives as a serialized DoctorInfo extra and
 * the department name as a separate string extra. The header line joins the two when present. The
 * submit button posts the account phone, doctor id, doctor name and trimmed text, and closes the
 * page only when the request succeeds.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.network.bean.DoctorInfo;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

/**
 * 给医生写评价
 */
public class WriteCommentActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_submit);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("写评价");
        titleBar.setOnBackClick(v -> finish());
        // 医生详情未加载完成时 doctorInfo 为 null
        DoctorInfo doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("doctorInfo");
        String departmentName = getIntent().getStringExtra("DepartmentName");
        TextView tvTips = findViewById(R.id.tv_edit_tips);
        tvTips.setVisibility(View.VISIBLE);
        // Each part is dropped when missing. Doctor X in department Y shows as "X  Y" with two
        // spaces, a missing doctor shows just Y, and both missing give an empty line.
        tvTips.setText((doctorInfo == null ? "" : doctorInfo.DoctorName + "  ") + (departmentName == null ? "" : departmentName));
        EditText etContent = findViewById(R.id.et_edit_content);
        etContent.setHint("请输入您对医生的评价");
        findViewById(R.id.btn_edit_submit).setOnClickListener(v -> {
            // Trimmed, so a review made only of spaces counts as empty.
            String content = etContent.getText().toString().trim();
            // Checked at click time rather than on open, so the page still opens and the user gets
            // this toast when pressing submit.
            if (doctorInfo == null) {
                ToastUtils.showCenterToast("未获取到医生信息");
                return;
            }
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showCenterToast("请输入评价内容");
                return;
            }
            // Both callbacks clear the loading state.
            showLoading();
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_SUBMIT_COMMENT_TO_DOCTOR)
                    .params("account_name", UserPreference.getInstance().getPhone())
                    .params("doctor_id", doctorInfo.DoctorId)
                    .params("doctor_name", doctorInfo.DoctorName)
                    .params("content", content)
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // Shows the server's message text, then closes the page.
                            ToastUtils.showCenterToast(response.body().errormessage);
                            finish();
                        }

                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            super.onError(response);
                            hideLoading();
                            // The page stays open, so the typed review is kept for another
                            // attempt.
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
    }
}
