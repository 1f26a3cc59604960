/*
 * Shows the doctors for the city code stored in UserPreference. onCreate sets up the title bar and
 * an empty list, then posts the area code and fills the adapter from the response. A tap on a row
 * goes through mDoctorItemClick, which is read at click time, so a subclass or caller that swaps
 * it with setDoctorItemClick after onCreate still changes what a tap does. By default a tap opens
 * the doctor detail with the row's DoctorId and DepartmentName.
 */
package com.dalmetro.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.dalmetro.user.ui.CardJumpEventCms;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.bar.OnTitleBarListener;
import com.core.opsrc.bar.TitleBarCustom;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询：按所选城市列出医生，点击默认打开医生详情。
 * SelectDoctorActivity 继承本页，改标题并用 setDoctorItemClick 换掉点击行为。
 */
public class OnlineConsultantActivity extends BaseFastActivity {

    /**
     * 在 onCreate 中赋值，子类在 super.onCreate 之后使用
     */
    protected TitleBarCustom mTitleBarCustom;
    /**
     * Default click action. setDoctorItemClick replaces it outright and never combines it with a
     * new handler.
     */
    private DoctorItemClick mDoctorItemClick = (activity, bean) ->
            CardJumpEventCms.openDoctorInfo(activity, bean.DoctorId, bean.DepartmentName);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_consultant);
        mTitleBarCustom = findViewById(R.id.tb_online_consultant);
        // A subclass can overwrite this title after super.onCreate returns, because the field is
        // already assigned by then.
        mTitleBarCustom.setTitle("在线咨询");
        mTitleBarCustom.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        RecyclerView rvDoctor = findViewById(R.id.rv_online_consultant);
        rvDoctor.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the page renders before the request answers.
        // item_screen_list, with its tv_item_title and tv_item_sub lines, is the same layout
        // SelectHospitalAdapter binds.
        BaseQuickAdapter<CustomOnlineBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<CustomOnlineBean, BaseViewHolder>(R.layout.item_screen_list, new ArrayList<>()) {
                    @Override
                    protected void convert(BaseViewHolder holder, CustomOnlineBean item) {
                        holder.setText(R.id.tv_item_title, item.DoctorName).setText(R.id.tv_item_sub, item.DepartmentName);
                    }
                };
        rvDoctor.setAdapter(adapter);
        // The bean is looked up by position in the adapter's current data, so it always matches
        // whatever setNewData last installed.
        adapter.setOnItemClickListener((a, view, position) ->
                mDoctorItemClick.onDoctorClick(getBaseActivity(), adapter.getData().get(position)));
        // Both callbacks below call hideLoading, so every request outcome clears the spinner.
        showLoading();
        OKGO.<BaseDataBean<List<CustomOnlineBean>>>post(OpenApiUserUrls.API_GET_DOCLISTINFOBYAREACODE)
                .params("area_code", UserPreference.getInstance().getsChooseCityCode())
                .execute(new JsonCallback<BaseDataBean<List<CustomOnlineBean>>>() {
                    @Override
                    public void onSuccess(Response<BaseDataBean<List<CustomOnlineBean>>> response) {
                        hideLoading();
                        // Replaces the whole list with the data field of the response body.
                        adapter.setNewData(response.body().data);
                    }

                    @Override
                    public void onError(Response<BaseDataBean<List<CustomOnlineBean>>> response) {
                        super.onError(response);
                        hideLoading();
                        // Shows the exception's message as a toast and leaves the list empty.
                        ToastUtils.showCenterToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Takes effect for every later tap, because the click lambda reads this field on each click
     * rather than capturing it once.
     */
    public void setDoctorItemClick(DoctorItemClick doctorItemClick) {
        mDoctorItemClick = doctorItemClick;
    }

    /**
     * Receives the hosting activity as a BaseActivity so the handler can open pages from it.
     */
    public interface DoctorItemClick {
        void onDoctorClick(BaseActivity activity, CustomOnlineBean bean);
    }

    /**
     * 医生列表条目
     */
    public static class CustomOnlineBean {
        public String DoctorName;
        public String DoctorId;
        public String IMAccid;
        public String DepartmentName;
    }
}
