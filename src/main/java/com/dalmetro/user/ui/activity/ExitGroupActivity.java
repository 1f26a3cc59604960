/*
 * Shows an empty screen titled for leaving a group chat, using the shared plain layout; it sends
 * no request, and the back button just finishes it.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.rendanix.user.R;

/**
 * 退出群聊
 */
public class ExitGroupActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("退出群聊");
        titleBar.setOnBackClick(v -> finish());
    }
}
