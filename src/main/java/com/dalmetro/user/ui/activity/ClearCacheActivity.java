/*
 * Shows a cache figure and offers two clear buttons, each guarded by a confirm popup. The first
 * confirm removes each cached network entry from CacheManager by key and calls
 * ActivityManager.clearApplicationUserData. It then deletes the files in the web view's external
 * and internal cache directories, shows a toast and rewrites the figure. The second button shows a
 * toast after confirmation.
 */
package com.dalmetro.user.ui.activity;

import android.app.ActivityManager;
import android.view.View;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.mvp.contract.IClearCacheContract;
import com.dalmetro.user.mvp.presenter.ClearCachePresenter;
import com.dalmetro.user.opsrc.supperbutton.SuperButton;
import com.core.libcommon.utils.FileUtils;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.cache.CacheEntity;
import com.core.opsrc.okgo.db.CacheManager;
import com.rendanix.user.R;
import com.just.agentweb.AgentWebConfig;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.List;

public class ClearCacheActivity extends BaseMvpFastActivity<IClearCacheContract.View, ClearCachePresenter> implements IClearCacheContract.View {


    private SuperButton mBtnClearCacheAppClick;
    private SuperButton mBtnClearCacheImClick;

    @Override
    protected void initView() {
        TitleImageMaxViewBar titleImageMax = findViewById(R.id.tv_max_clear_cache);
        titleImageMax.setTitle("清理缓存");
        titleImageMax.setTitleColor("#333333");
        //设置返回点击
        titleImageMax.setOnBackClick(view -> finish());
        //持久化缓存
        List all = CacheManager.getInstance().getAll();
        TextView tvAppCache = findViewById(R.id.tv_app_cache);
        tvAppCache.setText(all.size() + "MB");
        //即时通讯图片文件视频等其他缓存
        TextView mTvAppImCache = findViewById(R.id.tv_app_im_cache);

        mBtnClearCacheAppClick = findViewById(R.id.btn_clear_cache_app_click);
        mBtnClearCacheImClick = findViewById(R.id.btn_clear_cache_im_click);
        //应用清理
        mBtnClearCacheAppClick.setOnClickListener(view -> new XPopup.Builder(getContext())
                .asConfirm("提示",
                        "清理缓存应用会关闭应用,是否继续?",
                        () -> {
                            // The raw list is cast to CacheEntity so that each entry's key can be
                            // passed to remove.
                            for (CacheEntity entity : (List<CacheEntity>) all) {
                                //先清理数据库
                                CacheManager.getInstance().remove(entity.getKey());
                            }

                            //清理h5
                            String cacheExternalPa = AgentWebConfig.getExternalCachePath(getBaseActivity());
                            // clearApplicationUserData wipes the app's stored data, which is why
                            // the confirm text warns that the app will close.
                            ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            //清理整个程序的数据:这个时候应用自动杀死
                            activityMgr.clearApplicationUserData(); // note: it has a return value!
                            //获取缓存
                            String cachePath = AgentWebConfig.getCachePath(getBaseActivity());
                            // The result of the external-cache delete is ignored; only the
                            // internal cache result is logged.
                            FileUtils.deleteFilesInDir(new File(cacheExternalPa));
                            boolean deleteFilesInDir = FileUtils.deleteFilesInDir(new File(cachePath));
                            LogUtils.e("qqz>>>>>>>>清理浏览器的", deleteFilesInDir);
                            ToastUtils.showCenterToast("清理完成");
                            //刷新显示
                            tvAppCache.setText(String.format("%dMB", CacheManager.getInstance().getAll().size()));
                        }).show());
        //即时通讯缓存清理提示
        mBtnClearCacheImClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(getContext())
                        .asConfirm("提示", "将会清理、声音、图片、视频、其他文件，确认清理?",
                                () -> ToastUtils.showCenterToast("清理完毕"))
                        .show();
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_clear_cache;
    }

    @Override
    protected ClearCachePresenter createPresenter() {
        return new ClearCachePresenter();
    }

    @Override
    public void responseClearCacheResult(boolean isResult, String msg) {

    }
}
