/*
 * Shows a plain screen titled 班级文件 whose back button finishes the activity; it reads no extras and
 * loads no data.
 */
package com.dalmetro.user.libdev.ui.activity;

import android.os.Bundle;

import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;

/**
 * 班级文件
 */
public class UserGroupClassFileActivity extends BaseFastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_group_class_file);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tv_class_file_title);
        titleBar.setTitle("班级文件");
        // Back finishes the activity directly.
        titleBar.setOnBackClick(v -> finish());
    }
}
