/*
 * Shows a list of index cards with an ad footer, the chosen city, and unread-message badges, and
 * turns taps on card parts into navigation to the stage, baby and hospital screens. The presenter
 * delivers cards to onResponseIndexResult. That method fills the adapter and records the baby list
 * used by the baby arrows. A second later it fires the static load listener and installs a static
 * startCallBack whose up() redraws the city and badges. Pull-to-refresh only posts an EventBus
 * update event, and the spinner stops when a result arrives. The chosen city comes back through
 * onActivityResult and is stored in UserPreference before the label is redrawn.
 */
package com.dalmetro.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmetro.user.bean.IndexMultipleItemBean;
import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.base.BaseMvpFastFragment;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.mvp.contract.IIndexContract;
import com.dalmetro.user.mvp.presenter.IndexPresenter;
import com.dalmetro.user.network.bean.ADbean;
import com.dalmetro.user.network.bean.IndexCardBean;
import com.dalmetro.user.router.AppRouter;
import com.dalmetro.user.ui.activity.BabyManageActivity;
import com.dalmetro.user.ui.activity.NewUsersSelectStateActivity;
import com.dalmetro.user.ui.activity.SelectHospitalActivity;
import com.dalmetro.user.ui.activity.SwitchTheCityActivity;
import com.dalmetro.user.ui.adapter.IndexAdapter;
import com.dalmetro.user.ui.widget.AppDialog;
import com.core.libcommon.router.RouterWrapper;
import com.core.libcommon.utils.ResUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.libcommon.utils.loader.LoaderFactory;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class MainFragmentA extends BaseMvpFastFragment<IIndexContract.View, IndexPresenter> implements IIndexContract.View {

    /**
     * Static, so it holds the last callback registered by any instance. onResponseIndexResult
     * replaces it about 1 s after each successful load; onDestroyView clears it.
     */
    public static startCallBack sStartCallBack;

    /**
     * Assigned by setCurrentCity() from the root view each time it runs, not in initView.
     */
    public TextView mCity;
    private View mRootV;
    //消息红点
    private TextView mImMessageRed;
    private TextView mMessageAppRed;
    private RecyclerView mRvView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    IndexAdapter mIndexAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Baby list taken from the first scheme card on each successful load; addBaby() reads its size
     * to decide whether the baby arrows open baby management instead of switching.
     */
    private List<IndexMultipleItemBean.CardData.BabyList> mBabyLists;
    /**
     * Static, so one listener is shared by all instances; it is fired from the delayed task posted
     * after each successful load.
     */
    static loadComplete mLoadComplete;

    /**
     * Static receiver for the baby arrows; while it is unset, the arrows do nothing unless
     * addBaby() redirects.
     */
    private static BabySwitchCallBack mBabySwitchCallBack;


    /**
     * Set to true before the due-date dialog is built and never reset here, so together with mShow
     * the dialog appears at most once per fragment instance.
     */
    private boolean isShowPopup = false;
    BasePopupView mShow = null;


    @Override
    public void initView(View mRootV) {
        // Kept for setCurrentCity(), which looks up the city label through it on every call.
        this.mRootV = mRootV;
        /**
         * 选择所在城市切换
         */
        mRootV.findViewById(R.id.rl_index_back_parent).setOnClickListener(view ->
                startActivityForResult(new Intent(getBaseActivity(), SwitchTheCityActivity.class), SwitchTheCityActivity.SELECT_CITY_REQUEST_CODE));
        mImMessageRed = mRootV.findViewById(R.id.tv_fragment_a_message_red);
        mMessageAppRed = mRootV.findViewById(R.id.tv_fragment_app_index_message_red);
        mRootV.findViewById(R.id.iv_index_bg_parent).setOnClickListener(v -> {

        });
        mRootV.findViewById(R.id.iv_index_scan_qr).setOnClickListener(v ->
                RouterWrapper.Companion.routerJump("router.app.open-sense—time").go(getBaseActivity()));

        // Must run after mRootV is set above, because it finds the refresh layout and the list
        // through it.
        initIndexAdapter();
    }

    @Override
    public void initData() {
        super.initData();
        mPresenter.getKeyWord();
    }


    /**
     * Badge rule: a nonzero P2P count shows the numbered badge whether or not app messages exist,
     * and the plain app dot shows only when P2P is zero and the app count is not. For example
     * p2p=3, app=5 shows "3" and keeps the app dot hidden, while p2p=0, app=2 shows only the dot.
     * The null check skips all of this before initView has found the views.
     */
    public void setMessageRed() {

        if (mImMessageRed != null) {
            // Both badges are hidden first, so each branch below only has to turn one on.
            mMessageAppRed.setVisibility(View.INVISIBLE);
            mImMessageRed.setVisibility(View.INVISIBLE);
            int p2PMessageCount = DynamicValue.getP2PMessageCount();
            int appMessageCount = DynamicValue.getAppMessageCount();
            if (appMessageCount != 0 && p2PMessageCount != 0) {
                mImMessageRed.setText(String.valueOf(p2PMessageCount));
                mImMessageRed.setVisibility(View.VISIBLE);
            } else if (p2PMessageCount != 0) {
                mImMessageRed.setText(String.valueOf(p2PMessageCount));
                mImMessageRed.setVisibility(View.VISIBLE);
            } else if (appMessageCount != 0) {
                mMessageAppRed.setVisibility(View.VISIBLE);
            } else {
                mMessageAppRed.setVisibility(View.INVISIBLE);

                mImMessageRed.setVisibility(View.INVISIBLE);
            }
            // Rebinds every card; mIndexAdapter exists here because initView creates it in the
            // same pass that finds the badge views checked above.
            mIndexAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void loadData(boolean isTopLoad) {
        super.loadData(isTopLoad);

        // Skeleton placeholders are shown only on a top load; onResponseIndexResult hides them
        // again.
        if (isTopLoad) {
            showLoadSkeletonRv(mRvView, mIndexAdapter, 0);
        }
        setCurrentCity();
        setMessageRed();

    }

    private void initIndexAdapter() {

        mSwipeRefreshLayout = mRootV.findViewById(R.id.sr_a_pull_refresh);


        mSwipeRefreshLayout.setColorSchemeColors(ResUtils.getColor(R.color.left_ball_colors));
        // Refresh is delegated through an EventBus event with code 3, so the spinner keeps turning
        // until onResponseIndexResult stops it.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            EventBus.getDefault().post(new MessageEventUpdate(3));
        });

        mRvView = mRootV.findViewById(R.id.rv_main_a_recycle_view);
        // Starts empty; onResponseIndexResult replaces its data with setNewData.
        mIndexAdapter = new IndexAdapter(new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(getContext());

        mRvView.setLayoutManager(linearLayoutManager);
        mRvView.setAdapter(mIndexAdapter);
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter adds it as the footer.
        View footerView = getLayoutInflater().inflate(R.layout.item_empty_view, (ViewGroup) mRvView.getParent(), false);
        ImageView ivAdImage = footerView.findViewById(R.id.iv_ad_image);
        // 把脚标设置到表格的脚
        mIndexAdapter.setFooterView(footerView);
        //加载广告
        loadAd(ivAdImage);

        // Every child tap is ignored until AppDialog reports approval.
        mIndexAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //是否通过审批
            if (!AppDialog.getInstance(getBaseActivity()).isApprove()) {
                return;
            }
            // The position indexes the adapter data, so the cast expects every item to be an
            // IndexMultipleItemBean.
            IndexMultipleItemBean item = (IndexMultipleItemBean) adapter.getData().get(position);
            int id = view.getId();
            // The state card opens the stage selector with the current stage name, the stage
            // number and initiative=true.
            if (id == R.id.ll_change_user_state) {
                String pregStageName = item.mCardData.pregStageName;
                Bundle bundle = new Bundle();
                bundle.putString("currentState", pregStageName);
                bundle.putInt("preg_stage", item.mCardData.preg_stage);
                bundle.putBoolean("initiative", true);
                startActivityEx(
                        NewUsersSelectStateActivity.class, bundle
                );
            }
            else
            //孕期上下切换
            {
                // The pregnancy arrows only show a fixed toast and never change the card.
                if (view.getId() == R.id.iv_pregnancy_previous) {
                    ToastUtils.showCenterToast("暂无更多");
                }
                if (view.getId() == R.id.iv_pregnancy_next) {
                    ToastUtils.showCenterToast("暂无更多");
                }
                //宝宝上下切换
                if (view.getId() == R.id.ll_baby_previous) {
                    // With exactly one baby, this opens baby management and ends the tap handling
                    // before the switch callback is reached.
                    if (addBaby())
                        return;
                    if (mBabySwitchCallBack != null) {
                        mBabySwitchCallBack.previous();
                    }
                }
                if (view.getId() == R.id.ll_baby_next) {
                    if (addBaby())
                        return;
                    if (mBabySwitchCallBack != null) {
                        mBabySwitchCallBack.onNext();
                    }
                }
            }
            //宝宝界面点击相关事件
            if (view.getId() == R.id.ll_baby_not_info_sync ||
                    view.getId() == R.id.tv_index_baby_manage_click) {
                startActivityEx(
                        BabyManageActivity.class
                );
            }
            //选择医院
            if (view.getId() == R.id.tv_recommend_hospital_title || view.getId() == R.id.tv_index_select_hospital) {
                // The hospital name comes from the tapped item's CreateTab and is passed to the
                // hospital picker.
                IndexMultipleItemBean.CreateTab mCreateTab = item.mCreateTab;
                //跳转带参
                Bundle bundle = new Bundle();
                //名称
                bundle.putString("hospitalName", mCreateTab.hospitalName);
                startActivityEx(
                        SelectHospitalActivity.class, bundle
                );
            }
        });

    }

    /**
     * Requests ads for region 1 and binds only the first entry: its image goes into the footer,
     * and a tap on it opens its link in a web view. Any exception while binding, such as from an
     * empty or null list, is swallowed and leaves the footer image unset.
     */
    private void loadAd(ImageView ivAdImage) {
        OKGO.<ADbean>post(OpenApiUserUrls.API_GET_ADVERTISEMENT)
                .params("region", "1")
                .execute(new JsonCallback<ADbean>() {
                    @Override
                    public void onSuccess(Response<ADbean> response) {
                        List<ADbean.DataBean> data = response.body().data;
                        try {
                            LoaderFactory.getILoader().loadNet(ivAdImage, data.get(0).img_url);

                            ivAdImage.setOnClickListener(v -> {
                                // Reads data.get(0) at tap time from the list captured when the
                                // request succeeded.
                                AppRouter.openWebView(data.get(0).advertising_url,
                                        getBaseActivity(),
                                        "true",
                                        "true");
                            });
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<ADbean> response) {
                        super.onError(response);
                    }
                });
    }


    //当前宝宝信息是否有数据
    private boolean addBaby() {
        // Returns true only for a list of exactly one baby; a null list, an empty list or a list
        // of two or more returns false, so switching goes ahead.
        if (mBabyLists != null && mBabyLists.size() == 1) {
            startActivityEx(
                    BabyManageActivity.class
            );
            return true;
        }
        return false;
    }

    /**
     * 回调方法，从第二个页面回来的时候会执行这个方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results only reach super.
        if (resultCode == Activity.RESULT_OK && requestCode == SwitchTheCityActivity.SELECT_CITY_REQUEST_CODE) {
            String currentCityName = data.getStringExtra("selectedCity");
            String currentCityCode = data.getStringExtra("selectedCode");
            // Stored before the redraw, because setCurrentCity reads the name from UserPreference,
            // not from the intent.
            UserPreference.getInstance().setsChooseCity(currentCityName);
            UserPreference.getInstance().setsChooseCityCode(currentCityCode);
            setCurrentCity();
        }
    }


    private void setCurrentCity() {
        mCity = mRootV.findViewById(R.id.tv_index_current_location);
        setCurrentCity(mCity);
    }

    public void setCurrentCity(TextView city) {

        String currentCityName = UserPreference.getInstance().getsChooseCity();
        // An empty stored city leaves the label's current text unchanged.
        if (!StringUtils.isEmpty(currentCityName) && city != null) {
            city.setText(currentCityName);
        }
    }


    @Override
    protected IndexPresenter createPresenter() {
        return new IndexPresenter();
    }


    @Override
    public void onResponseIndexResult(boolean result,
                                      List<IndexMultipleItemBean> scheme,
                                      List<IndexMultipleItemBean> data,
                                      IndexCardBean indexCardBean) {
        // The spinner and skeleton are cleared before the result is checked, so a failed load also
        // ends the loading UI.
        mSwipeRefreshLayout.setRefreshing(false);
        hindLoadSkeletonRv();

        if (result) {
            //记录宝宝列表
            try {
                // A null scheme, an empty list or a card without data throws here and is ignored,
                // which keeps the previous baby list.
                mBabyLists = scheme.get(0).mCardData.mBabyLists;
            } catch (Exception e) {
            }

            mIndexAdapter.setNewData(scheme);
            // Runs after 1000 ms on the calling thread's Looper; each successful load posts
            // another such task, which fires the listener and replaces the static callback again.
            new Handler().postDelayed(() -> {
                if (mLoadComplete != null)
                    mLoadComplete.loaded();
                setStartCallBack(new startCallBack() {
                    @Override
                    public void up() {
                        setCurrentCity();
                        setMessageRed();
                    }

                    @Override
                    public void down() {
                    }
                });
            }, 1000);

            // indexCardBean is read only on success, and the dialog below is guarded by mShow and
            // isShowPopup.
            if (indexCardBean.expected_date_complete) {
                if (mShow == null && !isShowPopup) {
                    isShowPopup = true;
                    mShow = new XPopup.Builder(getBaseActivity())
                            .asConfirm(
                                    "提示",
                                    "您的预产期已完结,可以切换到儿童期啦",
                                    null,
                                    "确认",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Bundle bundle = new Bundle();
                                            // Unlike the state card, this passes only the target
                                            // stage name, without preg_stage or initiative.
                                            bundle.putString("currentState", "儿童期");
                                            startActivityEx(
                                                    NewUsersSelectStateActivity.class, bundle
                                            );
                                        }
                                    },
                                    null,
                                    true).show();
                }
            }
        }
    }


    /**
     * Overwrites any earlier listener, since one static field serves all instances.
     */
    public static void setLoadComplete(loadComplete listener) {
        mLoadComplete = listener;
    }

    public interface loadComplete {
        void loaded();
    }

    /**
     * Overwrites any earlier receiver; the baby arrows call whichever was set last.
     */
    public static void setBabySwitchCallBack(BabySwitchCallBack babySwitchCallBack) {
        mBabySwitchCallBack = babySwitchCallBack;
    }

    public interface BabySwitchCallBack {
        void previous();

        void onNext();
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_a;
    }


    /**
     * 滚动到列表底部
     */
    public void rollView() {
        // Targets getItemCount() - 1, the last row the adapter reports.
        linearLayoutManager.scrollToPosition(mIndexAdapter.getItemCount() - 1);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback holds this fragment and its views.
        setStartCallBack(null);
    }

    public static void setStartCallBack(startCallBack startCallBack) {
        MainFragmentA.sStartCallBack = startCallBack;
    }

    public interface startCallBack {
        void up();

        void down();
    }
}
