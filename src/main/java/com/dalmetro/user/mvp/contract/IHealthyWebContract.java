/*
 * Contract for the web page screen: the presenter loads a URL into a given container. The view
 * then receives the AgentWeb instance, the file-chooser callback after image selection, and the
 * current URL.
 */
package com.dalmetro.user.mvp.contract;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import com.core.libcommon.base.BaseView;
import com.just.agentweb.AgentWeb;

public interface IHealthyWebContract {
    interface View extends BaseView {
        void responseHealthyWebResult(boolean success, AgentWeb agentWeb);
        void responseSelectImageSucceed(boolean success, ValueCallback<Uri[]> uploadMessage);
        void responseCurrentUrl(boolean success, String url);
    }

    interface Presenter {
        void requestHealthyWeb(String url, LinearLayout container);
    }
}
