/*
 * Shows the account deletion page. The submit button shows a toast saying the request was
 * submitted and then closes the screen. The title bar's left action also closes it, while its
 * title and right actions do nothing. No request is sent and no presenter is involved.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.bar.OnTitleBarListener;
import com.core.opsrc.bar.TitleBarCustom;
import com.rendanix.user.R;

public class DeleteAccountActivityActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        findViewById(R.id.btn_submit_logout_apply).setOnClickListener(view -> {
            ToastUtils.showCenterToast("您的注销帐号申请已提交!");
            finish();
        });
        TitleBarCustom titleBarCustom = findViewById(R.id.title_loginout_account);
        titleBarCustom.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
