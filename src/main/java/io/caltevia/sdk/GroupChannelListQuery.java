package io.caltevia.sdk;

import java.util.HashMap;
import java.util.List;

/**
 * Paged query for the current user's group channels. Each successful non-empty load() advances the
 * reference, so calling it again fetches the next page.
 */
public class GroupChannelListQuery {
    public enum ParticipantState {
        ALL,
        INVITED,
        ACCEPTED
    }

    private ParticipantState participantState = ParticipantState.ALL;
    private String reference = null;
    private int limit = 20;
    private List<String> customFilter;
    private List<String> userIdsAllFilter;

    /**
     * Instances come from GroupChannel.createGroupChannelListQuery().
     */
    GroupChannelListQuery() {}

    /**
     * Sets the {@link ParticipantState}
     * @param participantState
     */
    public void setParticipantState(ParticipantState participantState) {
        this.participantState = participantState;
    }

    /**
     * Sets the number of {@link GroupChannel} to be fetched
     * @param limit default 20
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Sets the reference for {@link GroupChannelListQuery}. It will load next {@link GroupChannel}
     * after reference
     * @param reference ID of any {@link GroupChannel} you have fetched or just initialized.
     */
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Sets the custom filters for the {@link GroupChannelListQuery}.
     *            It will load {@link GroupChannel} which have these filters.
     * @param customFilter List of String.
     */
    public void setCustomFilter(List<String> customFilter) {
        this.customFilter = customFilter;
    }

    /**
     * Sets the userIdsAllFilters for the {@link GroupChannelListQuery}
     * It will load {@link GroupChannel} which have these userIds
     * @param userIdsAllFilter userIdsAllFilter of userIds.
     */
    public void setUserIdsAllFilter(List<String> userIdsAllFilter) {
        this.userIdsAllFilter = userIdsAllFilter;
    }

    /**
     * Fetches a list of {@link GroupChannel}
     * @param handler Callback to get list of {@link GroupChannel}.
     */
    public void load(final ResultHandler handler) {
        HashMap<String, Object> command = new HashMap<>();
        HashMap<String, Object> payload = new HashMap<>();
        // The enum constant name is sent, for example "INVITED".
        payload.put("participant_state_filter", participantState.name());
        payload.put("limit", limit );
        // Null values for reference and the filters are still put into the payload as null.
        payload.put("reference", reference);
        payload.put("custom_filter", customFilter);
        payload.put("user_ids_all_filter", userIdsAllFilter);
        command.put("t", "group_channels.my_list");
        command.put("d", payload);
        command.put("l", new ResultHandler() {
            @Override
            public void onResult(List<GroupChannel> groupChannelList, CalteViaException e) {
                // The reference moves to the id of the last channel returned. An empty result, a
                // null result or an error leaves it unchanged, so the same page is requested
                // again.
                if(groupChannelList != null && groupChannelList.size() > 0) {
                    reference = groupChannelList.get(groupChannelList.size() - 1).getId();
                }
                // A null handler is allowed, and the reference still advances.
                if(handler != null) {
                    handler.onResult(groupChannelList, e);
                }
            }
        });
        CalteVia.instance.transportManager.send(command);
    }

    public interface ResultHandler {
        void onResult(List<GroupChannel> groupChannelList, CalteViaException e);
    }

}
