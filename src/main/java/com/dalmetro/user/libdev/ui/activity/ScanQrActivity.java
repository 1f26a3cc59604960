/*
 * Scans a QR code from the camera preview. The camera starts once the permission is granted and
 * the preview surface exists, whichever comes second. Each preview frame goes to a ZXing reader
 * that only looks for QR codes. The first decoded frame stops the camera, passes the text to the
 * static ScanCallBackResult and finishes the activity; if the camera cannot open, onError is
 * called instead. The callback must be set with setScanCallBackResult before the activity starts.
 */
package com.dalmetro.user.libdev.ui.activity;

import android.Manifest;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.core.libcommon.utils.ToastUtils;
import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.helper.AppPermissionHelper;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumSet;

/**
 * 扫一扫：相机预览帧用 ZXing 识别二维码，结果通过 ScanCallBackResult 返回
 */
public class ScanQrActivity extends BaseFastActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Static so that a caller can set it before launching; the result goes to whichever callback
     * was set last.
     */
    private static ScanCallBackResult sScanCallBackResult;

    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * Set only by the permission grant callback; together with mHolder, it controls whether
     * startCamera proceeds.
     */
    private boolean mGranted = false;

    public static void setScanCallBackResult(ScanCallBackResult callBackResult) {
        sScanCallBackResult = callBackResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tv_scan_qr_title);
        titleBar.setTitle("扫一扫");
        titleBar.setOnBackClick(v -> finish());
        // Limiting the hints to QR_CODE means the reader does not try other barcode formats on
        // every frame.
        mReader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE)));
        SurfaceView surfaceView = findViewById(R.id.sv_scan_qr);
        surfaceView.getHolder().addCallback(this);

        // If the permission is denied, a toast is shown and the activity closes, so scanning never
        // starts.
        AppPermissionHelper.INSTANCE.requestCustomPermission(() -> {
            mGranted = true;
            startCamera();
        }, () -> {
            ToastUtils.showCenterToast("需要相机权限才能扫一扫");
            finish();
        }, Manifest.permission.CAMERA);
    }

    private void startCamera() {
        // Returns early until both the permission and the surface are present, and also when the
        // camera is already open. This lets the permission grant and surfaceCreated call it in
        // either order without opening the camera twice.
        if (!mGranted || mHolder == null || mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            Camera.Parameters params = mCamera.getParameters();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(params);
            }
            // The preview size is read here, not set, so frames arrive at the camera's default
            // size; onPreviewFrame uses this width and height.
            mPreviewSize = params.getPreviewSize();
            // Rotates only the on-screen preview for portrait; the bytes passed to onPreviewFrame
            // are not rotated.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Releases whatever had opened before the failure, then reports the error and closes.
            stopCamera();
            ToastUtils.showCenterToast("相机打开失败");
            if (sScanCallBackResult != null) {
                sScanCallBackResult.onError("相机打开失败");
            }
            finish();
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int w = mPreviewSize.width;
        int h = mPreviewSize.height;
        // Uses the whole frame with no crop and reads only the luminance plane of the preview
        // bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
        try {
            // decodeWithState throws ReaderException when the frame has no readable code, so
            // reaching the next line means a decode succeeded.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Stopping the camera first removes the preview callback, so no more frames arrive
            // after the result.
            stopCamera();
            if (sScanCallBackResult != null) {
                sScanCallBackResult.onSucceed(result.getText());
            }
            finish();
        } catch (ReaderException e) {
            // 本帧没有二维码，等下一帧
        } finally {
            // Runs after every frame, whether or not a code was found, and clears the reader's
            // state for the next attempt.
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, a later startCamera waits until a new surface is created.
        mHolder = null;
        stopCamera();
    }

    public interface ScanCallBackResult {
        void onSucceed(String remark);

        void onError(String remark);
    }
}
