/*
 * Holds the attachment parsed from an upload reply; @Expose is needed because ApiModule's Gson
 * skips unmarked fields.
 */
package io.caltevia.sdk.api.model;

import com.google.gson.annotations.Expose;

import io.caltevia.sdk.Message;

public class UploadAttachmentResponse {
    @Expose
    private Message.Attachment attachment;

    public Message.Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Message.Attachment attachment) {
        this.attachment = attachment;
    }
}
