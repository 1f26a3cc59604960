/*
 * Lists hospitals and switches the user's hospital. initView shows a loading skeleton and asks
 * SelectHospitalPresenter for the list, which arrives in responseHospitalListResult. Tapping a row
 * sends that hospital's hospitalPid to the presenter. responseSelectHospitalListResult then
 * toasts, posts MessageEventUpdate(3) on the default EventBus and finishes. The title depends on
 * whether a hospitalName extra was passed.
 */
package com.dalmetro.user.ui.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.mvp.contract.ISelectHospitalContract;
import com.dalmetro.user.mvp.presenter.SelectHospitalPresenter;
import com.dalmetro.user.network.bean.HospitalListBean;
import com.dalmetro.user.ui.adapter.SelectHospitalAdapter;
import com.dalmetro.user.ui.widget.TitleImageViewBar;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 选择医院页面
 */
public class SelectHospitalActivity extends BaseMvpFastActivity<ISelectHospitalContract.View, SelectHospitalPresenter>
        implements ISelectHospitalContract.View {


    private SelectHospitalAdapter mSelectHospitalAdapter;
    private RecyclerView          mRvSelectHospitalList;

    @Override
    protected int setContentView() {
        return R.layout.activity_select_hospital;
    }

    @Override
    protected void initView() {
        String hospitalName = getIntent().getStringExtra("hospitalName");
        TitleImageViewBar viewBar = findViewById(R.id.tv_switch_hospital_title_parent);
        viewBar.setTitleImageView(R.drawable.ic_title_top_bg);
        if (!StringUtils.isEmpty(hospitalName)) {
            viewBar.setTitle("切换医院");
        } else {
            viewBar.setTitle("本市医院");
        }
        viewBar.setTitleColor("#333333");
        viewBar.setOnBackClick(view -> finish());
        mRvSelectHospitalList = findViewById(R.id.rv_select_hospital_list);
        // The adapter starts with an empty list; rows arrive only through setNewData.
        mSelectHospitalAdapter = new SelectHospitalAdapter(new ArrayList<>());
        mRvSelectHospitalList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSelectHospitalList.setAdapter(mSelectHospitalAdapter);
        mSelectHospitalAdapter.setOnItemClickListener((adapter, view, position) -> {
            showLoading();
            // Reads the tapped row from the adapter's data by position, so it matches the list
            // last set.
            HospitalListBean.DataBean dataBean = (HospitalListBean.DataBean) adapter.getData().get(position);
            mPresenter.requestSelectHospital(dataBean.hospitalPid);
        });

        // Placeholder shown over the list until responseHospitalListResult hides it.
        showLoadSkeleton(mRvSelectHospitalList, mSelectHospitalAdapter, 0);
        mPresenter.requestHospitalList();
    }

    @Override
    protected SelectHospitalPresenter createPresenter() {
        return new SelectHospitalPresenter();
    }

    @Override
    public void responseHospitalListResult(boolean b, List<HospitalListBean.DataBean> list) {
        hindLoadSkeleton();
        // 设置列表为空时显示的布局
        mSelectHospitalAdapter.setEmptyView(LayoutInflater.from(getBaseActivity()).inflate(R.layout.include_empty_view, (ViewGroup) mRvSelectHospitalList.getParent(), false));
        if (b) {
            mSelectHospitalAdapter.setNewData(list);
        }
    }

    @Override
    public void responseSelectHospitalListResult(boolean b, String msg) {
        hideLoading();
        // On failure only the loading is hidden; the screen stays open with no message.
        if (b) {
            ToastUtils.showCenterToast(msg);
            EventBus.getDefault().post(new MessageEventUpdate(3));
            finish();
        }
    }
}
