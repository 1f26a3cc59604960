/*
 * Runs a silent face-liveness check on camera preview frames and hands the outcome to
 * SilentResultActivity. On create it copies model assets into the cache on a thread pool, waits
 * for every copy through a latch, then builds the detector on the UI thread and starts it with the
 * on-screen mask area as its target. Preview frames go to the detector, and its status callbacks
 * update the hint text. Success or a final failure stores the result in SilentResultActivity's
 * static field and finishes this screen, and a result 30 or status 2008 during detection causes
 * restarts up to a capped count.
 */
package com.dalmetro.user.sensetime.activit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalmetro.user.sensetime.utils.FileUtil;
import com.rendanix.user.R;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnLogsCallback;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnSilentLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.silent.STException;
import com.sensetime.ssidmobile.sdk.liveness.silent.STSilentLivenessDetector;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.SilentConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ThresholdConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 活体检测视图
 *
 */
public class FaceMainActivity extends AbstractCameraActivity implements OnLogsCallback, OnSilentLivenessListener {

    private static final String TAG = "SilentActivity";

    /**
     * The overlay's mask bounds converted into preview coordinates; set only after the detector
     * has been built, and then given to it as the target rect.
     */
    private Rect mApertureRect;

    /**
     * Counts the restarts made through restartDetectorByLimit; compared with restartTimesLimit
     * there, and never reset while this activity lives.
     */
    private int restartTimes = 0;
    private int restartTimesLimit = 3;

    /**
     * Set true only by status 0 and cleared by each counted restart; a result 30 or status 2008 is
     * counted as a restart only while it is true.
     */
    private boolean isDetecting = false;

    /**
     * Null until every asset copy has finished and the UI-thread build has succeeded;
     * onPreviewFrame and onDestroy both check for null because frames and teardown can come before
     * that.
     */
    STSilentLivenessDetector stSilentLivenessDetector;

    /**
     * Starts this screen with no extras; the router's MAIN_OPEN_SENSE_TIME rule is another way to
     * open it.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceMainActivity.class));
    }

    /**
     * Created in init before any copy task is submitted, because each task counts it down when its
     * path is ready.
     */
    private CountDownLatch countDownLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared static result so that a result from an earlier run does not remain
        // there.
        if (SilentResultActivity.silentResult != null) {
            SilentResultActivity.silentResult = null;
        }
        init();
    }

    private void init() {

        // Array order matters: the build below reads the license path at index 0 and the seven
        // model paths at indices 1 to 7 by position.
        FutureTask<String> futureTaskLic = copyFutureTask("KESTREL.lic");
        FutureTask<String> futureTaskAlign = copyFutureTask("KM_Align_occlusion_106_1.19.6.model");
        FutureTask<String> futureTaskAugust = copyFutureTask("KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model");
        FutureTask<String> futureTaskEyeState = copyFutureTask("KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model");
        FutureTask<String> futureTaskHeadPose = copyFutureTask("KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model");
        FutureTask<String> futureTaskHunter = copyFutureTask("KM_Hunter_SmallFace_Gray_ppl_9.6.1_half_compression_v1_weak.model");
        FutureTask<String> futureTaskPageant = copyFutureTask("KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model");
        FutureTask<String> futureTaskLiveness = copyFutureTask("KM_RGB_Liveness_General_Face_FP32_12.1.44_half_compression_v2_origin.model");

        final FutureTask assetsCopyFutureTasks[] = {
                futureTaskLic, futureTaskAlign, futureTaskAugust,
                futureTaskEyeState, futureTaskHeadPose, futureTaskHunter,
                futureTaskPageant, futureTaskLiveness
        };

        // Sized to the eight tasks, so await returns only after each task has counted down once.
        countDownLatch = new CountDownLatch(assetsCopyFutureTasks.length);

        // A cached pool starts a new thread whenever no thread is idle, so the eight copies and
        // the waiting task all run at once and the waiter cannot hold up a copy.
        ExecutorService executorService = Executors.newCachedThreadPool();
        for (FutureTask task : assetsCopyFutureTasks) {
            executorService.submit(task);
        }

        // Waits on a pool thread, so onCreate returns while the assets are still being copied.
        executorService.submit(() -> {
            try {
                // An interrupt is ignored and the detector build is still posted.
                countDownLatch.await();
            } catch (InterruptedException ignore) {

            }

            // Runs on the UI thread once every copy has counted down.
            mFaceOverlayView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads each path by array index. By this point the latch is open, so each
                        // task has already worked out its path, and get waits at most for that
                        // task to finish returning.
                        stSilentLivenessDetector =
                                new STSilentLivenessDetector(FaceMainActivity.this,
                                        new SilentConfig.Builder()
                                                .withLicensePath((String) assetsCopyFutureTasks[0].get())
                                                .withModelsConfig(new ModelsConfig.Builder()
                                                        .withAlignModelPath((String) assetsCopyFutureTasks[1].get())
                                                        .withAugustModelPath((String) assetsCopyFutureTasks[2].get())
                                                        .withEyeStateModelPath((String) assetsCopyFutureTasks[3].get())
                                                        .withHeadPoseModelPath((String) assetsCopyFutureTasks[4].get())
                                                        .withHunterModelPath((String) assetsCopyFutureTasks[5].get())
                                                        .withPageantModelPath((String) assetsCopyFutureTasks[6].get())
                                                        .withLivenessModelPath((String) assetsCopyFutureTasks[7].get())
                                                        .build())
                                                .withThresholdConfig(new ThresholdConfig.Builder().build())
                                                .build(), FaceMainActivity.this);

                        // Starting is put off to a second UI-thread post; enableLog sends detector
                        // log lines to this activity's onLogs.
                        mFaceOverlayView.post(new Runnable() {
                            @Override
                            public void run() {
                                STSilentLivenessDetector
                                        .enableLog(true, FaceMainActivity.this);

                                // Orientation and target rect are both given before start is
                                // called.
                                stSilentLivenessDetector.setOrientation(mFaceOrientation);
                                // Turns the overlay's mask rectangle from view coordinates into
                                // preview-frame coordinates, the same space as the frames passed
                                // to input.
                                mApertureRect = mCameraPreview.convertViewRectToCameraPreview(mFaceOverlayView.getMaskBounds());

                                stSilentLivenessDetector.setTargetRect(mApertureRect);
                                stSilentLivenessDetector.start();

                                changeHint(R.string.common_face_not_found);
                            }
                        });
                    } catch (STException e) {
                        // On any of these exceptions the detector stays null, so onPreviewFrame
                        // keeps dropping frames, and the hint and a toast name the exception type.
                        e.printStackTrace();
                        changeHint(R.string.common_load_error);
                        Toast.makeText(FaceMainActivity.this, "STException：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        changeHint(R.string.common_load_error);
                        Toast.makeText(FaceMainActivity.this, "InterruptedException：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        changeHint(R.string.common_load_error);
                        Toast.makeText(FaceMainActivity.this, "ExecutionException：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        });

        // Lets the submitted copy tasks and the wait run to completion and accepts no new ones.
        executorService.shutdown();

    }

    /**
     * Builds a task without starting it; when init submits it, the task works out the on-disk path
     * of one asset and counts down the latch.
     */
    private FutureTask<String> copyFutureTask(String assetName) {
        return new FutureTask<>(() -> {
            String destinationStr;
            // A .lic asset is not copied; its path is a fixed file in external storage downloads,
            // and only the other assets are copied into cacheDir/assets/.
            if (assetName.endsWith(".lic")) {
                destinationStr = "/storage/emulated/0/download/KESTREL.lic";
            } else {
                destinationStr = FileUtil.copyAssetsToFile(getApplicationContext(), assetName, getCacheDir().getAbsolutePath() + "/assets/");
            }
            // Counted down just before returning, so the waiter can wake slightly before this
            // task's result is set, and get then waits for it.
            countDownLatch.countDown();
            return destinationStr;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the build failed or had not finished, so release is called only on a detector
        // that exists.
        if (stSilentLivenessDetector != null) {
            stSilentLivenessDetector.release();
        }
    }

    @Override
    public void onFaceStatus(int status) {
        Log.e(TAG, "onFaceStatus: " + status);
        // Each listed status code picks a hint string, 2008 goes to the capped restart instead,
        // and 0 marks detection as under way. Any code not listed leaves the hint unchanged.
        if(status == 2006) {
            changeHint(R.string.error_status_occlusion_brow);
        } else if(status == 2005) {
            changeHint(R.string.error_status_occlusion_mouth);
        } else if(status == 2004) {
            changeHint(R.string.error_status_occlusion_nose);
        } else if(status == 2003) {
            changeHint(R.string.error_status_occlusion_eye);
        } else if(status == 2007) {
            changeHint(R.string.error_status_eye_closed);
        } else if(status == 2010) {
            changeHint(R.string.error_status_too_close);
        } else if(status == 2009) {
            changeHint(R.string.error_status_too_far);
        } else if(status == 2008) {
            // The 0 shows up only in the log line; restartDetectorByLimit does not use its
            // argument in any other way.
            restartDetectorByLimit(0);
        } else if(status == 23) {
            changeHint(R.string.error_status_blur);
        } else if(status == 24) {
            changeHint(R.string.error_status_too_dark);
        } else if(status == 25) {
            changeHint(R.string.error_status_overexposure);
        } else if(status == 33) {
            changeHint(R.string.error_face_multiple_normal);
        } else if(status == 3002) {
            changeHint(R.string.error_face_mangle_fail);
        } else if(status == 3003) {
            changeHint(R.string.error_status_no_target);
        } else if(status == 20) {
            changeHint(R.string.error_status_mouth_open);
        } else if(status == 0) {
            // Only status 0 sets isDetecting, which lets a later 2008 or result 30 count as a
            // restart.
            isDetecting = true;
            changeHint(R.string.error_status_normal);
        }
    }

    @Override
    public void onSuccess(SilentResult silentResult) {
        Log.e(TAG, "onSuccess: ");
        // Stores the result on a worker thread, then finishes and opens the result screen on the
        // UI thread; result code 0 marks success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SilentResultActivity.Result result = new SilentResultActivity.Result();
                result.resultCode = 0;
                // A null result leaves the static field as it was.
                if (silentResult != null) {
                    SilentResultActivity.silentResult = silentResult;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finish is called before the result screen is started; both happen in the
                        // same UI-thread run.
                        finish();
                        SilentResultActivity.start(FaceMainActivity.this, result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFailure(final int resultCode, final SilentResult silentResult) {
        // Result 30 does not end the screen. While detecting it goes through the capped restart;
        // otherwise the detector restarts at once without counting.
        if(resultCode == 30) {
            if(isDetecting) {
                restartDetectorByLimit(1);
            } else {
                changeHint(R.string.error_status_out_bound);
                // This branch leaves restartTimes unchanged, so restarts from here have no limit.
                stSilentLivenessDetector.reStart();
            }
        } else {
            // Any other code ends the screen and passes resultCode on to SilentResultActivity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final SilentResultActivity.Result result = new SilentResultActivity.Result();
                    result.resultCode = resultCode;
                    if (silentResult != null) {
                        SilentResultActivity.silentResult = silentResult;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            SilentResultActivity.start(FaceMainActivity.this, result);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.e(TAG, "onPreviewFrame: 11" );
        // Frames that arrive while assets are still copying, or after a failed build, are dropped.
        if(stSilentLivenessDetector == null) {
            return;
        }
        try {
            Log.d(TAG, "onPreviewFrame: 22");
            // The frame size comes from the base class's WIDTH and HEIGHT.
            stSilentLivenessDetector.input(data, 3, WIDTH, HEIGHT);
        } catch (STException e) {
            // Only exception code 40 changes the hint; any other detector exception on a frame is
            // dropped and the next frame is tried.
            if(e.code == 40) {
                changeHint(R.string.common_error_system_risk);
            }
        }
    }

    private void restartDetectorByLimit(int resultCode) {
        Log.d(TAG, "restartDetectorByLimit: " +restartTimes +"||"+resultCode);
        // With a limit of 3, the restarts raise restartTimes 0→1→2→3. The next call then ends the
        // screen whatever isDetecting is, once. Below the limit with isDetecting false, the call
        // does nothing.
        if(restartTimes < restartTimesLimit && isDetecting) {
            // Below the limit and while detecting, one restart is counted and isDetecting is
            // cleared, so status 0 has to come again before another restart counts.
            changeHint(R.string.error_status_out_bound);
            stSilentLivenessDetector.reStart();
            restartTimes++;
            isDetecting = false;
        } else if(restartTimes == restartTimesLimit) {
            // Moves past the limit, so later events end the screen only once.
            restartTimes++;
            finish();
            SilentResultActivity.Result result = new SilentResultActivity.Result();
            // The result screen receives code 30 when the limit ends the run.
            result.resultCode = 30;
            SilentResultActivity.start(FaceMainActivity.this, result);
        }
    }

    @Override
    public void onFaceCount(int count) {

    }

    @Override
    public void onLogs(int level, String msg) {
        // Gets detector log lines once enableLog has registered this activity as the callback.
        Log.e(TAG, "onLogs: " + msg);
    }

    @Override
    public void onFaceLocation(Location location) {

    }
}
