/*
 * Dialog that lists cities in a flat ListView. init, called by CityPicker before show, builds a
 * single row list of section titles (Strings) and cities. The located city sits at index 1,
 * followed by the hot cities and then every city in the local city table. A row click either
 * requests a new location or reports the picked city to OnPickListener. locateComplete swaps the
 * located row and refreshes the list.
 */
package com.dalmetro.user.opsrc.citypicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalmetro.user.libdev.db.bean.CityDb;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.opsrc.citypicker.adapter.OnPickListener;
import com.dalmetro.user.opsrc.citypicker.model.City;
import com.dalmetro.user.opsrc.citypicker.model.HotCity;
import com.dalmetro.user.opsrc.citypicker.model.LocatedCity;
import com.rendanix.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表:定位城市、热门城市、本地城市表中的全部城市
 */
public class CityPickerDialogFragment extends DialogFragment {

    /** String 为分组标题, City 为城市;第 1 行固定为定位城市 */
    private final List<Object> mRows = new ArrayList<>();
    private boolean mAnimation;
    private int mLocateState;
    private OnPickListener mListener;
    private ArrayAdapter<Object> mAdapter;

    void init(boolean animation, List<HotCity> hotCities, LocatedCity locatedCity, OnPickListener listener) {
        mAnimation = animation;
        mListener = listener;
        // Starts as SUCCESS so the located city passed to init is shown right away.
        mLocateState = CityPicker.SUCCESS;
        mRows.add("当前定位(点击重新定位)");
        // Index 1 is reserved for the located city; locateComplete, getView and the click handler
        // all rely on this position.
        mRows.add(locatedCity);
        mRows.add("热门城市");
        mRows.addAll(hotCities);
        mRows.add("全部城市");
        // Reads every row of the local city table synchronously; these cities get an empty
        // province.
        for (CityDb cityDb : HomeDbWrapper.getmDaoSession().getCityDbDao().loadAll()) {
            mRows.add(new City(cityDb.name, "", cityDb.code));
        }
    }

    void locateComplete(LocatedCity city, int state) {
        mLocateState = state;
        if (state == CityPicker.SUCCESS) {
            // On LOCATING or FAILURE the previous city stays in the list, but its row shows a
            // status text instead.
            mRows.set(1, city);
        }
        // mAdapter is created in onCreateView, so this must only be called once the view exists.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DefaultCityPickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, mRows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                Object row = mRows.get(position);
                // Title rows and city rows get different backgrounds. The color is set on every
                // call because a recycled TextView keeps its previous color.
                tv.setBackgroundColor(row instanceof String ? 0xFFF2F2F2 : 0xFFFFFFFF);
                if (row instanceof City) {
                    // ArrayAdapter would otherwise show toString(); city rows show the name
                    // instead, and String rows already show their own text.
                    tv.setText(((City) row).getName());
                }
                // Position 1 replaces the name with the locate status. For example, after row 0 is
                // tapped the state is LOCATING, and the row shows the locating text until
                // locateComplete arrives.
                if (position == 1) {
                    tv.setText(mLocateState == CityPicker.LOCATING ? "定位中..."
                            : mLocateState == CityPicker.SUCCESS ? ((City) row).getName() : "定位失败");
                }
                return tv;
            }
        };
        ListView listView = new ListView(getContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object row = mRows.get(position);
            // Tapping row 0, the location title, restarts locating: the status row refreshes
            // first, then the listener is asked to locate.
            if (position == 0) {
                mLocateState = CityPicker.LOCATING;
                mAdapter.notifyDataSetChanged();
                mListener.onLocate();
            } else if (row instanceof City && (position != 1 || mLocateState == CityPicker.SUCCESS)) {
                dismiss();
                mListener.onPick(position, (City) row);
            }
        });
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAnimation) {
            // The dialog exists only from this point on, so the window animation is set here
            // rather than in init.
            getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel by back press or outside touch notifies the listener; closing after a pick goes
        // through dismiss() and does not reach onCancel.
        mListener.onCancel();
    }
}
