// Stand-in for YCNotification's NotificationUtils (not served by the registry): builds and posts a notification through NotificationManager.
package com.ycbjie.notificationlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private int flags;

    public NotificationUtils(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("default", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new NotificationCompat.Builder(context, "default");
    }

    public NotificationUtils setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }

    public NotificationUtils setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

    public NotificationUtils setTicker(String ticker) { builder.setTicker(ticker); return this; }

    public NotificationUtils setSound(Uri sound) { builder.setSound(sound); return this; }

    public NotificationUtils setPriority(int priority) { builder.setPriority(priority); return this; }

    public NotificationUtils setVibrate(long[] pattern) { builder.setVibrate(pattern); return this; }

    /** Notification.FLAG_* bits added to the built notification */
    public NotificationUtils setFlags(int flags) { this.flags = flags; return this; }

    public void sendNotification(int notifyId, String title, String content, int icon) {
        Notification notification = builder.setSmallIcon(icon).setContentTitle(title).setContentText(content).build();
        notification.flags |= flags;
        manager.notify(notifyId, notification);
    }
}
