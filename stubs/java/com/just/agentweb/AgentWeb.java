// Stand-in for AgentWeb (not served by the registry): a WebView added to the given parent, with JS calls and a JS bridge.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(AgentBuilder b) {
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        if (b.webChromeClient != null) webView.setWebChromeClient(b.webChromeClient);
        // The WebView goes straight into the parent here. AgentWeb instead places it, together
        // with its progress indicator, inside a frame layout of its own and adds that frame to the
        // parent.
        b.parent.addView(webView, b.layoutParams);
    }

    public static AgentBuilder with(Activity activity) { return new AgentBuilder(activity); }

    public static AgentBuilder with(Fragment fragment) { return new AgentBuilder(fragment.requireActivity()); }

    public AgentWeb ready() { return this; }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() { return new WebCreator(webView); }

    public JsAccessEntrace getJsAccessEntrace() { return new JsAccessEntrace(webView); }

    public JsInterfaceHolder getJsInterfaceHolder() { return new JsInterfaceHolder(webView); }

    /** goBack if the history allows it */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public void clearWebCache() { webView.clearCache(true); }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;

        AgentBuilder(Activity activity) { this.activity = activity; }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) { this.parent = parent; layoutParams = lp; return this; }

        /** The stand-in draws no progress bar. */
        public AgentBuilder useDefaultIndicator() { return this; }

        public AgentBuilder setWebChromeClient(WebChromeClient client) { webChromeClient = client; return this; }

        public AgentBuilder setWebViewClient(WebViewClient client) { webViewClient = client; return this; }

        public AgentWeb createAgentWeb() { return new AgentWeb(this); }
    }
}
