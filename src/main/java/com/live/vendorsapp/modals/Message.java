package com.live.vendorsapp.modals;

/**
 * One row of a chat: a message (type 0) or, in ChatActivity's grouped list, a date header
 * (type 1) whose timestamp is the day at midnight. equals is left to identity, so two messages
 * with the same text and time stay two rows.
 */
public class Message {
    private String text;
    /**
     * Server time, "yyyy-MM-dd HH:mm:ss".
     */
    private String timestamp;
    private int type;

    public Message(String text, String timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
