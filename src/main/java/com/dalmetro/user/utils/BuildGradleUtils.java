/*
 * Reports whether this build is the fast product flavor by comparing the generated
 * BuildConfig.FLAVOR with the string fast.
 */
package com.dalmetro.user.utils;

import com.rendanix.user.BuildConfig;

/**
 * 构建渠道
 */
public class BuildGradleUtils {
    private static final BuildGradleUtils INSTANCE = new BuildGradleUtils();

    public static BuildGradleUtils getInstance() {
        return INSTANCE;
    }

    public boolean isFastFlavor() {
        return "fast".equals(BuildConfig.FLAVOR);
    }
}
