/*
 * Full-screen web page opened through the router. It shows or hides the title bar from the
 * isShowTitle extra, loads webUrl into an AgentWeb view that fills the frame, and registers an
 * AndroidInterface as "android" for the page's scripts. Back walks through the web view's history
 * before it closes the activity.
 */
package com.dalmetro.user.libdev.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.AndroidInterface;
import com.just.agentweb.AgentWeb;

/**
 * H5 页面（路由 router.app.open-web）：extras webUrl、isShowTitle、isShowStateTab（"true"/"false"）
 */
public class ClientBrowserActivity extends BaseFastActivity {

    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_browser);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tv_client_browser_title);
        titleBar.setOnBackClick(v -> onBackPressed());
        // Only the exact extra "true" shows the title, and a missing extra means hidden; this
        // activity does not read isShowStateTab.
        titleBar.setVisibility("true".equals(getIntent().getStringExtra("isShowTitle")) ? View.VISIBLE : View.GONE);

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.fl_client_browser_web),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("webUrl"));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this));
    }

    /**
     * 页面的“退出”确认（AndroidInterface.showExitPopup）关闭当前显示的这一页
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume rather than once in onCreate, so that when browser pages are
        // stacked the callback finishes the page in front.
        AndroidInterface.setCloseCallBack(this::finish);
    }

    @Override
    public void onBackPressed() {
        // When the page has history, for example after following a link, back returns to the
        // previous page; only on the first page does back finish the activity.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.back();
        } else {
            finish();
        }
    }
}
