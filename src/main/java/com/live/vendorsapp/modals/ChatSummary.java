/*
 * Holds one conversation's summary for the chat list: the customer, the last message and its time,
 * and read and blocked flags. ChatSummaryAdapter reads it to fill a row and passes the id, the
 * name and both flags on to ChatActivity.
 */
package com.live.vendorsapp.modals;

public class ChatSummary {
    private long customerID;
    private String userPhoto;
    private String fullName;
    private String lastMessage;
    private boolean isRead;
    private boolean isBlocked;
    /**
     * Kept apart from isRead, and nothing here ties the two together; isRead true with a count of
     * 3 is accepted.
     */
    private int unreadMessages;
    /**
     * Stored as the raw string later handed to Utilities.convertTimeAsPerTimezone; nothing parses
     * it here.
     */
    private String messageTime;

    /**
     * isBlocked is not a parameter, so a new summary starts unblocked (false) until setIsBlocked
     * is called.
     */
    public ChatSummary(long customerID, String userPhoto, String fullName, String lastMessage, boolean isRead, int unreadMessages, String messageTime) {
        this.customerID = customerID;
        this.userPhoto = userPhoto;
        this.fullName = fullName;
        this.lastMessage = lastMessage;
        this.isRead = isRead;
        this.unreadMessages = unreadMessages;
        this.messageTime = messageTime;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }
}
