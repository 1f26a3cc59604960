/*
 * Shares a subject plus a body of text and URL as plain text, either through the system chooser or
 * aimed at one app package. The platform variant maps the platform name to a package and tries to
 * launch that app directly. It falls back to the chooser when no name matches or when nothing
 * handles the intent.
 */
package com.dalmetro.user.libdev.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * 系统分享
 */
public class ShareUtils {

    public static void share(Context context, String title, String text, String url) {
        Intent chooser = Intent.createChooser(sendIntent(title, text, url), title);
        // Starting an activity from a non-Activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 直接分享到指定平台（wechat/qq/weibo），未安装时用系统分享
     */
    public static void share(Context context, String title, String text, String url, String platform) {
        String p = platform.toLowerCase(Locale.ROOT);
        // Matching is by substring on the lower-cased name, checked in order, so the first
        // matching group wins: "qqweibo" picks the second group, not the third.
        String pkg = p.contains("wechat") || p.contains("weixin") ? "com.tencent.mm"
                : p.contains("qq") ? "com.tencent.mobileqq"
                : p.contains("weibo") || p.contains("sina") ? "com.sina.weibo" : null;
        if (pkg != null) {
            Intent intent = sendIntent(title, text, url).setPackage(pkg);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // 未安装
            }
        }
        share(context, title, text, url);
    }

    /**
     * Subject and body go in separate extras, so apps that ignore the subject still get the URL in
     * the body.
     */
    private static Intent sendIntent(String title, String text, String url) {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text + " " + url);
    }
}
