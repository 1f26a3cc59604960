// Stand-in for the NetEase NIM SDK's StatusBarNotificationConfig (IM cloud not available): the sound and vibration switches, saved as JSON by the app.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
}
