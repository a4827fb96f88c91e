/*
 * Models a chat channel built from a decoded map, and turns each channel action into a request map
 * sent through the transport manager of the shared CalteVia instance. Each request puts a type
 * under "t", made from the channel kind's string plus "_channels." and an action name. It puts a
 * parameter map under "d" that always includes this channel's id, and the caller's listener under
 * "l". The channel kind comes from the runtime class: OpenChannel instances are open and
 * everything else is group. Attachments go through CalteVia.uploadAttachment instead, and history
 * is read through a query object bound to this channel.
 */
package io.caltevia.sdk;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseChannel {
    @Expose
    protected String id;

    @Expose
    protected String name;

    @Expose
    protected String avatarUrl;

    @Expose
    protected Map metadata;

    /**
     * Reads values by snake_case keys. A missing key leaves its field null, and a value of another
     * type makes the cast throw ClassCastException.
     */
    protected BaseChannel(Map map) {
        this.id = (String) map.get("id");
        this.name = (String) map.get("name");
        this.avatarUrl = (String) map.get("avatar_url");
        if (map.get("metadata") != null) {
            this.metadata = (Map) map.get("metadata");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map getMetadata() {
        return metadata;
    }

    public void updateMetadata(final Map map, final UpdateListener listener) {
        HashMap<String, Object> data = new HashMap<>();
        // For an open channel the type becomes "open_channels.update". The listener travels in the
        // same map as the request rather than inside the parameters.
        data.put("t", getChannelType().value + "_channels.update");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("metadata", map);
        data.put("l", listener);
        data.put("d", params);
        CalteVia.instance.transportManager.send(data);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * A plain BaseChannel and any subclass other than OpenChannel count as GROUP.
     */
    private ChannelType getChannelType() {
        if (this instanceof OpenChannel) {
            return ChannelType.OPEN;
        }
        return ChannelType.GROUP;
    }

    public boolean isGroupChannel() {
        return getChannelType() == ChannelType.GROUP;
    }

    public boolean isOpenChannel() {
        return getChannelType() == ChannelType.OPEN;
    }

    /**
     * Always sends type "text" with only id and text, so no custom_filter or metadata keys appear.
     */
    public void sendMessage(String text, final SendMessageListener sendMessageListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("t", getChannelType().value + "_channels.message");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("text", text);
        params.put("type", "text");
        data.put("d", params);
        data.put("l", sendMessageListener);
        CalteVia.instance.transportManager.send(data);
    }

    /**
     * Unlike the shorter overload, this puts the custom_filter and metadata keys even when their
     * values are null.
     */
    public void sendMessage(String text, Object metadata, List<String> customFilter, final SendMessageListener sendMessageListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("t", getChannelType().value + "_channels.message");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("text", text);
        params.put("type", "text");
        params.put("custom_filter", customFilter);
        params.put("metadata", metadata);
        data.put("d", params);
        data.put("l", sendMessageListener);
        CalteVia.instance.transportManager.send(data);
    }

    public void sendAttachment(final File file,
                               final String fileName,
                               final String mimeType,
                               final UploadAttachmentListener listener) {
        // Passes "open_channels" or "group_channels" as the target, together with this channel's
        // id, and leaves building the request to the upload.
        CalteVia.instance.uploadAttachment(file, fileName, mimeType, getChannelType().value + "_channels", id, listener);
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(this);
    }

    public void leave(final LeaveListener resultHandler) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("t", getChannelType().value + "_channels.leave");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        data.put("d", params);
        data.put("l", resultHandler);
        CalteVia.instance.transportManager.send(data);
    }

    /**
     * Only fields set in messageParams are sent. A null or empty custom filter, and empty data or
     * text, are left out rather than cleared. messageParams itself must not be null, or the first
     * getter call throws.
     */
    public void updateMessage(String messageId, final MessageParams messageParams, final UpdateMessageListener updateMessageListener) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("t", getChannelType().value + "_channels.message_update");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("message_id", messageId);
        if (messageParams.getCustomFilter() != null && messageParams.getCustomFilter().size() > 0) {
            params.put("custom_filter", messageParams.getCustomFilter());
        }
        if (!TextUtils.isEmpty(messageParams.getData())) {
            params.put("data", messageParams.getData());
        }
        if (messageParams.getMetadata() != null) {
            params.put("metadata", messageParams.getMetadata());
        }
        if (!TextUtils.isEmpty(messageParams.getText())) {
            params.put("text", messageParams.getText());
        }
        data.put("d", params);
        data.put("l", updateMessageListener);
        CalteVia.instance.transportManager.send(data);
    }

    @Override
    public boolean equals(Object o) {
        // Two channels with equal id, name and avatar are still unequal when one is open and the
        // other group, because the derived kinds are compared too.
        if (o instanceof BaseChannel) {
            BaseChannel channel = (BaseChannel) o;
            // All fields are compared null-safely, so a channel without a name or id is just unequal.
            return TextUtils.equals(channel.getId(), id)
                    && TextUtils.equals(channel.getName(), name)
                    && (channel.getAvatarUrl() == null ? avatarUrl == null : channel.getAvatarUrl().equals(avatarUrl))
                    && channel.getChannelType().equals(getChannelType());
        }
        return false;
    }

    public enum ChannelType {
        OPEN("open"),
        GROUP("group");

        /**
         * Forms the prefix of every request type; for example "group" gives
         * "group_channels.leave".
         */
        private String value;

        ChannelType(String s) {
            this.value = s;
        }
    }

    public interface SendMessageListener {
        void onSent(Message message, CalteViaException e);
    }

    public interface UploadAttachmentListener {
        void onUploadSuccess(Message message);

        void onUploadFailed(Throwable throwable);

        void onUploadProgress(int percentage);
    }

    public interface CreateListener {
        void onResult(BaseChannel channel, CalteViaException exception);
    }

    public interface UpdateListener {
        void onResult(BaseChannel channel, CalteViaException exception);
    }

    public interface LeaveListener {
        void onResult(CalteViaException e);
    }

    public interface UpdateMessageListener {
        void onUpdated(Message message, CalteViaException exception);
    }

}
