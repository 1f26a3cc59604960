package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.mvp.contract.IFragmentCContract;
import com.core.libcommon.base.BasePresenter;

/**
 * 知识圈 P层（页面自行处理，无请求）
 */
public class CFragmentPresenter extends BasePresenter<IFragmentCContract.View> implements IFragmentCContract.Presenter {
}
