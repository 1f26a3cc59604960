package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.mvp.contract.ISettingContract;
import com.core.libcommon.base.BasePresenter;

/**
 * 设置 P层（页面自行处理，无请求）
 */
public class SettingPresenter extends BasePresenter<ISettingContract.View> implements ISettingContract.Presenter {
}
