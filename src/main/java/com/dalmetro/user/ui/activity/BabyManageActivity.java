/*
 * Lists the user's babies and lets the user switch each baby's management flag. initView shows the
 * account's avatar, nickname and real-name state from UserPreference, sets up the list and asks
 * the presenter for it. Tapping a baby opens a confirm popup: an unmanaged baby gets an ID-card
 * prompt, and a managed baby gets a removal confirmation. Both paths send a request, and the
 * result of a management change triggers a fresh list fetch. mIsUpData records that something
 * changed, and onDestroy uses it to decide whether to post update events over EventBus.
 */
package com.dalmetro.user.ui.activity;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.network.bean.BabyManageListBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.mvp.contract.IBabyManageContract;
import com.dalmetro.user.mvp.presenter.BabyManagePresenter;
import com.dalmetro.user.ui.adapter.BabyBabyMultipleAdapter;
import com.dalmetro.user.ui.widget.PopupBabyIdCardInput;
import com.core.libcommon.utils.loader.LoaderFactory;
import com.core.libcommon.utils.loader.Options;
import com.rendanix.user.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BabyManageActivity extends BaseMvpFastActivity<IBabyManageContract.View, BabyManagePresenter> implements IBabyManageContract.View {

    private RecyclerView mRvBabyManage;
    /**
     * The adapter starts with an empty list, and responseBabyManageResult swaps in the fetched
     * data.
     */
    BabyBabyMultipleAdapter mBabyBabyMultipleAdapter;
    /**
     * Set when an ID card is submitted or a management change succeeds, and read once in
     * onDestroy.
     */
    private boolean mIsUpData = false;

    /**
     * Rotation played on mIvShowParent while a manual refresh runs; stopFresh ends it when the
     * list response arrives.
     */
    private Animation mAnimation;
    private ImageView mIvShowParent;

    @Override
    protected void initView() {
        TitleImageMaxViewBar titleImageMax = findViewById(R.id.tv_baby_manage_title);
        titleImageMax.setTitle("宝宝管理");
        titleImageMax.setTitleColor("#333333");
        //设置返回点击
        titleImageMax.setOnBackClick(view -> finish());

        //用户头像
        ImageView iv_baby_user_manage = findViewById(R.id.iv_baby_user_manage);
        // Both placeholder and error images are the default head, so an empty or failing URL still
        // shows an avatar.
        LoaderFactory.getILoader().loadNet(iv_baby_user_manage, UserPreference.getInstance().getsUserHead(), new Options(R.drawable.ic_default_user_head, R.drawable.ic_default_user_head));
        //用户昵称设置
        TextView tv_baby_manage_user_name = findViewById(R.id.tv_baby_manage_user_name);
        tv_baby_manage_user_name.setText(UserPreference.getInstance().getsUserNick());
        //获取宝宝管理列表
        mRvBabyManage = findViewById(R.id.rv_baby_manage_list);
        mBabyBabyMultipleAdapter = new BabyBabyMultipleAdapter(new ArrayList<>());
        mRvBabyManage.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvBabyManage.setAdapter(mBabyBabyMultipleAdapter);
        mBabyBabyMultipleAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is read back from the adapter's own data by position, so the position must
            // match the list currently shown.
            BabyManageListBean.DataBean babyManageBean = (BabyManageListBean.DataBean) adapter.getData().get(position);
            // Any value other than 1 counts as not yet managed and leads to the ID-card prompt;
            // exactly 1 leads to the removal confirmation.
            if (babyManageBean.is_babymanagement != 1) {
                new XPopup.Builder(getContext())
                        .asConfirm("提示",
                                "[ " + babyManageBean.name + " ]宝宝需要您补充身份证信息,才能获取档案报告,是否补充?",
                                () -> {
                                    // The popup receives the baby's record id as a string and the
                                    // baby's name. It hands back an int id, the name and the
                                    // entered ID card through the callback.
                                    PopupBabyIdCardInput popupBabyIdCardInput = new PopupBabyIdCardInput(getContext(), String.valueOf(babyManageBean.basic_persinfo_id), babyManageBean.name);
                                    new XPopup.Builder(getContext()).asCustom(popupBabyIdCardInput).show();
                                    popupBabyIdCardInput.setCallBack(new PopupCallBack() {
                                        @Override
                                        public void onSaveComplete(int babyId, String name, String IdCard) {
                                            // The flag is set on submit, before the server
                                            // answers, so leaving the screen posts the update
                                            // events even if this request fails.
                                            mIsUpData = true;
                                            mPresenter.requestAddBabyIdCard(babyId, name, IdCard);
                                        }
                                    });
                                }, () -> {
                            if (babyManageBean.is_babymanagement == 1) {
                                showLoading();
                                //已经是选中状态,说明要修改成未选中状态  is_selection=0
                                mBabyBabyMultipleAdapter.sIsSelected.put(position, false);
                                mPresenter.requestAddBabyManage(String.valueOf(babyManageBean.basic_persinfo_id), 0);
                            }
                        }).show();
            } else {

                new XPopup.Builder(getContext())
                        .asConfirm("提示",
                                "取消则会在,[我的档案]、[近期档案]不再显示该家庭成员",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (babyManageBean.is_babymanagement == 1) {
                                            showLoading();
                                            //已经是选中状态,说明要修改成未选中状态  is_selection=0
                                            mBabyBabyMultipleAdapter.sIsSelected.put(position, false);
                                            // Sending 0 asks the server to clear the flag. The
                                            // adapter's selection map for this row is set to false
                                            // just above, so the row reads as unselected before
                                            // the list reloads.
                                            mPresenter.requestAddBabyManage(String.valueOf(babyManageBean.basic_persinfo_id), 0);
                                        }
                                    }
                                }).show();
            }


        });
        //是否实名显示
        TextView tvRealName = findViewById(R.id.tv_is_real_name);
        tvRealName.setText(UserPreference.getInstance().getRealNameState());
        //刷新动画
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_refresh);
        LinearLayout llRefreshParent = findViewById(R.id.ll_refresh_parent_click);
        mIvShowParent = findViewById(R.id.iv_refresh_parent_show);
        //刷新
        llRefreshParent.setOnClickListener(view -> startRefresh());
        //数据请求
        showLoading();
        // Initial fetch; the loading shown here is hidden in responseBabyManageResult.
        mPresenter.requestBabyManage();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_baby_manage;
    }

    @Override
    protected BabyManagePresenter createPresenter() {
        return new BabyManagePresenter();
    }

    @Override
    public void responseBabyManageResult(boolean isResult, List<BabyManageListBean.DataBean> resultList) {
        // Runs for both outcomes, so the refresh animation and loading stop even when the fetch
        // fails; on failure the previous rows stay.
        stopFresh();
        hideLoading();
        if (isResult) {
            mBabyBabyMultipleAdapter.setNewData(resultList);
        }
        // The empty view is inflated against the list's parent without attaching it, and it is set
        // again after every response.
        mBabyBabyMultipleAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.include_empty_view,
                (ViewGroup) mRvBabyManage.getParent(), false));
    }

    @Override
    public void responseAddBabyManageResult(boolean isResult, String msg) {
        hideLoading();
        // Only success marks the data as changed, but the list is refetched whatever the outcome
        // so the rows match the server again.
        if (isResult) {
            mIsUpData = true;
        }
        //刷新
        mPresenter.requestBabyManage();
    }

    private void stopFresh() {
        // Resets the animation and detaches it from the icon, which ends the rotation.
        mAnimation.reset();
        mIvShowParent.clearAnimation();
    }

    private void startRefresh() {
        //刷新
        mAnimation.reset();
        mIvShowParent.clearAnimation();
        mIvShowParent.startAnimation(mAnimation);
        mPresenter.requestBabyManage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Events are posted only when an ID card was submitted or a management change succeeded
        // during this visit.
        if (mIsUpData) {
            //通知档案页面更新
            EventBus.getDefault().post(new MessageEventUpdate(3));
            EventBus.getDefault().post(new MessageEventUpdate(4));
        }
    }
}
