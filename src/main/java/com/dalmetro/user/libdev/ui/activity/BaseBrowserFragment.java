/*
 * Hosts an embedded web page inside a fragment. onViewCreated reads url_key and isShowTitle from
 * the arguments and loads the URL into an AgentWeb view that fills the frame. It then exposes an
 * AndroidInterface to the page's scripts under the name "android".
 */
package com.dalmetro.user.libdev.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.AndroidInterface;
import com.just.agentweb.AgentWeb;

/**
 * 内嵌 H5：参数 url_key、isShowTitle（"true"/"false"）。
 * 保留传入的 Bundle，调用方可在 getInstance 之后再填值，页面创建时才读取。
 */
public class BaseBrowserFragment extends Fragment {

    /**
     * bundle must not be null, because requireArguments in onViewCreated throws when no arguments
     * were set.
     */
    public static Fragment getInstance(Bundle bundle) {
        BaseBrowserFragment fragment = new BaseBrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_browser, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        TitleImageMaxViewBar titleBar = view.findViewById(R.id.tv_base_browser_title);
        // The title bar's back button goes to the activity's back handling, not to the web view's
        // history.
        titleBar.setOnBackClick(v -> requireActivity().onBackPressed());
        // Only the exact string "true" shows the bar; a missing key or "True" hides it with GONE.
        titleBar.setVisibility("true".equals(args.getString("isShowTitle")) ? View.VISIBLE : View.GONE);
        // The web view goes inside fl_base_browser_web at MATCH_PARENT on both axes, and the
        // url_key value is passed to go() unchanged.
        AgentWeb agentWeb = AgentWeb.with(requireActivity())
                .setAgentWebParent(view.findViewById(R.id.fl_base_browser_web),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(args.getString("url_key"));
        // The bridge is added after go() has started loading. It is built with the host activity,
        // so page calls can act on that activity.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, requireActivity()));
    }
}
