package io.caltevia.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Paged history of one channel. The id of the last message received is kept as the reference
 * between load() calls.
 */
public class PreviousMessageListQuery {
    private PreviousMessageListQueryFilter sortBy = PreviousMessageListQueryFilter.SORT_BY_INSERTED_AT;
    private BaseChannel channel;
    private String reference;
    private ResultListener resultListener;
    private ResultListener internalListener;


    protected PreviousMessageListQuery(BaseChannel channel) {
        this.channel = channel;

        // One internal listener serves every load. It records the last message id, then forwards
        // to whichever listener the most recent load() stored. With two loads in flight, both
        // results go to the latest listener.
        this.internalListener = new ResultListener() {
            @Override
            public void onResult(List<Message> messages, CalteViaException e) {
                if (messages != null && messages.size() > 0) {
                    reference = messages.get(messages.size() - 1).getId();
                }
                if (resultListener != null) {
                    resultListener.onResult(messages, e);
                }
            }
        };
    }

    /**
     * Query loads previous messages of the channel, continuing after the last message
     * of the previous load.
     *
     * @param limit Number of messages to fetch
     * @param reverse Not sent to the server
     * @param listener Result listener
     */
    public void load(Integer limit, Boolean reverse, ResultListener listener) {
        this.resultListener = listener;
        HashMap event = new HashMap();
        HashMap payload = new HashMap();
        // A channel that is neither open nor group gets no "t" entry.
        if (channel.isOpenChannel()) {
            event.put("t", "open_channels.history");
        } else if (channel.isGroupChannel()){
            event.put("t", "group_channels.history");
        }
        payload.put("id", channel.getId());
        payload.put("limit", limit);
        payload.put("sort_by", this.sortBy.getValue());
        // A null or empty reference is left out, so the first load starts from the server's
        // default position.
        if (!TextUtils.isEmpty(reference)) {
            payload.put("reference", this.reference);
        }
        event.put("d", payload);
        event.put("l", internalListener);

        CalteVia.instance.transportManager.send(event);
    }

    /**
     * @param limit Number of messages to fetch
     * @param reference Reference message
     * @param reverse Not sent to the server
     * @param listener Result listener
     */
    public void load(Integer limit, String reference, Boolean reverse, ResultListener listener) {
        this.resultListener = listener;
        HashMap event = new HashMap();
        HashMap payload = new HashMap();
        if (channel.isOpenChannel()) {
            event.put("t", "open_channels.history");
        } else if (channel.isGroupChannel()){
            event.put("t", "group_channels.history");
        }
        payload.put("id", channel.getId());
        payload.put("limit", limit);
        payload.put("sort_by", this.sortBy.getValue());
        // Uses the argument, not the stored reference. The result still updates the stored
        // reference, so a later load(limit, reverse, listener) continues from this page.
        if (!TextUtils.isEmpty(reference)) {
            payload.put("reference", reference);
        }
        event.put("d", payload);
        event.put("l", internalListener);

        CalteVia.instance.transportManager.send(event);
    }


    /**
     * Applies only to loads made after this call.
     */
    public void setSortBy(PreviousMessageListQueryFilter sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * Filter that can be used to specify the sort of previous messages.
     */
    public enum PreviousMessageListQueryFilter {
        SORT_BY_INSERTED_AT("INSERTED_AT"),
        SORT_BY_UPDATED_AT("UPDATED_AT");

        private String value;

        PreviousMessageListQueryFilter(String s) {
            this.value = s;
        }

        public String getValue() {
            return value;
        }
    }

    public interface ResultListener {
        public void onResult(List<Message> messages, CalteViaException e);
    }
}
