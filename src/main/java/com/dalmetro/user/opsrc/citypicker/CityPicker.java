/*
 * Builder that collects options for the city picker dialog and shows it. from() binds the builder
 * to an activity, and the setters chain. show() passes every option to a new
 * CityPickerDialogFragment added under the fixed TAG. Later, locateComplete finds that fragment by
 * the same tag and pushes a location result into it.
 */
package com.dalmetro.user.opsrc.citypicker;

import androidx.fragment.app.FragmentActivity;

import com.dalmetro.user.opsrc.citypicker.adapter.OnPickListener;
import com.dalmetro.user.opsrc.citypicker.model.HotCity;
import com.dalmetro.user.opsrc.citypicker.model.LocatedCity;

import java.util.List;

/**
 * 城市选择:CityPicker.from(activity).set...().show()
 */
public class CityPicker {

    /** 定位状态 */
    public static final int LOCATING = 123;
    /**
     * The three locate states are only compared with one another for equality; the dialog uses
     * them to choose what the located-city row shows.
     */
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    static final String TAG = "CityPicker";
    private final FragmentActivity mActivity;
    private boolean mAnimation;
    private List<HotCity> mHotCities;
    private LocatedCity mLocatedCity;
    private OnPickListener mListener;

    private CityPicker(FragmentActivity activity) {
        mActivity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        mAnimation = enable;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        mHotCities = hotCities;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        mLocatedCity = locatedCity;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        // init calls addAll on the hot-city list, so setHotCities must have been given a non-null
        // list before show.
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.init(mAnimation, mHotCities, mLocatedCity, mListener);
        fragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /** 定位完成,更新正在显示的选择框 */
    public void locateComplete(LocatedCity city, int state) {
        // If the dialog has been dismissed or is not added yet, the lookup returns null and the
        // result is dropped.
        CityPickerDialogFragment fragment = (CityPickerDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.locateComplete(city, state);
        }
    }
}
