// Stand-in for AppUpdate's DownloadManager (not served by the registry): downloads a newer APK with OkHttp into the cache dir, progress in a notification.
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;
    private String apkName, apkUrl, apkDescription;
    private int smallIcon, apkVersionCode;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context.getApplicationContext());
        return instance;
    }

    public DownloadManager setApkName(String apkName) { this.apkName = apkName; return this; }

    public DownloadManager setApkUrl(String apkUrl) { this.apkUrl = apkUrl; return this; }

    public DownloadManager setSmallIcon(int smallIcon) { this.smallIcon = smallIcon; return this; }

    /** 只有默认配置 */
    public DownloadManager setConfiguration(UpdateConfiguration configuration) { return this; }

    public DownloadManager setApkVersionCode(int apkVersionCode) { this.apkVersionCode = apkVersionCode; return this; }

    public DownloadManager setApkDescription(String apkDescription) { this.apkDescription = apkDescription; return this; }

    /** Downloads on a background thread, only when the server's version code is above the installed one. */
    public void download() {
        try {
            if (apkVersionCode <= PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0))) return;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Starts downloading at once with no prompt, unlike AppUpdate, which by default first
        // shows an update dialog.
        new Thread(this::run).start();
    }

    private void run() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("appUpdate", "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "appUpdate")
                .setSmallIcon(smallIcon).setContentTitle(apkName).setOnlyAlertOnce(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(apkDescription));
        File apk = new File(context.getCacheDir(), apkName);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            long total = response.body().contentLength(), done = 0;
            int shown = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        nm.notify(1011, builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, total <= 0).build());
                    }
                }
            }
            // Ends with a notification only. AppUpdate by default goes on to open the system
            // install page for the downloaded APK.
            nm.notify(1011, builder.setContentText("下载完成：" + apk.getPath()).setProgress(0, 0, false).build());
        } catch (IOException e) {
            apk.delete();
            nm.notify(1011, builder.setContentText("下载失败：" + e.getMessage()).setProgress(0, 0, false).build());
        }
    }
}
