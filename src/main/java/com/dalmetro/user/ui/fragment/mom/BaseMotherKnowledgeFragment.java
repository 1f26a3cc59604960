/*
 * Base for the knowledge-circle tabs, where each subclass supplies only getUrl. onCreateView
 * builds an AgentWeb inside a new full-size FrameLayout, loads that URL, and registers an
 * AndroidInterface under the name android for the page's scripts. The URL is read each time the
 * view is created, so a changed value is picked up when the view is rebuilt.
 */
package com.dalmetro.user.ui.fragment.mom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dalmetro.user.libdev.utils.AndroidInterface;
import com.just.agentweb.AgentWeb;

/**
 * 知识圈各分页：一个 H5 页面，页面通过 "android" 调用 AndroidInterface。
 * 构造在 io 线程进行，界面只在 onCreateView 中创建。
 */
public abstract class BaseMotherKnowledgeFragment extends Fragment {

    /**
     * 本页地址，在主线程创建界面时取
     */
    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout webParent = new FrameLayout(inflater.getContext());
        AgentWeb agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webParent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // Bound to this AgentWeb and the hosting activity, and registered after go() has started
        // loading.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, getActivity()));
        return webParent;
    }
}
