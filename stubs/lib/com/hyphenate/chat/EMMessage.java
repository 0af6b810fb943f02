// Stand-in for the Hyphenate chat SDK, written for this app: a chat message (text only).
package com.hyphenate.chat;


public class EMMessage {
    public enum Type {TXT}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}


    private final long msgTime = System.currentTimeMillis();
    private final EMTextMessageBody body;
    private final Direct direct;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private boolean unread;

    private EMMessage(Direct direct, String text) {
        this.direct = direct;
        this.body = new EMTextMessageBody(text);
    }

    /** A text message from the current user to a user, or to a group once setChatType is called. */
    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        EMMessage message = new EMMessage(Direct.SEND, content);
        // from stays null until EMChatManager.sendMessage sets it, whereas the SDK fills it with
        // the current user when the message is created.
        message.to = toChatUsername;
        return message;
    }

    /**
     * A text message as the chat server hands it in: from a user to the current user, or to a
     * group (to = group id, with setChatType). Pass it to EMChatManager.receiveMessage.
     */
    public static EMMessage createTxtReceiveMessage(String content, String from, String to) {
        EMMessage message = new EMMessage(Direct.RECEIVE, content);
        message.from = from;
        message.to = to;
        message.unread = true;
        return message;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return Type.TXT;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The conversation the message belongs to: the other user, or the group / room. */
    String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }
}
