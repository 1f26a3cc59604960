/*
 * Exposes one shared ILoader whose implementation passes each call to Glide. Glide.with(target)
 * ties the load to the view's lifecycle, and into(target) replaces any earlier load on that view.
 */
package com.core.libcommon.utils.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载，基于 Glide
 */
public class LoaderFactory {

    private static final ILoader LOADER = new GlideLoader();

    public static ILoader getILoader() {
        return LOADER;
    }

    private static class GlideLoader implements ILoader {

        @Override
        public void loadNet(ImageView target, String url) {
            Glide.with(target).load(url).into(target);
        }

        @Override
        public void loadNet(ImageView target, String url, Options options) {
            Glide.with(target).load(url)
                    .placeholder(options.loadingResId)
                    .error(options.loadErrorResId)
                    .into(target);
        }
    }
}
