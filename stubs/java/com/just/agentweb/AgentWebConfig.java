// Stand-in for AgentWeb's AgentWebConfig (not served by the registry): paths of the WebView cache folders.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {
    // Chromium WebView keeps its HTTP cache in the cache dir's "WebView" folder
    public static String getCachePath(Context context) {
        return new File(context.getCacheDir(), "WebView").getAbsolutePath();
    }

    public static String getExternalCachePath(Context context) {
        return new File(context.getExternalCacheDir(), "WebView").getAbsolutePath();
    }
}
