/*
 * One text page of the doctor detail. getInstance stores the text in the arguments bundle, which
 * the system restores when the fragment is recreated, and onCreateView reads it back into the
 * page's TextView.
 */
package com.dalmetro.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.core.libcommon.utils.StringUtils;
import com.rendanix.user.R;

/**
 * 医生详情的一页文字（擅长项目 / 从业经历）
 */
public class DoctorIntroducePageFragment extends Fragment {

    public static Fragment getInstance(String text) {
        DoctorIntroducePageFragment fragment = new DoctorIntroducePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_introduce_page, container, false);
        // The fragment must be created through getInstance so that the arguments bundle exists.
        String text = getArguments().getString("text");
        ((TextView) view.findViewById(R.id.tv_doctor_introduce_page)).setText(StringUtils.isEmpty(text) ? "暂无介绍" : text);
        return view;
    }
}
