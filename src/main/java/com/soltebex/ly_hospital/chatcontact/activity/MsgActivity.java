/*
 * Builds the conversation list from every client conversation that has a last message, sorted
 * newest first, and redraws it on resume and on each MessageEvent. onResume also shows unread
 * contact requests from InviteMessageDao above the list and marks them read at once, so each
 * request appears on one resume only. A tap on a row turns the conversation type into
 * MChatActivity's chatType. The toolbar's right text opens FriendRecomendActivity.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.chatcontact.db.InviteMessage;
import com.soltebex.ly_hospital.chatcontact.db.InviteMessageDao;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.util.TimeFormatter;
import com.soltebex.ly_hospital.event.MessageEvent;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.recycler.holder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversations, latest first, with the last message and the unread count; a tap opens the
 * chat. New contact requests are shown above the list once. The toolbar leads to adding friends.
 */
public class MsgActivity extends BaseToolBarActivity {
    /**
     * Hidden when there are no unread requests; otherwise it shows a heading line and then one
     * line per request.
     */
    private TextView invitationsView;
    /**
     * The adapter's backing list, refilled in place by refresh.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private AdapterHelper<EMConversation> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public void initViews() {
        invitationsView = (TextView) findViewById(R.id.msg_tv_invitations);
        RecyclerView conversationsView = (RecyclerView) findViewById(R.id.msg_rcv_conversations);
        conversationsView.setLayoutManager(new LinearLayoutManager(this));
        conversationsView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new AdapterHelper<EMConversation>(R.layout.msg_item_conversation, conversations) {
            @Override
            protected void convert(BaseViewHolder holder, EMConversation item) {
                // Never null here, because refresh keeps only conversations that have a last
                // message.
                EMMessage last = item.getLastMessage();
                int unread = item.getUnreadMsgCount();
                holder.setText(R.id.msg_tv_name, getName(item));
                holder.setText(R.id.msg_tv_last, EaseCommonUtils.getMessageDigest(last, MsgActivity.this));
                holder.setText(R.id.msg_tv_time, TimeFormatter.formatTimeOfDay(last.getMsgTime()));
                // The count is set as text on every bind and then hidden at zero, so a recycled
                // row never keeps an old badge.
                holder.setText(R.id.msg_tv_unread, String.valueOf(unread));
                holder.setVisible(R.id.msg_tv_unread, unread > 0);
            }
        };
        adapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id is the peer's user name or the group id; for example, a group
                // conversation (ordinal 1) opens with chatType 2.
                EMConversation conversation = adapter.getItem(position);
                // chatType 1 single chat, 2 group, 3 chat room: the order of the conversation types.
                startActivity(new Intent(MsgActivity.this, MChatActivity.class)
                        .putExtra("userId", conversation.conversationId())
                        .putExtra("chatType", conversation.getType().ordinal() + 1));
            }
        });
        // Inflated with the list as parent but not attached, so its layout params fit the
        // RecyclerView.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.base_empty, conversationsView, false));
        conversationsView.setAdapter(adapter);
        // Registered for the activity's whole life and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initToolBar() {
        // super runs first so that the inherited rightTextView is set up before it is changed.
        super.initToolBar();
        rightTextView.setText(R.string.chat_add_friend);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MsgActivity.this, FriendRecomendActivity.class));
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public String getTitleText() {
        return getString(R.string.chat_title_msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Conversations reload on every return to the screen; invitations are shown only here, not
        // on a MessageEvent.
        refresh();
        showInvitations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        refresh();
    }

    private void refresh() {
        // Rebuilt from scratch each time. Conversations without messages are left out, which also
        // keeps the comparator and the row binding away from a null last message.
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // Comparing rhs before lhs gives descending time, so a message at time 2000 sorts
                // above one at 1000; Long.compare avoids the overflow that a subtraction could
                // hit.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** Shows the requests not seen yet, and counts them as seen. */
    private void showInvitations() {
        InviteMessageDao dao = new InviteMessageDao(this);
        // Fetched once and used for both display and markAsRead, so a request saved in between
        // stays unread until the next resume.
        List<InviteMessage> unread = dao.getUnreadMessages();
        if (unread.isEmpty()) {
            invitationsView.setVisibility(View.GONE);
            return;
        }
        // The heading comes first, then one line per request with the sender's nickname and the
        // reason.
        StringBuilder text = new StringBuilder(getString(R.string.chat_invitations));
        for (InviteMessage message : unread) {
            text.append('\n').append(getString(R.string.chat_invitation,
                    EaseUserUtils.getUserInfo(message.getUsername()).getNick(), message.getReason()));
        }
        invitationsView.setText(text);
        invitationsView.setVisibility(View.VISIBLE);
        // Requests are marked read as soon as they are displayed, so the next resume no longer
        // lists them.
        dao.markAsRead(unread);
    }

    /**
     * A single chat is named after the peer; other types are looked up as groups and fall back to
     * the raw id.
     */
    private String getName(EMConversation conversation) {
        if (conversation.getType() == EMConversation.EMConversationType.Chat) {
            return EaseUserUtils.getUserInfo(conversation.conversationId()).getNick();
        }
        EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
        return group != null ? group.getGroupName() : conversation.conversationId();
    }
}
