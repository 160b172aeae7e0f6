/*
 * Holds one chat-list entry: a contact's id, name, mail, status, message, picture, mobile number,
 * md5 and sip id. All of these are strings, set one at a time through setters.
 */
package com.obbetro.model;

public class ChatListModel {
    private String chatName;

    /**
     * This setter is declared before its field; Java resolves the field regardless of declaration
     * order.
     */
    public void setChatPic(String chatPic) {
        this.chatPic = chatPic;
    }

    private String chatId;
    private String chatMail;
    private String chatStatus;
    private String chatMessage;
    /**
     * There is no constructor, so every field stays null until its setter runs.
     */
    private String chatPic,chatMobileNo,chatMd5,chatSipId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatMail() {
        return chatMail;
    }

    public void setChatMail(String chatMail) {
        this.chatMail = chatMail;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }
    public String getChatStatus() {
        return chatStatus;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }
    /**
     * The getter for chatMessage is spelled getChaMessage, and callers must use that exact name.
     */
    public String getChaMessage() {
        return chatMessage;
    }

    public String getChatPic() {
        return chatPic;
    }

    public String getChatMobileNo() {
        return chatMobileNo;
    }

    public void setChatMobileNo(String chatMobileNo) {
        this.chatMobileNo = chatMobileNo;
    }

    public String getChatMd5() {
        return chatMd5;
    }

    public void setChatMd5(String chatMd5) {
        this.chatMd5 = chatMd5;
    }

    public String getChatSipId() {
        return chatSipId;
    }

    public void setChatSipId(String chatSipId) {
        this.chatSipId = chatSipId;
    }
}
