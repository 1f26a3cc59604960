/*
 * Shows a ViewPager of four child fragments kept in step with a radio group, plus the same city
 * label and message badges as the index fragment. The pager adapter is built inside an Observable
 * on an io thread and set on the main thread, so the pager can stay empty for a moment after
 * initView. Checking a radio calls setCurrentItem. onPageSelected checks the matching radio, which
 * fires the radio listener again for the page already shown when that radio was not checked. The
 * chosen city returns through onActivityResult and is saved to UserPreference, then shown, and
 * loadData redraws the city and badges.
 */
package com.dalmetro.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.base.BaseMvpFastFragment;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.mvp.contract.IFragmentCContract;
import com.dalmetro.user.mvp.presenter.CFragmentPresenter;
import com.dalmetro.user.ui.activity.AppMessageMainActivity;
import com.dalmetro.user.ui.activity.SwitchTheCityActivity;
import com.dalmetro.user.ui.fragment.mom.FragmentMotherKnowledgeA;
import com.dalmetro.user.ui.fragment.mom.FragmentMotherKnowledgeB;
import com.dalmetro.user.ui.fragment.mom.FragmentMotherKnowledgeC;
import com.dalmetro.user.ui.fragment.mom.FragmentMotherKnowledgeD;
import com.core.libcommon.ui.adapter.FragmentViewPageAdapter;
import com.core.libcommon.utils.StringUtils;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragmentC extends BaseMvpFastFragment<IFragmentCContract.View, CFragmentPresenter>
        implements IFragmentCContract.View, ViewPager.OnPageChangeListener {

    private View mView;
    private TextView mMessageRed;
    private TextView mAppMessageRedMsg;


    @Override
    public void initView(View mView) {
        this.mView = mView;

        mRbYqP = mView.findViewById(R.id.rb_yq_p);
        mRbYcP = mView.findViewById(R.id.rb_yc_p);
        mRbEtP = mView.findViewById(R.id.rb_et_p);
        mRbYfJzP = mView.findViewById(R.id.rb_yf_jz_p);
        mMessageRed = mView.findViewById(R.id.tv_fragment_c_message_red);
        mAppMessageRedMsg = mView.findViewById(R.id.tv_fragment_app_c_message_red);
        mView.findViewById(R.id.iv_index_c_bg_parent).setOnClickListener(v -> {
            startActivityEx(AppMessageMainActivity.class);
        });
        //选择城市
        mCity = this.mView.findViewById(R.id.tv_index_current_location);
        // The label is hidden, yet setCurrentCity still writes the stored city into it.
        mCity.setVisibility(View.GONE);
        // The result comes back in onActivityResult below under this request code.
        mView.findViewById(R.id.rl_index_back_parent).setOnClickListener(view ->
                startActivityForResult(new Intent(getBaseActivity(), SwitchTheCityActivity.class), SwitchTheCityActivity.SELECT_CITY_REQUEST_CODE));


        ViewPager viewPage = mView.findViewById(R.id.vp_doctor_mother_knowledge);

        // The four fragments and the adapter, including the getChildFragmentManager() call, are
        // created on Schedulers.io(); only the setAdapter step runs back on the main thread.
        Observable.create((Observable.OnSubscribe<PagerAdapter>) entitySubscriber -> {
            List<Fragment> list = new ArrayList<>();
            list.add(new FragmentMotherKnowledgeA());
            list.add(new FragmentMotherKnowledgeB());
            list.add(new FragmentMotherKnowledgeC());
            list.add(new FragmentMotherKnowledgeD());
            FragmentViewPageAdapter adapter = new FragmentViewPageAdapter(getChildFragmentManager(), list);
            entitySubscriber.onNext(adapter);
            entitySubscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pagerAdapter -> {
            // Keeps one page on each side of the current one alive.
            viewPage.setOffscreenPageLimit(1);
            viewPage.setAdapter(pagerAdapter);
        });

        // Added before the adapter arrives; it reports page changes once the adapter is set.
        viewPage.addOnPageChangeListener(this);
        RadioGroup regroup = mView.findViewById(R.id.rg_fragment_c_parent);
        // Radio ids map to pages 0 to 3 in the order the four fragments were added; any other id
        // does nothing.
        regroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_yq_p:
                    viewPage.setCurrentItem(0);
                    break;
                case R.id.rb_yc_p:
                    viewPage.setCurrentItem(1);
                    break;
                case R.id.rb_et_p:
                    viewPage.setCurrentItem(2);

                    break;
                case R.id.rb_yf_jz_p:
                    viewPage.setCurrentItem(3);
                    break;
            }
        });
    }


    /**
     * These mirror pages 0 to 3 for onPageSelected and are assigned in initView.
     */
    private RadioButton mRbYqP;
    private RadioButton mRbYcP;
    private RadioButton mRbEtP;
    private RadioButton mRbYfJzP;


    /**
     * Same badge rule as the index fragment: a nonzero P2P count shows the numbered badge even
     * when app messages exist, and the app dot shows only when P2P is zero. For example p2p=0,
     * app=2 shows only the app dot, and p2p=4, app=1 shows "4". The null check skips everything
     * before initView has found the views.
     */
    public void setMessageRed() {
        if (mAppMessageRedMsg != null) {
            // Both badges are hidden first, so each branch only turns one on.
            mAppMessageRedMsg.setVisibility(View.INVISIBLE);
            mMessageRed.setVisibility(View.INVISIBLE);
            int p2PMessageCount = DynamicValue.getP2PMessageCount();
            int appMessageCount = DynamicValue.getAppMessageCount();
            if (appMessageCount != 0 && p2PMessageCount != 0) {
                mMessageRed.setText(String.valueOf(p2PMessageCount));
                mMessageRed.setVisibility(View.VISIBLE);
            } else if (p2PMessageCount != 0) {
                mMessageRed.setText(String.valueOf(p2PMessageCount));
                mMessageRed.setVisibility(View.VISIBLE);
            } else if (appMessageCount != 0) {
                mAppMessageRedMsg.setVisibility(View.VISIBLE);
            } else {
                mAppMessageRedMsg.setVisibility(View.INVISIBLE);

                mMessageRed.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void loadData(boolean mTopLoad) {
        super.loadData(mTopLoad);
        // Runs on every load, top or not, so both the city label and the badges track the current
        // stored values.
        setCurrentCity();
        setMessageRed();

    }

    @Override
    public int setContentView() {
        return R.layout.fragment_c;
    }


    @Override
    protected CFragmentPresenter createPresenter() {
        return new CFragmentPresenter();
    }

    @Override
    public void responseCResult(boolean result, String msg) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Positions outside 0 to 3 leave the radios unchanged.
        switch (position) {
            case 0:
                mRbYqP.setChecked(true);
                break;
            case 1:
                mRbYcP.setChecked(true);
                break;
            case 2:
                mRbEtP.setChecked(true);
                break;
            case 3:
                mRbYfJzP.setChecked(true);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 回调方法，从第二个页面回来的时候会执行这个方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data with RESULT_OK for the city request would be dereferenced here.
        if (resultCode == Activity.RESULT_OK && requestCode == SwitchTheCityActivity.SELECT_CITY_REQUEST_CODE) {
            String currentCityName = data.getStringExtra("selectedCity");
            String currentCityCode = data.getStringExtra("selectedCode");
            UserPreference.getInstance().setsChooseCity(currentCityName);
            UserPreference.getInstance().setsChooseCityCode(currentCityCode);
            setCurrentCity();
        }
    }

    /**
     * Found and hidden in initView; setCurrentCity writes to it without a null check, so it needs
     * initView to have run.
     */
    public TextView mCity;

    private void setCurrentCity() {
        String currentCityName = UserPreference.getInstance().getsChooseCity();
        // An empty stored city leaves the label as it is.
        if (!StringUtils.isEmpty(currentCityName)) {
            mCity.setText(currentCityName);
        }
    }
}
