/*
 * Base for MVP fragments. The layout is inflated in onCreateView. onViewCreated then creates and
 * attaches the presenter, runs initView and initData, and registers with the default EventBus if
 * any public method carries @Subscribe. Loading follows visibility: onResume while shown and
 * onHiddenChanged to visible both call lazyLoad, which passes true only the first time.
 * onDestroyView unregisters and detaches, so each new view gets a fresh presenter.
 */
package com.dalmetro.user.libdev.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.base.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * MVP Fragment 基类：懒加载 loadData(true) 首次可见，之后每次重新可见 loadData(false)。
 * 有 @Subscribe 方法的子类自动注册 EventBus。
 */
public abstract class BaseMvpFastFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment implements BaseView {

    public P mPresenter;
    /**
     * Set on the first lazyLoad and never reset, even when the view is rebuilt.
     */
    private boolean mLoaded = false;
    /**
     * Remembers the registration, so onDestroyView unregisters only what was registered.
     */
    private boolean mSubscriber = false;

    public abstract int setContentView();

    protected abstract P createPresenter();

    public abstract void initView(View rootView);

    public void initData() {
    }

    public void loadData(boolean firstOrTopLoad) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        initView(view);
        initData();
        // getMethods lists only public methods, inherited ones included, so a non-public
        // @Subscribe method does not trigger registration.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                mSubscriber = true;
                EventBus.getDefault().register(this);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // Example: the first resume gives loadData(true); hiding and showing again gives
        // loadData(false), and so does every later resume while visible.
        boolean first = !mLoaded;
        mLoaded = true;
        loadData(first);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscriber) {
            EventBus.getDefault().unregister(this);
            mSubscriber = false;
        }
        // mPresenter keeps the detached instance until the next onViewCreated replaces it.
        mPresenter.detachView();
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity, and returns null
        // when the fragment is detached.
        return (BaseActivity) getActivity();
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void hideLoading() {
        getBaseActivity().hideLoading();
    }

    public void startActivityEx(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivityEx(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 子 Fragment：未添加则添加，否则显示；异步提交
     */
    public void showFragment(int containerId, Fragment fragment) {
        if (fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            // Uses the child manager, so containerId must lie inside this fragment's own view.
            getChildFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    public void showLoadSkeletonRv(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int count) {
        recyclerView.setAdapter(adapter);
    }

    public void hindLoadSkeletonRv() {
    }
}
