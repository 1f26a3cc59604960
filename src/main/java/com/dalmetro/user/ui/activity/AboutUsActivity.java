/*
 * Shows a static About page whose text line joins the app_name resource and
 * BuildConfig.VERSION_NAME on two lines, with a title bar whose back button closes the screen.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.rendanix.user.BuildConfig;
import com.rendanix.user.R;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views come from this layout, so it must be set before the findViewById calls below.
        setContentView(R.layout.activity_about_us);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("关于我们");
        titleBar.setOnBackClick(v -> finish());
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + "\n版本 " + BuildConfig.VERSION_NAME);
    }
}
