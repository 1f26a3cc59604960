/*
 * Lists the user's saved articles and lets each row be shared, deleted or opened. initView sets up
 * an empty adapter and asks MyFavoritePresenter for the list. responseMyFavoriteResult fills the
 * list, and responseMyCancelFavoriteResult removes a row once the delete request succeeds. Row
 * clicks are told apart by the id of the child view that was tapped.
 */
package com.dalmetro.user.ui.activity;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.MyCollectBean;
import com.dalmetro.user.libdev.ui.adapter.MyFavoriteAdapter;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.ShareUtils;
import com.dalmetro.user.mvp.contract.ImyFavoriteContract;
import com.dalmetro.user.mvp.presenter.MyFavoritePresenter;
import com.dalmetro.user.router.AppRouter;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseMvpFastActivity<ImyFavoriteContract.View, MyFavoritePresenter> implements ImyFavoriteContract.View {

    private RecyclerView mRecyclerView;
    private MyFavoriteAdapter mMyFavoriteAdapter;

    @Override
    protected void initView() {
        TitleImageMaxViewBar titleImageMaxViewBar = findViewById(R.id.tv_max_title_my_favorite);
        titleImageMaxViewBar.setTitle("我的收藏");
        titleImageMaxViewBar.setTitleColor("#333333");
        titleImageMaxViewBar.setOnBackClick(v -> finish());

        mRecyclerView = findViewById(R.id.srv_delete);

        // Starts with an empty list so the screen can show before data arrives; setNewData later
        // replaces the contents.
        mMyFavoriteAdapter = new MyFavoriteAdapter(new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mMyFavoriteAdapter);

        mMyFavoriteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row's bean is read from the adapter's current data at the clicked position.
            MyCollectBean.ListsBean mCollect = (MyCollectBean.ListsBean) adapter.getData().get(position);
            if (view.getId() == R.id.tv_slide_share) {
                // The stored link is decoded before it is shared, with a fixed text as the share's
                // second argument.
                ShareUtils.share(getBaseActivity(), mCollect.article_title, "慧孕育", OpenApiUserUrls.decodeUrl(mCollect.article_linkurl));
            } else if (view.getId() == R.id.tv_slide_delete) {
                showLoading();
                // The position travels with the request and comes back in the response, which
                // removes that index.
                mPresenter.requestCancelFavorite(mCollect.articleId, position);
            } else if (view.getId() == R.id.sl_slide) {
                // The stored link is decoded before the web view opens it, as it is for sharing.
                AppRouter.openWebView(OpenApiUserUrls.decodeUrl(mCollect.article_linkurl), getBaseActivity());
            }
        });
        showLoading();
        mPresenter.requestMyFavorite();
    }

    @Override
    protected MyFavoritePresenter createPresenter() {
        return new MyFavoritePresenter();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_favorite;
    }

    @Override
    public void responseMyFavoriteResult(boolean success, MyCollectBean baseDataBean) {
        hideLoading();
        if (success) {
            mMyFavoriteAdapter.setNewData(baseDataBean.Lists);
        }
        // The empty view is set after every response, success or not, so a failed load shows the
        // empty layout. The parent is passed only for layout params; with false it is not attached
        // there.
        mMyFavoriteAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.include_empty_view, (ViewGroup) mRecyclerView.getParent(), false));
    }

    @Override
    public void responseMyCancelFavoriteResult(boolean success, BaseDataBean<MyCollectBean> baseDataBean, int position) {
        hideLoading();
        if (success) {
            // The server's errormessage text is shown as the success toast.
            ToastUtils.showCenterToast(baseDataBean.errormessage);
            // Removes the row at the position captured when the delete was tapped.
            mMyFavoriteAdapter.remove(position);
        }
    }
}
