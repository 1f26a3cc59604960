/*
 * Base for MVP activities. onCreate applies the optional theme, inflates the subclass layout,
 * creates the presenter, attaches this activity as its view and then calls initView; onDestroy
 * detaches and drops the presenter. The fragment helpers wrap the support fragment manager.
 */
package com.dalmetro.user.libdev.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.base.BaseView;

/**
 * MVP 页面基类：布局、Presenter 绑定、Fragment 切换。不注册 EventBus（子类自己注册）。
 */
public abstract class BaseMvpFastActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView {

    public P mPresenter;

    protected abstract int setContentView();

    protected abstract P createPresenter();

    protected void initView() {
    }

    /**
     * 在 setContentView 之前设置主题
     */
    public void setCustomTheme() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and the layout inflation so that the theme applies to
        // the views.
        setCustomTheme();
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        // The presenter is attached before initView, so initView can already call it.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after detaching stops later calls from reaching a detached presenter
        // through it.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * 未添加则添加，否则显示；异步提交
     */
    public void showFragment(int containerId, Fragment fragment) {
        if (fragment.isAdded()) {
            // show() only works for a fragment already in this manager; a new fragment is added
            // into containerId instead.
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    public void hideFragment(Fragment fragment) {
        // 未添加的 Fragment 不隐藏，否则之后会以隐藏状态被添加
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * 骨架屏：直接设置 adapter
     */
    public void showLoadSkeleton(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int count) {
        recyclerView.setAdapter(adapter);
    }

    public void hindLoadSkeleton() {
    }
}
