/*
 * On a top load, places a browser fragment in the ll_fragment_b_know container and gives it a
 * bundle that carries the url_key and isShowTitle=false entries. Loads that are not top loads, and
 * the presenter's result, do nothing here.
 */
package com.dalmetro.user.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.dalmetro.user.libdev.base.BaseMvpFastFragment;
import com.dalmetro.user.libdev.ui.activity.BaseBrowserFragment;
import com.dalmetro.user.mvp.contract.IBaseWebFragmentContract;
import com.dalmetro.user.mvp.presenter.BaseWebFragmentPresenter;
import com.rendanix.user.R;

public class MainFragmentB extends BaseMvpFastFragment<IBaseWebFragmentContract.View, BaseWebFragmentPresenter> implements IBaseWebFragmentContract.View {


    @Override
    public void initView(View mRootV) {
    }

    @Override
    public void loadData(boolean mTopLoad) {
        // Only a top load creates and shows the browser fragment; later calls with false add
        // nothing.
        if (mTopLoad) {
            Bundle bundle = new Bundle();
            showFragment(
                    R.id.ll_fragment_b_know,
                    BaseBrowserFragment.getInstance(bundle)
            );

            String url_key = "http://portal.example/mes/authorization?idCard=&name=";
            bundle.putString("url_key", url_key);
            bundle.putString("isShowTitle", "false");
        }
    }

    @Override
    public void responseBaseWebFragmentResult(boolean result, String msg) {

    }

    @Override
    protected BaseWebFragmentPresenter createPresenter() {
        return new BaseWebFragmentPresenter();
    }


    @Override
    public int setContentView() {
        return R.layout.fragment_base_web;
    }
}
