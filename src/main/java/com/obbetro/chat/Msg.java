package com.obbetro.chat;

import com.redwebchat.agile.objs.AgileMessage;

/**
 * One row of the conversation: the message, plus the transfer state that AgileMessageAdapter
 * reads for media rows. progress is a percentage, 0..100.
 */
public class Msg {
    private AgileMessage message;
    private int progress;
    private boolean shouldUpload;
    private boolean downloading;

    public Msg(AgileMessage message, boolean shouldUpload) {
        this.message = message;
        this.shouldUpload = shouldUpload;
    }

    public AgileMessage getMessage() {
        return message;
    }

    /**
     * Replaces the message with a newer copy of it, for example one that carries a receipt time.
     */
    public void setMessage(AgileMessage message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getShouldUpload() {
        return shouldUpload;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
