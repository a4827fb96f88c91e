/*
 * Pages through open channels by sending "open_channels.list" requests that carry a limit and a
 * reference. load wraps the caller's handler, so before that handler runs the reference moves to
 * the id of the last channel returned, and the next load continues after that page.
 */
package io.caltevia.sdk;

import java.util.HashMap;
import java.util.List;

public class OpenChannelListQuery {
    private int limit = 20;
    /**
     * Null until it is set or a non-empty page arrives; it is put into the payload even when null.
     */
    private String reference;

    OpenChannelListQuery() {

    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void load(final OpenChannelListQuery.ResultHandler handler) {
        HashMap event = new HashMap();
        event.put("t", "open_channels.list");
        HashMap payload = new HashMap();
        payload.put("reference", this.reference);
        payload.put("limit", this.limit);
        event.put("d", payload);
        event.put("l", new ResultHandler() {
            @Override
            public void onResult(List<OpenChannel> channels, CalteViaException e) {
                // A null or empty page leaves the reference unchanged, so the next load asks for
                // the same position again.
                if (channels != null && channels.size() > 0) {
                    reference = channels.get(channels.size() - 1).getId();
                }
                if (handler != null) {
                    handler.onResult(channels, e);
                }
            }
        });

        CalteVia.instance.transportManager.send(event);
    }


    public interface ResultHandler {
        public void onResult(List<OpenChannel> channels, CalteViaException e);
    }
}
