/*
 * Shows the liveness result from an int code carried in the launch intent. A code of 0 shows
 * success and hides the retry button. Any other code shows a failure with that code and offers a
 * retry that starts FaceMainActivity and closes this page.
 */
package com.dalmetro.user.sensetime.activit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendanix.user.R;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

/**
 * 活体检测结果
 */
public class SilentResultActivity extends Activity {

    /** 最近一次检测的结果(由检测页写入) */
    public static SilentResult silentResult;

    /** resultCode: 0 成功, 其它为失败码(30 超出重试次数) */
    public static class Result {
        public int resultCode;
    }

    public static void start(Context context, Result result) {
        // Only resultCode is put in the intent; the Result object itself is not passed on.
        context.startActivity(new Intent(context, SilentResultActivity.class).putExtra("resultCode", result.resultCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silent_result);
        // A launch without the extra reads -1, which is shown as a failure with that code.
        int code = getIntent().getIntExtra("resultCode", -1);
        ((TextView) findViewById(R.id.tv_silent_result)).setText(code == 0 ? "认证成功" : "认证失败(" + code + ")");
        View retry = findViewById(R.id.btn_silent_retry);
        retry.setVisibility(code == 0 ? View.GONE : View.VISIBLE);
        retry.setOnClickListener(v -> {
            FaceMainActivity.start(this);
            // finish() after starting the new page, so back does not return to this result.
            finish();
        });
    }
}
