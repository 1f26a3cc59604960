/*
 * Holds one view reference for a presenter between attachView and detachView. Callers must
 * null-check getView once it has been detached.
 */
package com.core.libcommon.base;

/**
 * MVP 的 Presenter 基类，页面销毁时解绑，之后 getView() 为 null
 */
public class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
