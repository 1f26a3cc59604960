/*
 * Builds an AgentWeb page inside the given container and wires it to the host activity. The custom
 * WebChromeClient turns a page's file-input request into a system image picker. It hands the
 * page's filePathCallback to the view first, so the activity can complete it when the picker
 * returns. After loading the URL, it exposes an AndroidInterface object to page script as
 * "android", then passes the AgentWeb instance and the URL to the view.
 */
package com.dalmetro.user.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalmetro.user.libdev.utils.AndroidInterface;
import com.dalmetro.user.mvp.contract.IHealthyWebContract;
import com.dalmetro.user.ui.activity.HealthyWebActivity;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.base.BasePresenter;
import com.just.agentweb.AgentWeb;

/**
 * 身份证实名网页 P层：在容器中建立网页，页面选图时打开系统图片选择
 */
public class HealthyWebPresenter extends BasePresenter<IHealthyWebContract.View> implements IHealthyWebContract.Presenter {

    @Override
    public void requestHealthyWeb(String url, LinearLayout container) {
        BaseActivity activity = getView().getBaseActivity();
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (getView() == null) {
                    // Returning false leaves filePathCallback unused, and the WebView treats the
                    // file request as not handled.
                    return false;
                }
                // 结果在 HealthyWebActivity.onActivityResult 中交给 filePathCallback
                getView().responseSelectImageSucceed(true, filePathCallback);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片"),
                        HealthyWebActivity.FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
                // Returning true tells the WebView the callback will be completed later, once the
                // activity receives the picker result.
                return true;
            }
        };
        AgentWeb agentWeb = AgentWeb.with(activity)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(chromeClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // Registered after go(url); script calls to "android" reach an AndroidInterface bound to
        // this AgentWeb and activity.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, activity));
        getView().responseHealthyWebResult(true, agentWeb);
        getView().responseCurrentUrl(true, url);
    }
}
