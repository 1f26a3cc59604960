/*
 * Lets the user choose one of four life stages, pre-selecting the current one from the intent
 * extras, and posts the choice as preg_stage to the personal-info endpoint. Each radio button's id
 * equals its stage value, so the checked id is sent as is. On success an update event is posted;
 * unless the screen was opened by the user's own choice, it then brings MainActivity to the front
 * before closing.
 */
package com.dalmetro.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmetro.user.libdev.base.BaseFastActivity;
import com.dalmetro.user.libdev.bean.MessageEventUpdate;
import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.ui.widget.TitleImageMaxViewBar;
import com.dalmetro.user.libdev.utils.go.callback.JsonCallback;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;
import com.rendanix.user.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择当前状态。extras: "currentState" 当前状态名, "preg_stage" 当前状态值,
 * "initiative" 是否由首页主动切换（否则为新用户注册或预产期到期，完成后进入首页）
 */
public class NewUsersSelectStateActivity extends BaseFastActivity {

    /**
     * 状态名，preg_stage 取值为下标 + 1
     */
    private static final String[] STAGES = {"备孕", "怀孕", "育儿", "儿童期"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_screen);
        TitleImageMaxViewBar titleBar = findViewById(R.id.tb_max_title);
        titleBar.setTitle("选择当前状态");
        titleBar.setOnBackClick(v -> finish());
        // With no "currentState" extra the tip asks for a choice; with one it shows that name as
        // the current state.
        String currentState = getIntent().getStringExtra("currentState");
        // Defaults to 0, which matches no button, so with neither extra given nothing starts
        // checked.
        int pregStage = getIntent().getIntExtra("preg_stage", 0);
        boolean initiative = getIntent().getBooleanExtra("initiative", false);
        ((TextView) findViewById(R.id.tv_form_tips)).setText(currentState == null ? "请选择您当前的状态" : "当前状态：" + currentState);
        RadioGroup rgStage = findViewById(R.id.ll_form_fields);
        // Buttons are built in code, one per label, in the order of STAGES.
        for (int i = 0; i < STAGES.length; i++) {
            RadioButton rb = new RadioButton(this);
            // Ids run 1 to 4 in label order, for example the second label gets id 2, so the
            // checked id is the preg_stage value to send.
            rb.setId(i + 1);
            rb.setText(STAGES[i]);
            rb.setPadding(0, 24, 0, 24);
            rgStage.addView(rb);
            // A button is checked when its label equals currentState or its value equals
            // preg_stage, so either extra alone is enough to pre-select.
            if (STAGES[i].equals(currentState) || pregStage == i + 1) {
                rb.setChecked(true);
            }
        }
        findViewById(R.id.btn_form_submit).setOnClickListener(v -> {
            // getCheckedRadioButtonId returns -1 when nothing is checked, which the check below
            // catches.
            int stage = rgStage.getCheckedRadioButtonId();
            if (stage < 1) {
                ToastUtils.showCenterToast("请选择您当前的状态");
                return;
            }
            showLoading();
            OKGO.<BaseNotDataResponse>post(OpenApiUserUrls.API_GET_MODIFY_PERSONAL_INFO)
                    .params("account_name", UserPreference.getInstance().getPhone())
                    .params("token", UserPreference.getInstance().getsToken())
                    .params("preg_stage", stage)
                    .execute(new JsonCallback<BaseNotDataResponse>() {
                        @Override
                        public void onSuccess(Response<BaseNotDataResponse> response) {
                            hideLoading();
                            // Posted on the default EventBus before either exit path, so
                            // subscribers hear about the change whether or not MainActivity is
                            // started.
                            EventBus.getDefault().post(new MessageEventUpdate(3));
                            // When initiative is false (new sign-up or expired due date), the flow
                            // continues into the home screen.
                            if (!initiative) {
                                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and
                                // removes the screens above it instead of stacking a new copy.
                                startActivity(new Intent(getContext(), MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                            finish();
                        }

                        @Override
                        public void onError(Response<BaseNotDataResponse> response) {
                            // On failure the selection stays so the user can submit again.
                            super.onError(response);
                            hideLoading();
                            ToastUtils.showCenterToast(response.getException().getMessage());
                        }
                    });
        });
    }
}
