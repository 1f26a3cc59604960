/*
 * Immutable pair of drawable resource ids that the loader uses as placeholder and error images.
 */
package com.core.libcommon.utils.loader;

/**
 * 加载中/失败时显示的图片
 */
public class Options {
    public final int loadingResId;
    public final int loadErrorResId;

    public Options(int loadingResId, int loadErrorResId) {
        this.loadingResId = loadingResId;
        this.loadErrorResId = loadErrorResId;
    }
}
