/*
 * Shows a city picker and returns the chosen city's name and code to the caller as an activity
 * result. initView sends users who are not logged in to the login screen and closes. Otherwise it
 * checks the local CityDb table and, if rows exist, opens the picker at once; if not, it shows
 * loading. In both cases the presenter fetches the city list. responseSwitchTheCityResult stores
 * each child area in the table, and it opens the picker only if the table was empty at the start,
 * which isEmpty tracks.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
import android.os.Handler;

import com.dalmetro.user.libdev.base.BaseMvpFastActivity;
import com.dalmetro.user.libdev.db.bean.CityDb;
import com.dalmetro.user.libdev.db.dao.CityDbDao;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.mvp.contract.ISwitchTheCityContract;
import com.dalmetro.user.mvp.presenter.SwitchTheCityPresenter;
import com.dalmetro.user.network.bean.CityListBean;
import com.dalmetro.user.opsrc.citypicker.CityPicker;
import com.dalmetro.user.opsrc.citypicker.adapter.OnPickListener;
import com.dalmetro.user.opsrc.citypicker.model.City;
import com.dalmetro.user.opsrc.citypicker.model.HotCity;
import com.dalmetro.user.opsrc.citypicker.model.LocatedCity;
import com.dalmetro.user.router.AppRouter;
import com.dalmetro.user.ui.widget.TitleImageViewBar;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchTheCityActivity extends BaseMvpFastActivity<ISwitchTheCityContract.View, SwitchTheCityPresenter> implements ISwitchTheCityContract.View {
    public static final int SELECT_CITY_REQUEST_CODE = 10086;
    /**
     * Static defaults shared across instances; location() reads them for the single hot city and
     * for the initial located city.
     */
    public static String sCityCode = "520181000000";
    public static String sCityName = "清镇市";

    @Override
    public void setCustomTheme() {
        setTheme(R.style.DefaultCityPickerTheme);
    }

    /**
     * Set in initView before the request starts and read when the result arrives, so the picker is
     * opened exactly once: either immediately from cached data or after the network result.
     */
    boolean isEmpty = false;

    @Override
    protected void initView() {
        super.initView();
        TitleImageViewBar tvSwitchCityTitleParent = findViewById(R.id.tv_switch_city_title_parent);
        tvSwitchCityTitleParent.setTitleImageView(R.drawable.ic_title_top_bg);
        tvSwitchCityTitleParent.setTitle("切换城市");
        tvSwitchCityTitleParent.setTitleColor("#333333");
        tvSwitchCityTitleParent.setOnBackClick(v -> finish());
        // The login check runs after the title bar is set up but before any database or presenter
        // work, and the return skips the city request.
        if (!UserPreference.getInstance().getIsLogin()) {
            AppRouter.openLoginActivity(getContext());
            finish();
            return;
        }
        CityDbDao cityDbDao = HomeDbWrapper.getmDaoSession().getCityDbDao();
        // A null DAO and a table with zero rows both count as empty. When cached rows exist, the
        // picker opens with a freshly constructed DataBean, so its locate callback later reports
        // that bean's fields rather than server data.
        if (cityDbDao == null || cityDbDao.loadAll().size() == 0) {
            showLoading();
            isEmpty = true;
        } else {
            location(new CityListBean.DataBean());
            isEmpty = false;
        }
        mPresenter.requestSwitchTheCity();
    }

    /**
     * The pick path and the cancel path both finish this activity. Only a pick sets RESULT_OK,
     * with the selectedCity and selectedCode extras.
     */
    private void location(CityListBean.DataBean resultData) {
        final List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity(sCityName, sCityName, sCityCode));

        CityPicker.from(getBaseActivity())
                .enableAnimation(true)
                .setHotCities(hotCities)
                .setLocatedCity(new LocatedCity(sCityName, sCityName, sCityCode))
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        Intent intent = new Intent();
                        intent.putExtra("selectedCity", data.getName());
                        intent.putExtra("selectedCode", data.getCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onLocate() {
                        // Locate completion is reported after a 1000 ms delay, using the AreaName
                        // and Code of resultData, the bean captured when location() was called.
                        new Handler().postDelayed(() -> {
                            CityPicker.from(getBaseActivity()).locateComplete(new LocatedCity(resultData.AreaName, resultData.AreaName, resultData.Code), CityPicker.SUCCESS);
                        }, 1000);
                    }
                })
                .show();
    }

    @Override
    protected SwitchTheCityPresenter createPresenter() {
        return new SwitchTheCityPresenter();
    }

    @Override
    public void responseSwitchTheCityResult(boolean isSuccess, CityListBean.DataBean resultData) {
        hideLoading();
        if (isSuccess) {
            // Each child becomes one CityDb row written with insertOrReplace, one write per child.
            // When isSuccess is false, the only effect of this callback is that the loading
            // indicator is hidden.
            List<CityListBean.DataBean.ChildBean> child = resultData.child;
            for (CityListBean.DataBean.ChildBean childBean : child) {
                CityDb cityDb = new CityDb();
                cityDb.name = childBean.AreaName;
                cityDb.code = childBean.Code;
                HomeDbWrapper.getmDaoSession().getCityDbDao().insertOrReplace(cityDb);
            }
            if (isEmpty) {
                location(resultData);
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_switch_the_city;
    }
}
