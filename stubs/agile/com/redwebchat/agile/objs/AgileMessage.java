// Stand-in for the chat SDK's message object: one chat message as the SDK stores it, sends it and
// hands it to the listener. Serializable, as the app puts it whole into broadcast intents.
package com.redwebchat.agile.objs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.Serializable;

public class AgileMessage implements Serializable {

    private String id;
    private String from;
    private String fromName;
    private String to;
    /** 0 = sent by this account, 1 = received. */
    private int usertype;
    /** 1 text, 2 photo, 3 audio, 4 video, 5 document, 6 location. */
    private int mediatype = 1;
    private String subject;
    private String messageBody;
    private String downloadUrl;
    private String encodedThumbnail;
    private String filename;
    private String filePath;
    /** Datetimes are "yyyy-MM-dd HH:mm:ss" in UTC; "" means not yet. */
    private String sentDatetime = "";
    private String deliveredtDatetime = "";
    private String readDatetime = "";
    /** "dd-MMM-yyyy" of the local day the message was stored. */
    private String createdDate = "";
    /** "0" when this is the first message of its day in the conversation, else "1". */
    private String isCreate = "1";

    public AgileMessage() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }

    public String getFromName() { return fromName; }
    public void setFromName(String fromName) { this.fromName = fromName; }

    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }

    public int getUsertype() { return usertype; }
    public void setUsertype(int usertype) { this.usertype = usertype; }

    public int getMediatype() { return mediatype; }
    public void setMediatype(int mediatype) { this.mediatype = mediatype; }

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }

    public String getMessageBody() { return messageBody; }
    public void setMessageBody(String messageBody) { this.messageBody = messageBody; }

    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    public String getEncodedThumbnail() { return encodedThumbnail; }
    public void setEncodedThumbnail(String encodedThumbnail) { this.encodedThumbnail = encodedThumbnail; }

    /** The thumbnail decoded from the Base64 encodedThumbnail, or null when there is none. */
    public Bitmap getThumbnail() {
        if (encodedThumbnail == null || encodedThumbnail.length() == 0) return null;
        try {
            byte[] bytes = Base64.decode(encodedThumbnail, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getSentDatetime() { return sentDatetime; }
    public void setSentDatetime(String sentDatetime) { this.sentDatetime = sentDatetime; }

    public String getDeliveredtDatetime() { return deliveredtDatetime; }
    public void setDeliveredtDatetime(String deliveredtDatetime) { this.deliveredtDatetime = deliveredtDatetime; }

    public String getReadDatetime() { return readDatetime; }
    public void setReadDatetime(String readDatetime) { this.readDatetime = readDatetime; }

    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }

    public String getIsCreate() { return isCreate; }
    public void setIsCreate(String isCreate) { this.isCreate = isCreate; }
}
