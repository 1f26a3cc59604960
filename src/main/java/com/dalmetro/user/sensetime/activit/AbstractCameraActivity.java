/*
 * Base activity for face capture. onCreate inflates the layout and registers itself on the preview
 * surface. surfaceCreated opens the front camera, orients and sizes the preview, and routes every
 * frame to this activity's onPreviewFrame, which subclasses implement. The camera is released in
 * surfaceDestroyed and on any setup failure. The nested views provide the mapping from view to
 * frame coordinates and the square face mask.
 */
package com.dalmetro.user.sensetime.activit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.rendanix.user.R;

import java.io.IOException;

/**
 * 前置摄像头预览(640x480 NV21),人脸框遮罩和提示文字;预览帧交给子类 onPreviewFrame
 */
public abstract class AbstractCameraActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Requested preview size; the frames given to onPreviewFrame use these dimensions, and
     * convertViewRectToCameraPreview maps onto them.
     */
    protected static final int WIDTH = 640;
    protected static final int HEIGHT = 480;

    protected FaceOverlayView mFaceOverlayView;
    protected CameraPreview mCameraPreview;
    /** 预览图像相对屏幕的方向,0-3 每档顺时针 90° */
    protected int mFaceOrientation;
    private TextView mTvHint;
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_camera);
        mCameraPreview = findViewById(R.id.face_camera_preview);
        mFaceOverlayView = findViewById(R.id.face_overlay);
        mTvHint = findViewById(R.id.tv_face_hint);
        // Opening the camera waits for the surface callback, because the preview display needs a
        // surface that already exists.
        mCameraPreview.getHolder().addCallback(this);
    }

    protected void changeHint(int stringRes) {
        // Posts to the UI thread, so it can be called from any thread.
        runOnUiThread(() -> mTvHint.setText(stringRes));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Falls back to camera 0 when there is no front camera; with several front cameras,
            // the last one found is used.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            Camera.getCameraInfo(id, info);
            mCamera = Camera.open(id);
            // The display rotation index 0-3 times 90 gives degrees; for example, ROTATION_90
            // gives 90.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            // Example: a front sensor mounted at 270 with the display at 90 gives (270+90)%360 =
            // 0, so mFaceOrientation is 0; with the display at 0, the result is 270 and the
            // orientation is 3.
            int rotation = (info.orientation + degrees) % 360;
            mFaceOrientation = rotation / 90;
            // 前置摄像头为镜像显示
            mCamera.setDisplayOrientation((360 - rotation) % 360);
            Camera.Parameters parameters = mCamera.getParameters();
            // If the device rejects 640x480, setParameters throws a RuntimeException, which the
            // catch below handles.
            parameters.setPreviewSize(WIDTH, HEIGHT);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);
            // Frames arrive in the default NV21 format on the thread that opened the camera, which
            // here is the main thread.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any failure releases whatever was opened and shows the load-error hint instead of
            // crashing.
            releaseCamera();
            changeHint(R.string.common_load_error);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing when the surface is lost frees the camera while the activity is in the
        // background; it is reopened when the surface is created again.
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 摄像头预览 */
    public static class CameraPreview extends SurfaceView {

        public CameraPreview(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** 视图坐标换算为预览图坐标(竖屏时预览图为 HEIGHT x WIDTH) */
        public Rect convertViewRectToCameraPreview(Rect rect) {
            // Scales each axis separately. A 1080x1920 portrait view maps onto a 480x640 frame, so
            // sx = 480/1080 and sy = 640/1920, and a view point at (540, 960) becomes (240, 320).
            boolean portrait = getHeight() > getWidth();
            float sx = (portrait ? HEIGHT : WIDTH) / (float) getWidth();
            float sy = (portrait ? WIDTH : HEIGHT) / (float) getHeight();
            return new Rect((int) (rect.left * sx), (int) (rect.top * sy), (int) (rect.right * sx), (int) (rect.bottom * sy));
        }
    }

    /** 人脸框遮罩:居中正方形 */
    public static class FaceOverlayView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public FaceOverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.WHITE);
        }

        public Rect getMaskBounds() {
            // The side is 70% of the shorter edge and the square is centered; for 1080x1920 the
            // side is 756, left is 162 and top is 582.
            int side = Math.min(getWidth(), getHeight()) * 7 / 10;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            return new Rect(left, top, left + side, top + side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(getMaskBounds(), mPaint);
        }
    }
}
