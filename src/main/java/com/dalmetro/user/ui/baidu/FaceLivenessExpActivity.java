/*
 * Captures one face image. onCreate initializes the face SDK, and only its success callback lets
 * captureFace open the front camera and grab a single preview frame. The frame is converted to
 * JPEG and stored in DynamicValues, and the activity returns RESULT_OK, moving on to
 * ModifyPhoneActivity when the change-phone flag is set. The capture, failure and destroy paths
 * share mCamera, and releaseCamera sets it to null so a second release does nothing.
 */
package com.dalmetro.user.ui.baidu;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.core.libcommon.constant.DynamicValues;
import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.ui.activity.ModifyPhoneActivity;
import com.rendanix.user.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 百度活体检测:SDK 初始化成功后采集人脸图片
 */
public class FaceLivenessExpActivity extends BaseFastActivity {

    private TextView mTvHint;
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        mTvHint = findViewById(R.id.tv_face_liveness_hint);
        mTvHint.setText(getIntent().getStringExtra("userName") + ",正在初始化人脸识别");
        BaiDuFaceUtils.setFaceConfig();
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                // The work is posted to the UI thread because captureFace updates mTvHint.
                runOnUiThread(() -> captureFace());
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                runOnUiThread(() -> {
                    mTvHint.setText("人脸识别初始化失败 = " + errCode + ", " + errMsg);
                    // On failure the activity stays open with the error shown; only the result
                    // code is set.
                    setResult(RESULT_CANCELED);
                });
            }
        });
    }

    /** 前置摄像头取一帧作为人脸图片 */
    private void captureFace() {
        mTvHint.setText("请正对屏幕");
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Falls back to camera 0 when none faces front. With several front cameras, the last
            // one found wins.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            mCamera = Camera.open(id);
            // A SurfaceTexture not tied to any view gives the preview a target, so startPreview
            // can run without a visible surface.
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            // One-shot, so only the first preview frame after startPreview is delivered.
            mCamera.setOneShotPreviewCallback((data, camera) -> {
                Camera.Size size = camera.getParameters().getPreviewSize();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Decodes the frame as NV21 and compresses the whole frame to JPEG at quality 90.
                new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                        .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
                // The camera is released before onFaceSuccess finishes the activity.
                releaseCamera();
                onFaceSuccess(out.toByteArray());
            });
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            mTvHint.setText("摄像头打开失败");
            setResult(RESULT_CANCELED);
        }
    }

    private void onFaceSuccess(byte[] image) {
        DynamicValues.setFaceImage(image);
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        // 从人脸验证入口进入时,验证后去修改手机号
        if (DynamicValue.IS_CHANGE_PHONE) {
            startActivity(new Intent(this, ModifyPhoneActivity.class));
        }
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also releases the camera when the activity ends before any frame has arrived.
        releaseCamera();
    }
}
