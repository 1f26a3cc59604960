// Stand-in for AgentWeb's JsAccessEntrace (not served by the registry): calls a page function via evaluateJavascript.
package com.just.agentweb;

import android.webkit.WebView;

public class JsAccessEntrace {
    private final WebView webView;

    JsAccessEntrace(WebView webView) { this.webView = webView; }

    /** Runs fn('arg1','arg2',...) in the page, each argument a quoted, escaped JS string. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i > 0 ? ",'" : "'").append(params[i].replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")).append('\'');
        }
        webView.evaluateJavascript(js.append(')').toString(), null);
    }
}
