package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.mvp.contract.IClearCacheContract;
import com.core.libcommon.base.BasePresenter;

/**
 * 清除缓存 P层（页面自行处理，无请求）
 */
public class ClearCachePresenter extends BasePresenter<IClearCacheContract.View> implements IClearCacheContract.Presenter {
}
