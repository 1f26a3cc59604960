/*
 * Shows a plain screen for the community page: it inflates activity_plain_screen, sets the title
 * on the max title bar and makes its back control close the page.
 */
package com.dalmetro.kampong.activity;

import android.os.Bundle;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.rendanix.user.R;

/**
 * 妈妈社区
 */
public class KampongMainActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("妈妈社区");
        titleBar.setOnBackClick(v -> finish());
    }
}
