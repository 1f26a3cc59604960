/*
 * Shared entry that creates a new FingerprintIdentify for an activity on every call, passing along
 * the listener that receives its exceptions; nothing is cached between calls.
 */
package com.dalmetro.user.utils;

import android.app.Activity;

import com.dalmetro.user.opsrc.fingerprintidentify.FingerprintIdentify;
import com.dalmetro.user.opsrc.fingerprintidentify.base.BaseFingerprint;

/**
 * 指纹识别入口
 */
public class FingerprintUtils {
    private static final FingerprintUtils INSTANCE = new FingerprintUtils();

    public static FingerprintUtils getFingerprintUtils() {
        return INSTANCE;
    }

    public FingerprintIdentify initFingerprint(Activity activity, BaseFingerprint.FingerprintIdentifyExceptionListener listener) {
        return new FingerprintIdentify(activity, listener);
    }
}
