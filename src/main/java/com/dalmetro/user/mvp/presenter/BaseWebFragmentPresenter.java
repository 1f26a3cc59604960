package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.mvp.contract.IBaseWebFragmentContract;
import com.core.libcommon.base.BasePresenter;

/**
 * 首页知识 P层（页面自行处理，无请求）
 */
public class BaseWebFragmentPresenter extends BasePresenter<IBaseWebFragmentContract.View> implements IBaseWebFragmentContract.Presenter {
}
