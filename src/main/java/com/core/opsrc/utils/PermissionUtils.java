/*
 * Runs Android runtime permission requests through a builder: permission() fixes the list,
 * rationale() and callback() attach listeners, and request() starts. If everything is already
 * granted, the callback fires at once. Otherwise an optional rationale step may run, and then the
 * builder parks itself in a static slot and opens PermissionActivity, which asks the system and
 * hands the result back through deliver. Only one request can be in flight, because a later
 * startRequest replaces the static slot. Every entry point works on ActivityUtils' top activity.
 */
package com.core.opsrc.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.core.libcommon.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：permission(..).rationale(..).callback(..).request()，
 * 通过透明的 PermissionActivity 申请并取回结果
 */
public final class PermissionUtils {
    /** 正在申请的那一次 */
    private static PermissionUtils sCurrent;

    /**
     * A fixed-size list view of the varargs array; it is read here and never resized.
     */
    private final List<String> mPermissions;
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;

    private PermissionUtils(String... permissions) {
        mPermissions = Arrays.asList(permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /**
     * Checks against the top activity and stops at the first permission not granted; called with
     * no arguments it returns true.
     */
    public static boolean isGranted(String... permissions) {
        Activity activity = ActivityUtils.getTopActivity();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 打开本应用的系统设置页 */
    public static void launchAppDetailsSettings() {
        Activity activity = ActivityUtils.getTopActivity();
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    public void request() {
        Activity activity = ActivityUtils.getTopActivity();
        // All granted: the system dialog is skipped and the callback gets onGranted with every
        // permission.
        if (isGranted(mPermissions.toArray(new String[0]))) {
            deliver(activity);
            return;
        }
        if (mOnRationaleListener != null) {
            for (String permission : mPermissions) {
                // The first permission that the system says needs explanation hands control to the
                // listener. Its answer either starts the request or reports the current state,
                // which then goes to onDenied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    mOnRationaleListener.rationale(again -> {
                        if (again) {
                            startRequest(activity);
                        } else {
                            deliver(activity);
                        }
                    });
                    return;
                }
            }
        }
        // Reached when there is no rationale listener, or when no permission needs explanation.
        startRequest(activity);
    }

    private void startRequest(Activity activity) {
        // The static slot is how PermissionActivity finds this builder; it is cleared only when a
        // result arrives.
        sCurrent = this;
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    /** 按当前授权状态回调：未授权且不再提示的为永久拒绝 */
    private void deliver(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denied permission for which the system no longer wants a rationale counts as
                // denied forever. It also stays in denied, so deniedForever is always a subset of
                // denied.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (mFullCallback == null) {
            return;
        }
        // A single denial yields onDenied; onGranted comes only when every permission is granted,
        // and it receives the full list.
        if (denied.isEmpty()) {
            mFullCallback.onGranted(granted);
        } else {
            mFullCallback.onDenied(deniedForever, denied);
        }
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {

        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * 透明页：发起系统申请，收到结果后回调并关闭
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs only on first creation, so a recreated activity does not raise a second system
            // dialog.
            if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, sCurrent.mPermissions.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Cleared before delivering, so a callback that starts a new request keeps its own
            // slot instead of having it wiped afterwards.
            PermissionUtils current = sCurrent;
            sCurrent = null;
            current.deliver(this);
            // Closing the transparent page returns the user to the activity that asked.
            finish();
        }
    }
}
