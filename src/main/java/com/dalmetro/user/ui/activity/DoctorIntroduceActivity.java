/*
 * Shows a doctor's profile. initView reads the doctorId and department name from the intent, shows
 * the department as the label, requests the doctor's data and wires two radio buttons to a
 * two-page ViewPager. responseDoctorIntroduceResult stores the returned DoctorInfo, fills the
 * name, label and photo, and builds the pages from DoctorProject and DoctorExperience. The consult
 * and write-comment handlers both read the stored doctorInfo, which stays null until a successful
 * response arrives.
 */
package com.dalmetro.user.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.mvp.contract.IDoctorIntroduceContract;
import com.dalmetro.user.mvp.presenter.DoctorIntroducePresenter;
import com.dalmetro.user.network.bean.DoctorInfo;
import com.dalmetro.user.ui.CardJumpEventCms;
import com.dalmetro.user.ui.fragment.DoctorIntroducePageFragment;
import com.dalmetro.user.ui.widget.ViewPagerIndicator;
import com.core.libcommon.ui.adapter.FragmentViewPageAdapter;
import com.core.libcommon.utils.ConvertUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.libcommon.utils.loader.LoaderFactory;
import com.core.libcommon.utils.loader.Options;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详情
 */

public class DoctorIntroduceActivity extends BaseMvpFastActivity<IDoctorIntroduceContract.View, DoctorIntroducePresenter> implements IDoctorIntroduceContract.View {

    /**
     * Null until responseDoctorIntroduceResult succeeds; both click handlers read it.
     */
    private DoctorInfo doctorInfo;
    /**
     * Department name from the intent, shown as the label and forwarded to the comment screen.
     */
    private String DepartmentName;
    private ViewPager mVpDoctorItem;
    private ViewPagerIndicator mPagerIndicator;


    @Override
    protected void initView() {
        findViewById(R.id.rl_title_back_parent).setOnClickListener(view -> finish());
        String doctorId = getIntent().getStringExtra("doctorId");
        DepartmentName = getIntent().getStringExtra("DepartmentName");

        findViewById(R.id.rl_doctor_introduce_consult).setOnClickListener(view -> {
            // Tapping before the data loads, after a failed load, or for a doctor without an IM
            // account shows a toast and closes the screen instead of opening chat.
            if (doctorInfo == null || doctorInfo.IMAccid == null) {
                ToastUtils.showCenterToast("咨询帐号是空的.请检查后台管理");
                finish();
                return;
            }
            CardJumpEventCms.openIm(getBaseActivity(), doctorInfo.IMAccid);
        });

        findViewById(R.id.rl_go_to_write_comment).setOnClickListener(view -> {
            // The comment screen receives the stored doctorInfo and the department name under
            // these keys.
            Bundle bundle = new Bundle();
            bundle.putSerializable("doctorInfo",doctorInfo);
            bundle.putString("DepartmentName",DepartmentName);
            startActivityEx(WriteCommentActivity.class,bundle);
        });

        //数据获取
        showLoading();
        //标签所属科室不同
        TextView tvIntroduceTag = findViewById(R.id.tv_doctor_introduce_label);
        // Set now so the label shows before the response arrives; the response overwrites it only
        // when DoctorType is empty.
        tvIntroduceTag.setText(DepartmentName);
        mPresenter.requestDoctorIntroduce(doctorId);

        //简介
        mPagerIndicator = findViewById(R.id.doctor_indicator_circle);
        mVpDoctorItem = findViewById(R.id.vp_doctor_item_tab_layout);
        RadioGroup rgDoctorIntroduce = findViewById(R.id.rg_doctor_introduce);
        RadioButton rbDoctorIntroduceA = findViewById(R.id.rb_doctor_introduce_a);
        RadioButton rbDoctorIntroduceB = findViewById(R.id.rb_doctor_introduce_b);
        // The checked button grows to size 15 and turns bold while the other drops to 12, and the
        // pager moves to the matching page: button a to 0, button b to 1.
        rgDoctorIntroduce.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_doctor_introduce_a:
                    rbDoctorIntroduceA.setTextSize(15);
                    rbDoctorIntroduceA.setTypeface(Typeface.DEFAULT_BOLD);
                    rbDoctorIntroduceB.setTextSize(12);
                    rbDoctorIntroduceB.setTypeface(Typeface.DEFAULT);
                    mVpDoctorItem.setCurrentItem(0);
                    break;
                case R.id.rb_doctor_introduce_b:
                    rbDoctorIntroduceB.setTextSize(15);
                    rbDoctorIntroduceB.setTypeface(Typeface.DEFAULT_BOLD);
                    rbDoctorIntroduceA.setTextSize(12);
                    rbDoctorIntroduceA.setTypeface(Typeface.DEFAULT);
                    mVpDoctorItem.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        });
        // Checks the first button at start so the styles and page 0 are set before any swipe; at
        // this point the pager has no adapter yet.
        rbDoctorIntroduceA.performClick();

        // Keeps the buttons in step with swipes: page 0 checks a, and any other page checks b.
        // Clicking a radio button that is already checked leaves the group unchanged, so no change
        // event fires and the two listeners do not loop.
        mVpDoctorItem.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    rbDoctorIntroduceA.performClick();
                } else {
                    rbDoctorIntroduceB.performClick();
                }
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_doctor_introduce;
    }

    @Override
    protected DoctorIntroducePresenter createPresenter() {
        return new DoctorIntroducePresenter();
    }

    @Override
    public void responseDoctorIntroduceResult(boolean isResult, DoctorInfo doctorInfo) {
        hideLoading();
        if (isResult) {
            // Stored for the click handlers; the field is qualified because the parameter has the
            // same name.
            DoctorIntroduceActivity.this.doctorInfo=doctorInfo;
            //设置显示
            ((TextView) findViewById(R.id.tv_doctor_introduce_name)).setText(doctorInfo.DoctorName);

            // An empty DoctorType replaces the department label with a fixed unclassified text;
            // otherwise the department name stays.
            if (StringUtils.isEmpty(doctorInfo.DoctorType)) {
                TextView tvIntroduceTag = findViewById(R.id.tv_doctor_introduce_label);
                tvIntroduceTag.setText("未分类顾问");
            }
            //用户头像
            ImageView imageView = findViewById(R.id.c_iv_introduce_user_ico);
            LoaderFactory.getILoader().loadNet(imageView,
                    doctorInfo.DoctorHead,
                    new Options(R.drawable.ic_doctor_defalt, R.drawable.ic_doctor_defalt));
            //设置数据填充
            List<Fragment> fragmentList = new ArrayList<>();
            // Page 0 shows DoctorProject and page 1 shows DoctorExperience, matching buttons a and
            // b.
            fragmentList.add(DoctorIntroducePageFragment.getInstance(doctorInfo.DoctorProject));
            fragmentList.add(DoctorIntroducePageFragment.getInstance(doctorInfo.DoctorExperience));
            //适配器
            mVpDoctorItem.setAdapter(new FragmentViewPageAdapter(getSupportFragmentManager(), fragmentList));
            //指示器间距值
            mPagerIndicator.setDistance(ConvertUtils.dp2px(25));
            // The indicator spacing of 25dp is converted to pixels, and the indicator is bound to
            // the pager only after the pager has its adapter.
            mPagerIndicator.setViewPager(mVpDoctorItem);
        }
    }
}
