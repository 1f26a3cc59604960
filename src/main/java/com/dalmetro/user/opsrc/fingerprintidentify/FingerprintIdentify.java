/*
 * Wraps the platform FingerprintManager in an identify session with a retry limit. startIdentify
 * resets the counters and calls authenticate. Its callback counts mismatches and ends the session
 * on success, when the limit is reached, or on an error other than cancel, reporting each outcome
 * to the listener. cancelIdentify only cancels the current scan and leaves mIdentifying set, so
 * resumeIdentify can start a new scan that keeps the same count. end() clears both fields, after
 * which a resume does nothing.
 */
package com.dalmetro.user.opsrc.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.dalmetro.user.opsrc.fingerprintidentify.base.BaseFingerprint;

/**
 * 系统指纹识别(FingerprintManager, Android 6.0+)
 */
public class FingerprintIdentify {

    private final FingerprintManager mManager;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener mExceptionListener;
    private BaseFingerprint.FingerprintIdentifyListener mListener;
    private CancellationSignal mCancellationSignal;
    private int mMaxTimes;
    private int mNotMatchTimes;
    /** 已开始且未成功/失败,可被 cancelIdentify 暂停、resumeIdentify 恢复 */
    private boolean mIdentifying;

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
        // Below API 23 the manager is null, and every check method then returns false.
        mManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    public boolean isHardwareEnable() {
        return mManager != null && mManager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return mManager != null && mManager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /**
     * Requires a non-null manager, meaning API 23 or later; check isFingerprintEnable() first.
     */
    public void startIdentify(int maxTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        mMaxTimes = maxTimes;
        mListener = listener;
        // The mismatch count restarts at zero for each session; a resume keeps the current count.
        mNotMatchTimes = 0;
        mIdentifying = true;
        authenticate();
    }

    public void cancelIdentify() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Clearing the signal is what lets resumeIdentify tell a paused session from a running
            // one.
            mCancellationSignal = null;
        }
    }

    public void resumeIdentify() {
        // Only a paused session is resumed: one that is still identifying but has no live signal.
        if (mIdentifying && mCancellationSignal == null) {
            authenticate();
        }
    }

    private void authenticate() {
        // A fresh signal is created for each scan, because a cancelled CancellationSignal stays
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        try {
            // Passes no crypto object, flags 0 and a null handler, so the callbacks arrive on the
            // main looper.
            mManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // end() runs before the listener, so a listener that calls startIdentify again
                    // starts from a clean state.
                    end();
                    mListener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    mNotMatchTimes++;
                    // With maxTimes 3, the first two mismatches report 2 and then 1 remaining, and
                    // the third cancels the scan and reports onFailed. A maxTimes of 0 or less
                    // fails on the first mismatch.
                    if (mNotMatchTimes >= mMaxTimes) {
                        // Cancelling here produces an error callback with the cancel code, which
                        // the error branch ignores, so onFailed is reported only once.
                        cancelIdentify();
                        end();
                        mListener.onFailed();
                    } else {
                        mListener.onNotMatch(mMaxTimes - mNotMatchTimes);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // 主动取消(暂停)不算失败
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        // Any other error ends the session and reports a failure without a
                        // remaining count.
                        end();
                        mListener.onFailed();
                    }
                }
            }, null);
        } catch (SecurityException e) {
            // A missing permission surfaces as a SecurityException; it goes to the exception
            // listener and is then reported as a failure.
            end();
            mExceptionListener.onCatchException(e);
            mListener.onFailed();
        }
    }

    private void end() {
        // Once mIdentifying is cleared, resumeIdentify does nothing until startIdentify is called
        // again.
        mIdentifying = false;
        mCancellationSignal = null;
    }
}
