// Stand-in for Baidu OCR UI's CameraActivity (not served by the registry): previews the back camera and saves one JPEG to "outputFilePath".
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.baidu.ocr.ui.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_camera);
        ((SurfaceView) findViewById(R.id.ocr_camera_preview)).getHolder().addCallback(this);
        findViewById(R.id.ocr_take_picture).setOnClickListener(v -> {
            v.setEnabled(false);
            // The captured frame is saved as it is. Baidu's CameraActivity first lets the user
            // crop it.
            CameraNativeHelper.camera.takePicture(null, null, (data, camera) -> save(data));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (RuntimeException ignored) {
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CameraNativeHelper.camera = camera;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(90); // 竖屏
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        if (holder != null) startPreview();
    }

    @Override
    protected void onPause() {
        CameraNativeHelper.release();
        super.onPause();
    }

    private void startPreview() {
        try {
            CameraNativeHelper.camera.setPreviewDisplay(holder);
            CameraNativeHelper.camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "相机预览失败", Toast.LENGTH_SHORT).show();
        }
    }

    // Writes the JPEG, then returns RESULT_OK with the starting intent's "contentType"
    private void save(byte[] jpeg) {
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
            out.write(jpeg);
            setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (CameraNativeHelper.camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }
}
