/*
 * Lets the user edit their nickname in the shared edit-and-submit layout, pre-filled from
 * UserPreference. On submit it posts the trimmed nickname with the stored phone number and token.
 * On success it returns the new name to the calling activity as a result extra and closes, and on
 * failure it stays open with a toast.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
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
 * 修改昵称，成功后以 "userName" 返回新昵称
 */
public class ModificationUserNameActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_submit);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("修改昵称");
        titleBar.setOnBackClick(v -> finish());
        // The shared layout's field is forced to one line here, since a nickname needs no wrapping
        // text.
        EditText etNick = findViewById(R.id.et_edit_content);
        etNick.setMinLines(1);
        etNick.setSingleLine();
        etNick.setHint("请输入昵称");
        // Pre-filled with the stored nickname so the user edits the current value instead of
        // retyping it.
        etNick.setText(UserPreference.getInstance().getsUserNick());
        findViewById(R.id.btn_edit_submit).setOnClickListener(v -> {
            // Trimmed, so a value such as "  Amy " is sent and returned as "Amy"; whitespace-only
            // input becomes empty and is stopped below.
            String nick = etNick.getText().toString().trim();
            if (StringUtils.isEmpty(nick)) {
                ToastUtils.showCenterToast("请输入昵称");
                return;
            }
            showLoading();
            // The same personal-info endpoint is used by the state picker, which sends preg_stage
            // instead of nick_name.
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_MODIFY_PERSONAL_INFO)
                    .params("account_name", UserPreference.getInstance().getPhone())
                    .params("token", UserPreference.getInstance().getsToken())
                    .params("nick_name", nick)
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // The result carries the nickname as typed, not a value read back from
                            // the server, and is set only on success; a caller pressing back gets
                            // no RESULT_OK.
                            setResult(RESULT_OK, new Intent().putExtra("userName", nick));
                            finish();
                        }

                        // On failure no result is set and the screen stays open with the entered
                        // text.
                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            super.onError(response);
                            hideLoading();
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
    }
}
