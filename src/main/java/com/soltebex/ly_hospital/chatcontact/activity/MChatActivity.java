/*
 * Opens or creates the conversation given by the userId and chatType extras, shows its messages as
 * bubbles on the left or right, and sends trimmed text as a message of the matching chat type.
 * refresh rebuilds the messages list and runs on resume, after each send and on every
 * MessageEvent. Each refresh also marks the whole conversation read. The activity registers with
 * EventBus in initViews and unregisters in onDestroy. For groups, members picked in
 * GroupPickContactsActivity come back through onActivityResult and are added to the group.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.event.MessageEvent;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;
import com.soltebex.txutils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with the user or group given by the extras "userId" and "chatType" (1 single chat, 2
 * group, 3 chat room): the text messages, read once shown, and a box to send one. A group chat
 * also leads to adding members and to the group's blacklist.
 */
public class MChatActivity extends BaseToolBarActivity {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_PICK_MEMBERS = 1;

    /**
     * The peer's user name or the group id; it is also the conversation id and the message target.
     */
    private String userId;
    /**
     * 1, 2 or 3 as read from the intent, or 1 when the extra is missing.
     */
    private int chatType;
    /**
     * Set in initViews and returned by getTitleText, so the base class must ask for the title
     * after initViews.
     */
    private String title;
    private EMConversation conversation;
    /**
     * The adapter's backing list; refresh replaces its contents in place, never the list itself.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private AdapterHelper<EMMessage> adapter;
    private RecyclerView messagesView;
    private EditText inputView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mchat;
    }

    @Override
    public void initViews() {
        userId = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", 1);
        // chatType - 1 indexes the conversation types; for example, chatType 2 gives values()[1],
        // the group type. A value outside 1 to the number of types throws. The true argument
        // creates the conversation if none exists yet.
        conversation = EMClient.getInstance().chatManager()
                .getConversation(userId, EMConversation.EMConversationType.values()[chatType - 1], true);
        // A single chat shows the peer's nickname. Group and chat-room ids are looked up among the
        // groups, falling back to the raw id when the client does not know them.
        if (chatType == 1) {
            title = EaseUserUtils.getUserInfo(userId).getNick();
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
            title = group != null ? group.getGroupName() : userId;
        }
        // Only groups get the member and blacklist buttons; chat rooms get neither.
        if (chatType == 2) {
            findViewById(R.id.chat_ll_group).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_btn_add_members).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MChatActivity.this, GroupPickContactsActivity.class)
                            .putExtra("groupId", userId), REQUEST_PICK_MEMBERS);
                }
            });
            findViewById(R.id.chat_btn_blacklist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MChatActivity.this, GroupBlacklistActivity.class)
                            .putExtra("groupId", userId));
                }
            });
        }

        messagesView = (RecyclerView) findViewById(R.id.chat_rcv_messages);
        messagesView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterHelper<EMMessage>(R.layout.chat_item_message, messages) {
            @Override
            protected void convert(BaseViewHolder holder, EMMessage item) {
                // The message direction decides side and colours: sent messages sit on the right
                // with white text on the primary colour, received ones on the left on grey.
                boolean sent = item.direct() == EMMessage.Direct.SEND;
                ((LinearLayout) holder.getView(R.id.chat_ll_message)).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
                holder.setText(R.id.chat_tv_from, EaseUserUtils.getUserInfo(item.getFrom()).getNick());
                // The bubble text is the digest that EaseCommonUtils builds for the message.
                holder.setText(R.id.chat_tv_text, EaseCommonUtils.getMessageDigest(item, MChatActivity.this));
                TextView textView = holder.getView(R.id.chat_tv_text);
                textView.setBackgroundColor(ContextCompat.getColor(MChatActivity.this,
                        sent ? R.color.colorPrimary : R.color.bg_gray));
                textView.setTextColor(ContextCompat.getColor(MChatActivity.this,
                        sent ? R.color.white : R.color.text_dark));
            }
        };
        messagesView.setAdapter(adapter);

        inputView = (EditText) findViewById(R.id.chat_et_input);
        findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Unregistered in onDestroy, so events reach the activity for its whole life, including
        // while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so messages that arrived while away appear and
        // are marked read.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any MessageEvent triggers a full reload on the main thread; the event's content is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        refresh();
    }

    private void send() {
        // Blank or whitespace-only input sends nothing and leaves the box as it is.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Without a login on record no message is created, and the text stays in the box.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            ToastUtils.show(this, R.string.chat_not_logged_in);
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, userId);
        // The message starts as a single-chat message; chatType 2 or 3 switches it so it goes to
        // the group or the room.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // The box is cleared and the list refreshed without waiting for a send result; no callback
        // is set on the message.
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        refresh();
    }

    /** Shows the conversation's messages and marks them read. */
    private void refresh() {
        // Messages are marked read first, so the unread count drops even when the list ends up
        // empty.
        conversation.markAllMessagesAsRead();
        messages.clear();
        // The list is cleared and refilled, so it never keeps messages that the conversation no
        // longer returns.
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Scrolls to the newest message at the bottom; skipped for an empty list, where index
            // -1 would be invalid.
            messagesView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on accepted results from the member picker; a cancel leaves the group
        // unchanged.
        if (requestCode == REQUEST_PICK_MEMBERS && resultCode == RESULT_OK) {
            try {
                // The picker's newmembers array is added in a single call; on failure a toast is
                // shown and nothing else changes here.
                EMClient.getInstance().groupManager().addUsersToGroup(userId, data.getStringArrayExtra("newmembers"));
                ToastUtils.show(this, R.string.chat_add_members_ok);
            } catch (HyphenateException e) {
                ToastUtils.show(this, R.string.chat_add_members_failed);
            }
        }
    }
}
