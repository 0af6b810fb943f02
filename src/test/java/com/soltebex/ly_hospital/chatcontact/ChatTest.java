/*
 * Drives the chat screens end to end under Robolectric by injecting incoming messages through the
 * chat client's receiveMessage and idling the main looper so listeners run before each check. The
 * tests then walk from the home screen to the message list, into a chat and back, checking badges,
 * conversation rows, the messages sent and notifications. Each test logs out first. A test that
 * reads names from rows waits for the friends cache before the first message arrives. Group member
 * picking runs through a screen started for result, and the test delivers that result back to the
 * chat screen by hand.
 */
package com.soltebex.ly_hospital.chatcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.chatcontact.activity.GroupBlacklistActivity;
import com.soltebex.ly_hospital.chatcontact.activity.GroupPickContactsActivity;
import com.soltebex.ly_hospital.chatcontact.activity.GroupsActivity;
import com.soltebex.ly_hospital.chatcontact.activity.MChatActivity;
import com.soltebex.ly_hospital.chatcontact.activity.MsgActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.main.activity.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTestCase {

    @Before
    public void newChatSession() {
        // Logging out before every test keeps conversations and unread counts from an earlier test
        // out of the exact counts asserted here, such as a single conversation and a badge of "1".
        EMClient.getInstance().logout(true);
    }

    /**
     * Delivers a text message from `from` to `to`, then idles the main looper so that anything the
     * listeners posted (badge, list refresh, notification) has run before the caller asserts.
     */
    static void receive(String text, String from, String to) {
        EMClient.getInstance().chatManager().receiveMessage(EMMessage.createTxtReceiveMessage(text, from, to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, which makes
     * this throw NullPointerException. Callers only ask for row 0, which is shown.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts whatever view has this id to TextView, so the id must exist under root and belong to a
     * TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static BGABadgeViewHelper badge(IndexActivity index) {
        return ((BGABadgeTextView) index.findViewById(R.id.tv_msg)).getBadgeViewHelper();
    }

    /** A message comes in: badge on home, listed in the messages, read and answered in the chat; a notification in the background. */
    @Test
    public void receiveAndAnswerMessage() throws Exception {
        login(STAFF, STAFF_PWD);
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        // The first message is only received once the friends cache holds a value, and the name
        // check on the conversation row comes after that.
        waitFor(() -> CacheManager.getInstance().get(CacheKey.FRIENDS) != null);
        // The logged-in staff account is "2", as the sender check on the reply shows, so this is
        // an incoming message from peer "3".
        receive("明天值班吗？", "3", "2");
        // One unread message shows as the count text "1" on the home message tab.
        assertEquals("1", badge(home.get()).getBadgeText());

        home.get().findViewById(R.id.tv_msg).performClick();
        // Home is paused before the next screen starts and resumed only after the chat, as when
        // the user leaves and comes back.
        home.pause();
        // The click only records the intent it started; start then builds the message screen from
        // that intent.
        MsgActivity messages = start(MsgActivity.class, shadowOf(home.get()).getNextStartedActivity());
        RecyclerView conversations = (RecyclerView) messages.findViewById(R.id.msg_rcv_conversations);
        // Exactly one conversation is listed, and its row shows the peer's name, the last text and
        // the unread count "1".
        assertEquals(1, conversations.getAdapter().getItemCount());
        assertEquals("张伟", text(row(conversations, 0), R.id.msg_tv_name));
        assertEquals("明天值班吗？", text(row(conversations, 0), R.id.msg_tv_last));
        assertEquals("1", text(row(conversations, 0), R.id.msg_tv_unread));

        row(conversations, 0).performClick();
        MChatActivity chat = start(MChatActivity.class, shadowOf(messages).getNextStartedActivity());
        ((EditText) chat.findViewById(R.id.chat_et_input)).setText("值班，没问题");
        chat.findViewById(R.id.chat_btn_send).performClick();
        RecyclerView chatList = (RecyclerView) chat.findViewById(R.id.chat_rcv_messages);
        assertEquals(2, chatList.getAdapter().getItemCount());
        // The reply is read back from the client's conversation with peer "3". This checks what
        // was really sent, not just that the list grew from 1 to 2.
        EMMessage sent = EMClient.getInstance().chatManager()
                .getConversation("3", EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals("值班，没问题", sent.getBody().getMessage());
        assertEquals("2", sent.getFrom());

        home.resume();
        // Reading and answering in the chat cleared the unread count, so home shows no badge at
        // all on resume.
        assertFalse(badge(home.get()).isShowBadge());
        // With home paused the app counts as being in the background, so the next message from "4"
        // raises a notification instead.
        home.pause();
        receive("在吗", "4", "2");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the only notification: the first message came in while home was in front and
        // raised none.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("1条新消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("刘芳: 在吗", notification.tickerText.toString());
    }

    /** The home badge: the unread message count first, else a dot for unseen friend requests, else nothing. */
    @Test
    public void unreadBadgePriority() throws Exception {
        login(STAFF, STAFF_PWD);
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        BGABadgeViewHelper badge = badge(home.get());
        // A fresh login with nothing pending shows no badge.
        assertFalse(badge.isShowBadge());

        // A friend request alone gives a dot: the badge shows but carries no text.
        EMClient.getInstance().contactManager().receiveInvitation("5", "加个好友");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge.isShowBadge());
        assertNull(badge.getBadgeText());

        // Two unread messages replace the dot with the count "2", so the count wins over the dot.
        receive("一", "3", "2");
        receive("二", "3", "2");
        assertEquals("2", badge.getBadgeText());

        home.pause();
        // Opening the chat with "3" directly reads both messages. On resume the count is gone, but
        // the dot for the unseen request comes back.
        start(MChatActivity.class, new Intent().putExtra("userId", "3").putExtra("chatType", 1));
        home.resume();
        assertTrue(badge.isShowBadge());
        assertNull(badge.getBadgeText());

        home.pause();
        // The message screen lists the request text, and showing it marks the request seen, so
        // home then shows nothing.
        MsgActivity messages = start(MsgActivity.class);
        assertTrue(text(messages.getWindow().getDecorView(), R.id.msg_tv_invitations).contains("加个好友"));
        home.resume();
        assertFalse(badge.isShowBadge());
    }

    /** Groups saved from the server; a group chat adds members picked from the contacts and shows its blacklist. */
    @Test
    public void chatGroupsMembersAndBlacklist() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        IndexActivity home = start(IndexActivity.class);
        // Waits until both the friends cache and group "1001" fetched from the server are
        // available locally before opening the group list.
        waitFor(() -> CacheManager.getInstance().get(CacheKey.FRIENDS) != null
                && EMClient.getInstance().groupManager().getGroup("1001") != null);
        home.findViewById(R.id.tv_case).performClick();
        GroupsActivity groups = start(GroupsActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView groupList = (RecyclerView) groups.findViewById(R.id.chat_rcv_groups);
        // Exactly one group, the one saved from the server, is listed.
        assertEquals(1, groupList.getAdapter().getItemCount());
        assertEquals("内科病例讨论", text(row(groupList, 0), R.id.chat_tv_group_name));

        row(groupList, 0).performClick();
        MChatActivity chat = start(MChatActivity.class, shadowOf(groups).getNextStartedActivity());
        ((EditText) chat.findViewById(R.id.chat_et_input)).setText("今天讨论3床");
        chat.findViewById(R.id.chat_btn_send).performClick();
        // A message sent from a group chat is stored in the group conversation "1001" with chat
        // type GroupChat.
        assertEquals(EMMessage.ChatType.GroupChat, EMClient.getInstance().chatManager()
                .getConversation("1001", EMConversation.EMConversationType.GroupChat, false).getLastMessage().getChatType());

        chat.findViewById(R.id.chat_btn_add_members).performClick();
        // The request is kept so its intent can be matched when the picker's result is handed back
        // to the chat.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        GroupPickContactsActivity pick = start(GroupPickContactsActivity.class, request.intent);
        ListView contacts = (ListView) pick.findViewById(R.id.list);
        // Only the rows that are laid out are scanned. The row whose name matches is clicked, with
        // its index passed as both position and id.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            if (text(contacts.getChildAt(i), R.id.name).equals("张伟")) {
                contacts.performItemClick(contacts.getChildAt(i), i, i);
            }
        }
        // The save button is found by its visible text via findByText.
        findByText(pick.getWindow().getDecorView(), "保存").performClick();
        shadowOf(chat).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("已添加成员", ShadowToast.getTextOfLatestToast());
        // The picked member "3" is appended after the existing members "1", "2" and "4".
        assertEquals(java.util.Arrays.asList("1", "2", "4", "3"),
                EMClient.getInstance().groupManager().getGroup("1001").getMembers());

        // "4" is blocked straight through the client, so the blacklist screen has exactly one
        // entry to show.
        EMClient.getInstance().groupManager().blockUser("1001", "4");
        chat.findViewById(R.id.chat_btn_blacklist).performClick();
        GroupBlacklistActivity blacklist = start(GroupBlacklistActivity.class, shadowOf(chat).getNextStartedActivity());
        final ListView blocked = (ListView) blacklist.findViewById(R.id.list);
        // The list's adapter is set only after the blacklist loads, so the count is read after
        // this wait.
        waitFor(() -> blocked.getAdapter() != null);
        assertEquals(1, blocked.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for entry 0, so it does not matter
        // whether the list has laid out any children.
        assertEquals("刘芳", text(blocked.getAdapter().getView(0, null, blocked), R.id.name));
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose whole text
     * equals `text`. It returns null when nothing under `view` matches.
     */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
