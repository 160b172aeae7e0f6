package com.obbetro.model;

/**
 * Holds one call record: its time, friend id, call type and phone, all as strings.
 */
public class SingleCallMessage {

    private String calltype, timestamp, friendId, callPhone;

    /**
     * The arguments come in the order time, friendId, calltype, callPhone, which differs from the
     * field declaration order.
     */
    public SingleCallMessage(String time, String friendId, String calltype, String callPhone) {
        this.timestamp = time;
        this.friendId = friendId;
        this.calltype = calltype;
        this.callPhone = callPhone;
    }

    /**
     * Leaves every field null, to be filled later through the setters.
     */
    public SingleCallMessage() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getCallPhone() {
        return callPhone;
    }

    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
    }
}
