package com.dalmetro.user.libdev.base;

import com.core.libcommon.base.BaseActivity;

/**
 * 非 MVP 页面的基类，子类自己 setContentView
 */
public class BaseFastActivity extends BaseActivity {
}
