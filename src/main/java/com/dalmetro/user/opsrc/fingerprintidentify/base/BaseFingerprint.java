/*
 * Holds the two callback interfaces used by FingerprintIdentify: one receives caught exceptions,
 * the other the identify outcome. The abstract class itself has no members.
 */
package com.dalmetro.user.opsrc.fingerprintidentify.base;

/**
 * 指纹识别回调
 */
public abstract class BaseFingerprint {

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }

    public interface FingerprintIdentifyListener {
        void onSucceed();

        /** 指纹不匹配, availableTimes 为剩余次数 */
        void onNotMatch(int availableTimes);

        /** 次数用尽或识别出错 */
        void onFailed();
    }
}
