/*
 * Opens the PictureSelector gallery for images only, with compression, a selection cap and earlier
 * choices pre-selected. Results come back through the activity's onActivityResult under the given
 * request code. Thumbnails, folder covers and previews all load through the Glide-backed engine
 * held in a static field and shared by every call.
 */
package com.dalmetro.user.libdev.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * 相册选图（压缩，结果在 onActivityResult 里用 PictureSelector.obtainMultipleResult 取）
 */
public class ImagePackUtils {

    /**
     * The engine field is declared after this one, but it is first read inside getImageInstance,
     * after class initialization has set both fields.
     */
    private static final ImagePackUtils INSTANCE = new ImagePackUtils();

    public static ImagePackUtils getInstance() {
        return INSTANCE;
    }

    /**
     * selected is passed as the starting selection, so reopening the picker keeps earlier choices
     * checked; maxCount caps how many can be chosen.
     */
    public void getImageInstance(Activity activity, List<LocalMedia> selected, int maxCount, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GLIDE_ENGINE)
                .maxSelectNum(maxCount)
                .isCompress(true)
                .selectionData(selected)
                .forResult(requestCode);
    }

    /**
     * PictureSelector 图片加载（Glide）
     */
    private static final ImageEngine GLIDE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        // This is the preview path: when the selector has made the subsampling view visible for a
        // long image, the URL is decoded through that view instead of Glide.
        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            // 长图预览用 longImageView
            if (longImageView.getVisibility() == View.VISIBLE) {
                longImageView.setImage(ImageSource.uri(url));
            } else {
                Glide.with(context).load(url).into(imageView);
            }
        }

        // Folder covers and grid thumbnails use the same plain Glide load as single images.
        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };
}
