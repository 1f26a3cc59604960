/*
 * Base for a chat action that takes a photo and hands the file to a subclass. The session screen
 * sets a Container first, then forwards button clicks to onClick and its activity results to
 * onActivityResult. onClick asks for camera permission or starts the camera writing into a new
 * cache file, and a successful result passes that same file to onPicked.
 */
package com.netease.nim.uikit.business.session.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 拍照发图：相机把照片写进缓存目录的文件，拍好后交给 onPicked
 */
public abstract class PhotographBaseAction {
    /**
     * Used both as the permission request code and as the capture request code.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x31;

    private final int iconResId;
    private final int titleId;
    private Container container;
    /**
     * Set by onClick and read by onActivityResult, so it lasts only as long as this object.
     */
    private File photoFile;

    protected PhotographBaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void onClick() {
        Activity activity = container.activity;
        // 声明了相机权限却未授予时，系统拒绝 ACTION_IMAGE_CAPTURE：先申请，授予后再点
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO);
            return;
        }
        // The timestamp in the name gives each shot its own file in the cache directory.
        photoFile = new File(activity.getCacheDir(), "nim_photo_" + System.currentTimeMillis() + ".jpg");
        // The authority has to match a FileProvider declared as the package name plus
        // .nim.fileprovider; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".nim.fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures do not reach onPicked; data is ignored because the photo goes to
        // photoFile, not into the intent.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            onPicked(photoFile);
        }
    }

    protected abstract void onPicked(File file);
}
