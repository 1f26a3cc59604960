/*
 * Shows the face-verification intro screen and starts the face SDK with a license as soon as the
 * screen is created. The verify button opens the liveness screen only after the SDK reports
 * success. initFaceState is the shared flag: the init callback sets it and the click handler reads
 * it. The liveness screen gets the stored user name and ID card number as extras and is started
 * for a result with request code 100.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.ui.baidu.BaiDuFaceUtils;
import com.dalmetro.user.ui.baidu.FaceLivenessExpActivity;
import com.core.libcommon.utils.ToastUtils;
import com.rendanix.user.R;

public class FaceIntroduceActivity extends BaseFastActivity {

    /**
     * Set true only by initSuccess. It stays false until the SDK answers, and goes back to false
     * on failure, so earlier taps just show a toast and return.
     */
    boolean initFaceState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_introduce);
        // Sets the global DynamicValue.IS_CHANGE_PHONE flag to true every time this screen is
        // created.
        DynamicValue.IS_CHANGE_PHONE = true;
        initLicense();
        findViewById(R.id.btn_face_verify).setOnClickListener(v -> {
            if (!initFaceState) {
                ToastUtils.showCenterToast("验证初始化未完成");
                return;
            }
            Intent intent = new Intent(getContext(), FaceLivenessExpActivity.class);
            // The extras are read from UserPreference at tap time, not when the screen is created.
            intent.putExtra("userName", UserPreference.getInstance().getsUserName());
            intent.putExtra("userRealCard", UserPreference.getInstance().getsUserIdCard());
            startActivityForResult(intent, 100);
        });
    }

    private void initLicense() {
        // 应用上下文
        // 申请License取得的APPID
        // assets目录下License文件名
        BaiDuFaceUtils.setFaceConfig();
        // The config step runs first, so the SDK is initialised after it. The arguments are the
        // activity, the license ID and the license file name in assets.
        FaceSDKManager.getInstance().initialize(getBaseActivity(), "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                initFaceState = true;
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                initFaceState = false;
                // The failure toast goes through runOnUiThread, so it is shown on the main thread
                // whichever thread delivers the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("哎哟,初始化失败 = " + errCode + ", " + errMsg);
                    }
                });
            }
        });
    }

}
