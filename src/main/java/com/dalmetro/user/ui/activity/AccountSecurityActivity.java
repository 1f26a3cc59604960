/*
 * Serves as a menu screen: its three rows each open their own activity (unbind, face introduction,
 * personal certificate) through startActivityEx, and the title bar's back button finishes it.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.rendanix.user.R;

/**
 * 账号与安全
 */
public class AccountSecurityActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("账号与安全");
        titleBar.setOnBackClick(v -> finish());
        // Each row only starts the next screen and passes no extras; this screen stays on the back
        // stack underneath.
        findViewById(R.id.tv_security_unbind).setOnClickListener(v -> startActivityEx(UnbindActivityActivity.class));
        findViewById(R.id.tv_security_face).setOnClickListener(v -> startActivityEx(FaceIntroduceActivity.class));
        findViewById(R.id.tv_security_certificate).setOnClickListener(v -> startActivityEx(PersonalCertificateActivity.class));
    }
}
