/*
 * Chat screen for one person or one team: it reads the account, type and disabled flag from the
 * intent, shows stored history as text lines, clears the unread count, and observes new messages
 * until onDestroy. When not disabled it wires the send button, a toggleable quick-reply panel that
 * fills the input, and a photo action whose results come back through onActivityResult. Image
 * messages show as a label plus the file name, other messages as their content.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.TakePhotoAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.reply.ReplyPanel;
import com.netease.nim.uikit.business.session.module.reply.ReplyStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面（单聊或群聊）：标题为账号或群号，消息列表，输入栏、常用语与拍照；disabled 时没有输入栏
 */
public class MessageActivity extends AppCompatActivity {
    /**
     * Created with the activity, but its Container is set only after the disabled check, so photo
     * taking exists only together with the input bar.
     */
    private final TakePhotoAction mTakePhotoAction = new TakePhotoAction();
    private String mAccount;
    private SessionTypeEnum mType;
    private ArrayAdapter<String> mAdapter;

    /**
     * Receives every incoming message, so it keeps only those whose session type and id match this
     * screen, adds each to the list and clears the unread count again because the session is open.
     */
    private final Observer<List<IMMessage>> mMessageObserver = messages -> {
        for (IMMessage message : messages) {
            if (message.getSessionType() == mType && message.getSessionId().equals(mAccount)) {
                show(message);
                NIMClient.getService(MsgService.class).clearUnreadCount(mAccount, mType);
            }
        }
    };

    /**
     * Extras use the keys account, type and disabled that onCreate reads back; SessionTypeEnum
     * goes in as a Serializable.
     */
    public static void start(Context context, String account, SessionTypeEnum type, boolean disabled) {
        context.startActivity(new Intent(context, MessageActivity.class)
                .putExtra("account", account)
                .putExtra("type", type)
                .putExtra("disabled", disabled));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        mAccount = getIntent().getStringExtra("account");
        mType = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        ((TextView) findViewById(R.id.tv_session_title)).setText(mAccount);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_session_messages)).setAdapter(mAdapter);
        MsgService msgService = NIMClient.getService(MsgService.class);
        for (IMMessage message : msgService.queryMessages(mAccount, mType)) {
            show(message);
        }
        // Cleared after loading history, so opening the screen marks the session as read.
        msgService.clearUnreadCount(mAccount, mType);
        // Registered before the disabled branch returns, so read-only sessions still receive live
        // messages; onDestroy removes it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mMessageObserver, true);

        if (getIntent().getBooleanExtra("disabled", false)) {
            findViewById(R.id.ll_session_input).setVisibility(View.GONE);
            return;
        }
        EditText input = findViewById(R.id.et_session_input);
        findViewById(R.id.btn_session_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Blank or whitespace-only text is not sent; otherwise the text goes out untrimmed and
            // the box is cleared.
            if (text.trim().isEmpty()) {
                return;
            }
            msgService.sendMessage(MessageBuilder.createTextMessage(mAccount, mType, text), false);
            input.setText("");
        });

        // 常用语面板：点一条放进输入框
        View replyLayout = findViewById(R.id.layout_session_reply);
        findViewById(R.id.btn_session_reply).setOnClickListener(v ->
                replyLayout.setVisibility(replyLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        ReplyStore.load(this);
        ReplyPanel.initReplyPanel(replyLayout, new ArrayList<>(), text -> {
            input.setText(text);
            // Puts the cursor after the inserted text.
            input.setSelection(text.length());
        });

        mTakePhotoAction.setContainer(new Container(this, mAccount, mType));
        Button take = findViewById(R.id.btn_session_take);
        // The button label and its left icon come from the action's resource ids.
        take.setText(mTakePhotoAction.getTitleId());
        take.setCompoundDrawablesWithIntrinsicBounds(mTakePhotoAction.getIconResId(), 0, 0, 0);
        take.setOnClickListener(v -> mTakePhotoAction.onClick());
    }

    private void show(IMMessage message) {
        mAdapter.add(message.getMsgType() == MsgTypeEnum.image
                ? "[图片]" + new File(message.getAttachmentPath()).getName()
                : message.getContent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; the action itself filters by request code and RESULT_OK.
        mTakePhotoAction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer object so it no longer holds this activity.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mMessageObserver, false);
    }
}
