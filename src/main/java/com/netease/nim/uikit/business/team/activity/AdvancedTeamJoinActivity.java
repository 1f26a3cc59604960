/*
 * Screen for joining a team by its ID: it shows the ID taken from the start intent, and the join
 * button asks the team service to accept, with a progress dialog up while the request runs. On
 * success it opens that team's chat and closes itself; on any other answer it toasts the returned
 * code and stays open.
 */
package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;

/**
 * 扫码入群：显示群号，点「加入」入群后进入群聊
 */
public class AdvancedTeamJoinActivity extends AppCompatActivity {

    /**
     * The ID travels as the "teamId" extra, the key onCreate reads back.
     */
    public static void start(Context context, String teamId) {
        context.startActivity(new Intent(context, AdvancedTeamJoinActivity.class).putExtra("teamId", teamId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_join_activity);
        String teamId = getIntent().getStringExtra("teamId");
        ((TextView) findViewById(R.id.tv_team_join_id)).setText("群号：" + teamId);
        findViewById(R.id.btn_team_join).setOnClickListener(v -> {
            DialogMaker.showProgressDialog(this, "正在加入…");
            NIMClient.getService(TeamService.class).acceptInvite(teamId, null).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    // Dismissed before either branch, so the dialog also goes away on failure.
                    DialogMaker.dismissProgressDialog();
                    // Only code 200 counts as success; any other value is shown as its number in
                    // the toast.
                    if (code == 200) {
                        NimUIKit.startTeamSession(AdvancedTeamJoinActivity.this, teamId);
                        finish();
                    } else {
                        Toast.makeText(AdvancedTeamJoinActivity.this, "加入失败：" + code, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        });
    }
}
