// Stand-in for the NetEase NIM AVChatKit's AVChatActivity (IM cloud not available): a plain screen, since no call can be under way.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;

public class AVChatActivity extends Activity {
}
