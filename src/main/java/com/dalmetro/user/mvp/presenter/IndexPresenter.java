/*
 * Drives the home screen. requestIndex loads the home-card payload, from cache first and then from
 * the network, stores the archiving hospital id and gives the view two item lists built from that
 * payload. scanQR opens the scanner and joins the group named in the scanned code. getKeyWord
 * refreshes the sensitive-word table in the local database when a non-empty time span has passed
 * since the last update. addKeyWordIntercept then loads those words into the shared SensitiveUtils
 * filter. The index callbacks check getView() for null, because results can arrive after the view
 * has detached.
 */
package com.dalmetro.user.mvp.presenter;

import com.dalmetro.user.bean.IndexMultipleItemBean;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.db.bean.SensitiveWord;
import com.dalmetro.user.libdev.db.dao.SensitiveWordDao;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.SensitiveBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.activity.ScanQrActivity;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IIndexContract;
import com.dalmetro.user.network.bean.IndexCardBean;
import com.dalmetro.user.utils.CmsBaseServerUtils;
import com.dalmetro.user.utils.CmsUtils;
import com.core.libcommon.base.BasePresenter;
import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.TimeUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.cache.CacheMode;
import com.core.opsrc.okgo.model.Response;
import com.core.opsrc.okgo.request.PostRequest;
import com.core.opsrc.sensi.utils.SensitiveUtils;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamJoinActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IndexPresenter extends BasePresenter<IIndexContract.View>
        implements IIndexContract.Presenter {

    //首次加载标志位
    private boolean isFirstLoad = false;

    @Override
    public void requestIndex() {
        // FIRST_CACHE_THEN_REQUEST first delivers any response stored under the key
        // "IndexPresenter" through onCacheSuccess, then issues the network request, whose result
        // arrives in onSuccess.
        PostRequest<BaseDataBean<IndexCardBean>> postRequest = OKGO.<BaseDataBean<IndexCardBean>>post(OpenApiUserUrls.API_GET_USER_HOME_CARD)
                .cacheKey("IndexPresenter")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        postRequest.execute(new JsonCallback<BaseDataBean<IndexCardBean>>() {
            @Override
            public void onSuccess(Response<BaseDataBean<IndexCardBean>> response) {

                // The saved hospital id changes only when archiving_hospital is present; otherwise
                // the id saved earlier is kept.
                if (response.body().data != null && response.body().data.archiving_hospital != null) {
                    UserPreference.getInstance().setsHospitalId(String.valueOf(response.body().data.archiving_hospital.hospital_id));
                }
                buildData(response.body().data);
                // This is set for cached and network responses alike, because onCacheSuccess
                // routes through this method.
                isFirstLoad = true;
            }

            @Override
            public void onCacheSuccess(Response<BaseDataBean<IndexCardBean>> response) {
                // Only the first cached response is forwarded, and it sets isFirstLoad itself by
                // going through onSuccess.
                if (!isFirstLoad) {
                    onSuccess(response);
                }
            }

            @Override
            public void onError(Response<BaseDataBean<IndexCardBean>> response) {
                super.onError(response);
                // The exception message is toasted, then the view is told the load failed, with
                // all three data arguments null.
                ToastUtils.showCenterToast(response.getException().getMessage());
                //加载失败
                if (getView() != null) {
                    getView().onResponseIndexResult(false, null, null, null);
                }
            }
        });
    }

    /**
     * 扫一扫
     * 调用 ScanQrActivity，通过返回的值进入群聊
     */
    @Override
    public void scanQR() {
        // getView() is used here without a null check, so scanQR should only be called while the
        // view is attached.
        getView().getBaseActivity().startActivityEx(ScanQrActivity.class);
        ScanQrActivity.setScanCallBackResult(new ScanQrActivity.ScanCallBackResult() {
            @Override
            public void onSucceed(String remark) {
                //解析 scanResult 成功，获取 groupId
                String groupId = JsonUtil.findFirstValue(remark, "groupId");
                // Scanned text that yields no groupId value, empty or missing, only shows a toast;
                // a non-empty value opens the team join screen for that id.
                if (StringUtils.isEmpty(groupId)) {
                    ToastUtils.showCenterToast("扫一扫专为[慧孕育]而生 ☺");
                } else {
                    AdvancedTeamJoinActivity.start(getView().getBaseActivity(), groupId);
                }
            }

            // Scan failures are ignored: there is no toast and no view callback.
            @Override
            public void onError(String remark) {
            }
        });
    }

    /**
     * 构造数据
     *
     * @param indexCardBean list bean
     */
    private void buildData(IndexCardBean indexCardBean) {
        // Both list builders read the same bean, and both lists go to the view together with the
        // raw bean.
        List<IndexMultipleItemBean> cmsBeanList = CmsUtils.buildData(indexCardBean);
        List<IndexMultipleItemBean> cmsBeanBaseList = CmsBaseServerUtils.buildData(indexCardBean);
        if (getView() != null) {
            getView().onResponseIndexResult(true, cmsBeanList, cmsBeanBaseList, indexCardBean);
        }

    }

    /**
     * 获取敏感词汇
     */
    public void getKeyWord() {

        // getFitTimeSpan gives the span between the saved last-update time and now at precision 1.
        // days is the text before 天, so "3天" yields "3"; it stays "-1" when the span is empty or
        // has no 天.
        String time = TimeUtils.getFitTimeSpan(UserPreference.getInstance().getSensitiveUpDateTime(),
                TimeUtils.millis2String(TimeUtils.getNowTimeMills()), 1);
        String days = "-1";
        if (!StringUtils.isEmpty(time) && time.contains("天")) {
            days = time.substring(0, time.indexOf("天"));
        }
        // The DAO is fetched once and captured by every callback below, so they all work on the
        // same sensitive-word table.
        SensitiveWordDao mSensitiveWordDao = HomeDbWrapper
                .getmDaoSession().getSensitiveWordDao();
        //时间跨度为空时读取本地词库，否则从服务端更新
        if (!StringUtils.isEmpty(time) || Integer.parseInt(days) >= 1) {

            // The || in the test short-circuits. Any non-empty span fetches from the server, and
            // parseInt only runs when the span is empty, where days is still "-1" and the test
            // fails, so an empty span reads the local table. REQUEST_FAILED_READ_CACHE tries the
            // network first and falls back to the cached response, which onCacheSuccess processes
            // like a fresh one.
            PostRequest<SensitiveBean> postRequest = OKGO.<SensitiveBean>post(OpenApiUserUrls.API_GET_THESAURUS)
                    .cacheKey(OpenApiUserUrls.API_GET_THESAURUS)
                    .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);

            postRequest.execute(new JsonCallback<SensitiveBean>() {
                @Override
                public void onSuccess(Response<SensitiveBean> response) {
                    // The table is emptied on the callback's thread before the background insert
                    // is scheduled. It stays empty until that insert finishes, and stays empty if
                    // the insert fails.
                    mSensitiveWordDao.deleteAll();
                    List<SensitiveBean.DataBean.ItemBean> item = response.body().data.item;
                    Observable.just(item).subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .map(new Func1<List<SensitiveBean.DataBean.ItemBean>, Boolean>() {
                                @Override
                                public Boolean call(List<SensitiveBean.DataBean.ItemBean> list) {
                                    LogUtils.e("qqz>>>>>>>>", "开始插入");
                                    long beginTimeMillis = System.currentTimeMillis();
                                    List<SensitiveWord> sensitiveWordList = new ArrayList<>();
                                    // This loop walks the captured item list, which is the same
                                    // object the stream emits as list; each thesaurus_name becomes
                                    // one SensitiveWord row.
                                    for (SensitiveBean.DataBean.ItemBean itemBean : item) {
                                        SensitiveWord sensitiveWord = new SensitiveWord();
                                        sensitiveWord.setKeyWord(itemBean.thesaurus_name);
                                        sensitiveWordList.add(sensitiveWord);
                                    }
                                    // The whole batch is written in one transaction, so a failure
                                    // rolls back all rows instead of leaving a partial list.
                                    mSensitiveWordDao.insertOrReplaceInTx(sensitiveWordList);
                                    //清除session中的对象，这时候以后再去实例化对象，就相当于从数据库查询的，就不是同一个对象了
                                    mSensitiveWordDao.detachAll();
                                    LogUtils.e("qqz>>>>>>>>", "插入完成", ((System.currentTimeMillis() - beginTimeMillis) / 60L));
                                    // The update time is saved only after the insert succeeds, so
                                    // a failed insert keeps the old time and the next getKeyWord
                                    // call fetches again.
                                    UserPreference.getInstance().setSensitiveUpDateTime(TimeUtils.millis2String(TimeUtils.getNowTimeMills()));
                                    return true;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                LogUtils.e("qqz>>>>>>>开始装载...");
                                // Back on the main thread the table is reread and pushed into the
                                // filter; after detachAll, the reread rows are new objects.
                                List<SensitiveWord> database = mSensitiveWordDao.loadAll();
                                addKeyWordIntercept(database);
                            }, error -> {
                                LogUtils.e("qqz>>>>>>>>", "插入失败", error.getMessage());
                            });

                }

                @Override
                public void onCacheSuccess(Response<SensitiveBean> response) {
                    // A cached thesaurus replaces the table the same way a network one does.
                    onSuccess(response);
                }

                @Override
                public void onError(Response<SensitiveBean> response) {
                    super.onError(response);
                    // When both network and cache fail, whatever rows are already stored are
                    // loaded into the filter.
                    List<SensitiveWord> database = mSensitiveWordDao.loadAll();
                    addKeyWordIntercept(database);
                }
            });
        } else {
            List<SensitiveWord> database = mSensitiveWordDao.loadAll();
            addKeyWordIntercept(database);
        }
    }

    /**
     * Rebuilds the SensitiveUtils word set from keyList on a background thread; the outcome is
     * only logged, on the main thread.
     */
    public void addKeyWordIntercept(List<SensitiveWord> keyList) {
        Observable.just(keyList).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .map(new Func1<List<SensitiveWord>, Boolean>() {
                    @Override
                    public Boolean call(List<SensitiveWord> list) {
                        // An empty list leaves the words already loaded in the filter untouched.
                        // Otherwise the set is cleared and rebuilt, skipping words shorter than
                        // two characters, so a one-character word is never added.
                        if (list.size() != 0) {
                            SensitiveUtils.getInstance().clear();
                            for (SensitiveWord sensitiveWord : list) {
                                if (sensitiveWord.keyWord.length() >= 2) {
                                    SensitiveUtils.getInstance().add(sensitiveWord.keyWord);
                                }
                            }
                        }
                        return true;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LogUtils.e("qqz>>>>添加完毕", result);
                }, error -> {
                    // Any exception, such as a row with a null keyWord, ends the stream and is
                    // only logged; words added before it stay in the filter.
                    LogUtils.e("qqz>>>>", error.getMessage());
                });
    }
}
