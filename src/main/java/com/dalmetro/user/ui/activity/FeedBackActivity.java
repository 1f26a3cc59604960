/*
 * Collects free-text feedback in the shared edit-and-submit layout and posts it with the stored
 * phone number. Blank input is stopped locally before any request, a success shows the server's
 * message and closes the screen, and a failure keeps the screen open so the text can be sent
 * again.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_submit);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("意见反馈");
        titleBar.setOnBackClick(v -> finish());
        EditText etContent = findViewById(R.id.et_edit_content);
        etContent.setHint("请输入您的意见或建议");
        // The text is read at click time, so whatever is typed when the button is pressed is what
        // gets sent.
        findViewById(R.id.btn_edit_submit).setOnClickListener(v -> {
            // Trimmed first, so input of only spaces or newlines counts as empty and is rejected
            // below.
            String content = etContent.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showCenterToast("请输入反馈内容");
                return;
            }
            // From here the spinner stays up until one of the two callbacks runs hideLoading.
            showLoading();
            // Sends the trimmed content under "content" with the phone number as "account_name";
            // no token is included.
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_SETING_MINE_OPINION)
                    .params("account_name", UserPreference.getInstance().getPhone())
                    .params("content", content)
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // The toast shows the server's errormessage field even on success, so
                            // its wording comes from the server.
                            ToastUtils.showCenterToast(response.body().errormessage);
                            // Closes only after a success, so a failed send leaves the text in
                            // place for a retry.
                            finish();
                        }

                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            // The base error handling runs before the spinner is cleared and the
                            // exception message is shown.
                            super.onError(response);
                            hideLoading();
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
    }
}
