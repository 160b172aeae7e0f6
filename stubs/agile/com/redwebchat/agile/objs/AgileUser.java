// Stand-in for the chat SDK's user object: a chat account ("<mobile>_<userId>" in getEmail), its
// display name and, in the recent-chats list, the conversation's last message and unread count.
package com.redwebchat.agile.objs;

public class AgileUser {

    private String email;
    private String name;
    private String unreadCount = "0";
    private AgileMessage lastMessage;

    public AgileUser() {
    }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getUnreadCount() { return unreadCount; }
    public void setUnreadCount(String unreadCount) { this.unreadCount = unreadCount; }

    public AgileMessage getLastMessage() { return lastMessage; }
    public void setLastMessage(AgileMessage lastMessage) { this.lastMessage = lastMessage; }
}
