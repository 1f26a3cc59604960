// Stand-in for AgentWeb's JsInterfaceHolder (not served by the registry): registers a Java object as a JS bridge.
package com.just.agentweb;

import android.webkit.WebView;

public class JsInterfaceHolder {
    private final WebView webView;

    JsInterfaceHolder(WebView webView) { this.webView = webView; }

    public JsInterfaceHolder addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
        return this;
    }
}
