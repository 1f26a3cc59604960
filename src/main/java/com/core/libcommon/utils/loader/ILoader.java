/*
 * Loads a network image into an ImageView, optionally with placeholder and error images from
 * Options.
 */
package com.core.libcommon.utils.loader;

import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ILoader {

    void loadNet(ImageView target, String url);

    void loadNet(ImageView target, String url, Options options);
}
