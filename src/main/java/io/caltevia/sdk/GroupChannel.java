package io.caltevia.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A group chat channel built from a server data map. Reading the data has some rules: JSON numbers
 * arrive as Double, and optional keys fall back to 0, null or empty. Instances are cached by id in
 * cachedChannels.
 */
public class GroupChannel extends BaseChannel {
    @Expose private Message lastMessage;
    @Expose private int unreadMessageCount;
    @Expose private int participantsCount;
    @Expose private List<Participant> participants;
    @Expose private Boolean isDistinct;
    @Expose @SerializedName("custom_filter") private List<String> customFilter;
    private String[] acceptedParticipants;
    private long lastTypingStartTime;
    private long lastStopTypingTime;
    private HashMap<String, Participant> participantMap;
    private Map<String, Long> readStatus;
    private static Gson gson;

    protected static ConcurrentHashMap<String, GroupChannel> cachedChannels =
            new ConcurrentHashMap<String, GroupChannel>();
    protected static ConcurrentHashMap<String, TotalCountHelper> cachedTotalGroupChannelCount =
            new ConcurrentHashMap<String, TotalCountHelper>();

    private ConcurrentHashMap<String, Long> typingStatuses = new ConcurrentHashMap<>();

    protected GroupChannel(Map groupChannelData) {
        super(groupChannelData);
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // The data must carry a "read_receipt" map, because its entries are iterated without a
        // null check.
        Map readStatus = (Map) groupChannelData.get("read_receipt");
        Map readStatusMap = new HashMap<>();
        // Each value becomes a long, so getReadStatus always hands out Long values.
        for (Map.Entry entry : (Set<Map.Entry>) readStatus.entrySet()) {

            //Check map data type and return the type suitable
            if (entry.getValue() instanceof Double) {
                readStatusMap.put(entry.getKey(), ((Double) entry.getValue()).longValue());
            } else {
                readStatusMap.put(entry.getKey(), (Long) entry.getValue());
            }
        }

        List<Map> participantDataList = (List<Map>) groupChannelData.get("participants");
        int participantsCount = 0;
        // Any value that is absent or not a Double leaves the count at 0.
        if (groupChannelData.get("participants_count") instanceof Double) {
            participantsCount = ((Double) groupChannelData.get("participants_count")).intValue();
        }

        Message lastMessage = null;
        int unreadMessageCount = 0;
        if (groupChannelData.get("last_message") != null) {
            lastMessage = new Message((Map) groupChannelData.get("last_message"));
        }

        // If present, this value must be a Double, or the cast below throws.
        if (groupChannelData.get("unread_message_count") != null) {
            unreadMessageCount = ((Double) groupChannelData.get("unread_message_count")).intValue();
        }

        this.participants = new ArrayList<>();
        participantMap = new HashMap<>();
        this.readStatus = readStatusMap;
        // This may be null. isDistinct() reads null as false.
        this.isDistinct = ((Boolean) groupChannelData.get("is_distinct"));
        // The "participants" key is optional. Without it, the list and the map stay empty, not
        // null.
        if (participantDataList != null) {
            for (Map participantData : participantDataList) {
                Participant participant = new Participant(participantData);
                participants.add(participant);
                // The map is keyed by participant id. If an id repeats, the map keeps the last
                // entry while the list keeps both.
                participantMap.put(participant.getId(), participant);
            }
        }

        this.lastMessage = lastMessage;
        this.unreadMessageCount = unreadMessageCount;
        this.participantsCount = participantsCount;
        this.lastTypingStartTime = 0;
        this.lastStopTypingTime = 0;

        // If the key is absent, customFilter stays null. equals() handles a null filter on both
        // sides explicitly.
        if (groupChannelData.get("custom_filter") != null) {
            this.customFilter = (List<String>) groupChannelData.get("custom_filter");
        }

    }


    /**
     * Interface definition for a callback to be invoked when a {@link GroupChannel} is fetched.
     */
    public interface GetListener {
        /**
         * Called when a {@link GroupChannel} is fetched.
         *
         * @param  groupChannel    The {@link GroupChannel} instance that was fetched.
         * @param  e               Exception that occurred while fetching a {@link GroupChannel}.
         */
        void onResult(GroupChannel groupChannel, CalteViaException e);
    }

    /**
     * Interface definition for a callback to be invoked when a {@link GroupChannel} is synced.
     */
    public interface SyncListener {
        /**
         * Called when a {@link GroupChannel} is synced.
         *
         * @param  groupChannel    The {@link GroupChannel} instance that was synced.
         * @param  e               Exception that occurred while syncing a {@link GroupChannel}.
         */
        void onResult(GroupChannel groupChannel, CalteViaException e);
    }

    /**
     * Interface definition for a callback to be invoked when invitation is sent for given UserIds
     */
    public interface InviteParticipantsListener {
        /**
         * Called when a invitation is sent for given UserIds
         * @param e    Exception that occurred while inviting.
         */
        void onResult(CalteViaException e);
    }

    /**
     * Interface definition for a callback to be invoked while accepting invitation for the {@link GroupChannel}
     */
    public interface AcceptInvitationListener {
        /**
         * Called when invitation is accepted
         * @param groupChannel
         * @param e    Exception that occurred while accepting invitation.
         */
        void onResult(GroupChannel groupChannel, CalteViaException e);
    }

    /**
     * Interface definition for a callback to be invoked while declining invitation for the {@link GroupChannel}
     */
    public interface DeclineInvitationListener {
        /**
         * Called when invitation is decline
         *
         * @param e    Exception that occurred while declining invitation.
         */
        void onDeclineInvitation(CalteViaException e);
    }


    /**
     * Interface definition for a callback to be invoked while fetching total count of {@link GroupChannel}
     */
    public interface OnGetTotalGroupChannelCountListener {
        /**
         * Called when  you get the total count
         *
         * @param count                          Total count
         * @param totalCountFilterParams         Filter object containing the filter params that you have set
         * @param CalteViaException              Exception that occurred while getting total count
         */
        void onGetTotalGroupChannelCount(int count, TotalCountFilterParams totalCountFilterParams, CalteViaException CalteViaException);
    }

    /**
     * Create {@link GroupChannel} with given parameters.
     *
     * @param name           Name of the {@link GroupChannel}.
     * @param participantIds Array of Ids of the participants.
     * @param isDistinct     Whether the {@link GroupChannel} should be distinct.
     * @param listener       Listener for creating {@link GroupChannel}.
     */
    public static void create(String name, String[] participantIds, Boolean isDistinct, CreateListener listener) {
        // Command layout: "t" holds the command name, "d" the payload and "l" the listener that
        // receives the reply.
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.create");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("name", name);
        payload.put("participant_ids", participantIds);
        payload.put("is_distinct", isDistinct);
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Create {@link GroupChannel} with given parameters.
     *
     * @param name           Name of the {@link GroupChannel}.
     * @param participantIds Array of Ids of the participants.
     * @param isDistinct     Whether the {@link GroupChannel} should be distinct.
     * @param customFilter   Custom filters of the {@link GroupChannel}.
     * @param listener       Listener for creating {@link GroupChannel}.
     */
    public static void create(String name, String[] participantIds, Boolean isDistinct, List<String> customFilter, CreateListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.create");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("name", name);
        payload.put("participant_ids", participantIds);
        payload.put("is_distinct", isDistinct);
        // This may be null, in which case a null "custom_filter" is sent.
        payload.put("custom_filter", customFilter);
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Get the GroupChannel instance with given channelId
     *
     * @param channelId id for which the GroupChannel is created
     * @param listener Listener for getting the {@link GroupChannel} instance
     */
    public static void get(String channelId, GetListener listener) {
        // On a cache hit, the listener is called right away on the calling thread with no server
        // round trip. Use sync() to fetch fresh data.
        if (cachedChannels.containsKey(channelId)) {
            listener.onResult(cachedChannels.get(channelId), null);
        } else {
            getFromServer(channelId, listener);
        }
    }

    protected static void getFromServer(String channelId, GetListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.get");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("id", channelId);
        command.put("d", payload);
        command.put("l", listener);
        // getFromServer and sync send the same "group_channels.get" command. l_type holds the
        // listener interface name so the two replies can be told apart.
        command.put("l_type", GetListener.class.getSimpleName());
        CalteVia.instance.transportManager.send(command);

    }

    /**
     * Sync the GroupChannel instance for all the chnages
     *
     * @param listener Listener for getting the {@link GroupChannel} instance after sync
     */
    public void sync(SyncListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.get");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("id", id);
        command.put("d", payload);
        command.put("l", listener);
        // This marks the reply for a SyncListener, unlike the GetListener used by getFromServer.
        command.put("l_type", SyncListener.class.getSimpleName());
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Invites the users for respective user ids to the channel
     *
     * @param participantIds array of userIds
     * @param listener Listener for inviting participants
     */
    public void inviteParticipants(String[] participantIds, InviteParticipantsListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.invite");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("participant_ids", participantIds);
        payload.put("id", this.id);
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Invite the particiapnt for the {@link GroupChannel}
     *
     * @param participantId Id which needs to be invited
     * @param listener {@link InviteParticipantsListener}
     */
    public void inviteParticipant(String participantId, InviteParticipantsListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.invite");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("participant_ids", new String[]{participantId});
        payload.put("id", this.id);
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Accept the invitation of {@link GroupChannel}
     *
     * @param listener {@link AcceptInvitationListener}
     */
    public void acceptInvitation(final AcceptInvitationListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.accept");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("id", this.id);
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Decline the Invitation
     *
     * @param listener {@link DeclineInvitationListener}
     */
    public void declineInvitation(DeclineInvitationListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.decline");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("id", this.id);
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Start typing indicator and socket event for {@link GroupChannel}
     */
    public void startTyping() {
        // This sends at most one start_typing event per 1000 ms. For example, calls at t=0 and
        // t=1000 send, but a call at t=500 does not. Because the start time begins at 0, the first
        // call always sends.
        if (System.currentTimeMillis() - lastTypingStartTime >= 1000L) {
            lastTypingStartTime = System.currentTimeMillis();
            // Resetting the stop time lets the next stopTyping() send at once instead of waiting
            // out its own 1000 ms window.
            lastStopTypingTime = 0;
            HashMap<String, Object> command = new HashMap<>();
            command.put("t", "group_channels.start_typing");
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("id", this.id);
            command.put("d", payload);
            CalteVia.instance.transportManager.send(command);
        }
    }

    /**
     * Stop typing indicator and socket event for {@link GroupChannel}
     */
    public void stopTyping() {
        // This uses the same 1000 ms throttle as startTyping. Resetting the start time lets a new
        // startTyping() send immediately.
        if (System.currentTimeMillis() - lastStopTypingTime >= 1000L) {
            lastStopTypingTime = System.currentTimeMillis();
            lastTypingStartTime = 0;
            HashMap<String, Object> command = new HashMap<>();
            command.put("t", "group_channels.stop_typing");
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("id", this.id);
            command.put("d", payload);
            CalteVia.instance.transportManager.send(command);
        }
    }

    /**
     * This is synchronized with checkTypingStatus so that an update and an expiry sweep do not
     * interleave.
     */
    protected synchronized void setTypingStatus(String userId, boolean typingStatus) {
        if (typingStatus) {
            // This stores the time of the user's latest typing event. A repeated true only
            // refreshes that time.
            typingStatuses.put(userId, System.currentTimeMillis());
            Log.e("set typing status", "adding typing status " + userId + typingStatus + typingStatuses.size());
        } else {
            typingStatuses.remove(userId);
            Log.e("set typing status", "remove typing status " + userId + typingStatus + typingStatuses.size());
        }
    }

    /**
     * This expires typing entries older than 10 seconds. It returns true only if something was
     * removed, so the caller knows the typing state changed.
     */
    protected synchronized boolean checkTypingStatus() {
        long now = System.currentTimeMillis();
        boolean removedSome = false;

        // ConcurrentHashMap lets entries be removed while its entry set is being iterated.
        for (Map.Entry<String, Long> entry : typingStatuses.entrySet()) {
            // For example, an entry stamped at 5000 is removed when now is 16000, because 5000 <
            // 6000.
            if (entry.getValue() < now - 10000) {
                removedSome = true;
                typingStatuses.remove(entry.getKey());
                Log.e("set typing status", "remove typing status " + entry.getKey() + typingStatuses.size());
            }
        }

        return removedSome;
    }


    /**
     * Create a {@link GroupChannelListQuery} object
     *
     * @return {@link GroupChannelListQuery} the {@link GroupChannelListQuery} object created
     */
    public static GroupChannelListQuery createGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    /**
     * Returns String array of participants that has accepted the invitation of {@link GroupChannel}
     *
     * @return String array of userIds
     */
    public String[] getAcceptedParticipants() {
        return this.acceptedParticipants;
    }

    /**
     * Checks if any participant is typing
     *
     * @return returns true if typing and false otherwise
     */
    public boolean isTyping() {
        // This counts every typing entry, including users missing from participantMap.
        // getTypingParticipants may therefore return fewer.
        return typingStatuses.size() > 0;
    }

    /**
     * Returns a list of parcitpants who are typing
     *
     * @return List<Participant>
     */
    public List<Participant> getTypingParticipants() {
        List<Participant> participantsTyping = new ArrayList<Participant>();
        Iterator iterator = typingStatuses.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = (Map.Entry<String, Long>) iterator.next();
            String id = entry.getKey();
            // Typing users who are not known participants are left out of the result.
            Participant participant = participantMap.get(id);
            if (participant != null) {
                participantsTyping.add(participant);
            }
        }
        return participantsTyping;
    }

    /**
     * Marks all the messages for this channel as read
     */
    public void markAsRead() {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.read");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("id", this.id);
        command.put("d", payload);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Returns read satus of the participants for this channel
     *
     * @return Map<String,Long> readStatus
     */
    public Map<String, Long> getReadStatus() {
        // This returns the same live map as getReadReceipt().
        return this.readStatus;
    }

    /**
     * Get participant based on participant id
     *
     * @param  participantId    ParticipantId to get the participant instance.
     * @return Participant instance mapped to participantId.
     */
    public Participant getParticipant(String participantId) {
        // participantMap is not an @Expose field, so an instance built by createfromSerializedData
        // may not have it set.
        if (participantMap != null) {
            return participantMap.get(participantId);
        }
        return null;
    }

    public List<Participant> getParticipants() {
        return this.participants;
    }

    void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Updates the name and user ids for an existing channel
     * @param name optional parameter to update the name
     * @param participantIds optional parameter to update the participant ids
     * @param isDistinct optional parameter to update whether the channel is distinct
     * @param  listener    listener of the updated channel.
     */
    public void update(String name, String[] participantIds, Boolean isDistinct, UpdateListener listener) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.update");
        HashMap<String, Object> payload = new HashMap<>();
        // An empty or null name is left out of the payload. The id is always sent.
        if(!TextUtils.isEmpty(name)) {
            payload.put("name", name);
        }
        payload.put("id", this.id);
        // Null participantIds and a null isDistinct are likewise left out of the payload.
        if(participantIds != null) {
            payload.put("participant_ids", participantIds);
        }
        if(isDistinct != null) {
            payload.put("is_distinct", isDistinct);
        }
        command.put("d", payload);
        command.put("l", listener);
        CalteVia.instance.transportManager.send(command);
    }

    /**
     * Returns whether channel is distinct or not
     * @return boolean
     */
    public boolean isDistinct() {
        // A channel whose data had no "is_distinct" value reports false.
        return (isDistinct == null) ? false : isDistinct;
    }

    public Map<String, Long> getReadReceipt() {
        return readStatus;
    }

    public Message getLastMessage() {
        return this.lastMessage;
    }

    public int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getParticipantsCount() {
        return this.participantsCount;
    }

    public List<String> getCustomFilter() {
        return this.customFilter;
    }


    public String serialize() {
        // The gson field is built lazily here, because it may still be unset if no constructor has
        // run yet.
        if (gson == null) {
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
        return gson.toJson(this);
    }


    public static GroupChannel createfromSerializedData(String serializedString) {
        try {
            if (gson == null) {
                gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
            }
            GroupChannel groupChannel = gson.fromJson(serializedString, GroupChannel.class);
            // Gson sets no field that the JSON lacks, and the typing map is not serialized.
            if (groupChannel != null) groupChannel.typingStatuses = new ConcurrentHashMap<>();
            return groupChannel;
        } catch (JsonParseException exception) {
            return null;
        }
    }


    static void cacheFromMap(Map groupChannelData) {
        GroupChannel groupChannel = new GroupChannel(groupChannelData);
        // The new instance takes over the cached instance's typing map, so current typing
        // indicators survive a refresh from the server.
        if (cachedChannels.get(groupChannel.getId()) != null) {
            groupChannel.setTypingStatuses(cachedChannels.get(groupChannel.getId()).getTypingStatuses());
        }
        cachedChannels.put(groupChannel.getId(), groupChannel);
    }

    static void cacheChannel(GroupChannel groupChannel) {
        // Just as in cacheFromMap, both instances share one typing map after this call.
        if (cachedChannels.get(groupChannel.getId()) != null) {
            groupChannel.setTypingStatuses(cachedChannels.get(groupChannel.getId()).getTypingStatuses());
        }
        cachedChannels.put(groupChannel.getId(), groupChannel);
    }

    /**
     * Purge the cached {@link GroupChannel}
     */
    public static void purgeCache() {
        // This clears both the channel cache and the cached total counts.
        cachedChannels.clear();
        cachedTotalGroupChannelCount.clear();
    }


    public static void getTotalGroupChannelCount(OnGetTotalGroupChannelCountListener onGetTotalGroupChannelCountListener) {
        getTotalGroupChannelCount(new TotalCountFilterParams(), onGetTotalGroupChannelCountListener);
    }

    public static void getTotalGroupChannelCount(TotalCountFilterParams totalCountFilterParams, OnGetTotalGroupChannelCountListener onGetTotalGroupChannelCountListener) {
        // The cache key is the custom filters joined in order, followed by the query type value.
        // For example, filters ["a","b"] with the value "x" give "abx". getCustomFilter() must not
        // return null.
        if(cachedTotalGroupChannelCount != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : totalCountFilterParams.getCustomFilter()) {
                stringBuilder.append(s);
            }
            stringBuilder.append(totalCountFilterParams.getCustomFilterQueryType().getValue());
            TotalCountHelper totalCountHelper = cachedTotalGroupChannelCount.get(stringBuilder.toString());
            // On a cache hit, the listener is called synchronously with a null exception and no
            // request is sent.
            if (totalCountHelper != null) {
                onGetTotalGroupChannelCountListener.onGetTotalGroupChannelCount(cachedTotalGroupChannelCount.get(stringBuilder.toString()).getCount(), totalCountFilterParams,null);
                return;
            }
        }
        HashMap<String, Object> command = new HashMap<>();
        command.put("t", "group_channels.my_list_count");
        HashMap<String, Object> payload = new HashMap<>();
        // The query type is always sent. "custom_filter" is added only when the list is non-empty.
        if (totalCountFilterParams.getCustomFilter().size() == 0) {
            payload.put("custom_filter_query_type", totalCountFilterParams.getCustomFilterQueryType());
        } else {
            payload.put("custom_filter_query_type", totalCountFilterParams.getCustomFilterQueryType());
            payload.put("custom_filter", totalCountFilterParams.getCustomFilter());
        }
        command.put("d", payload);
        // The listener and the filter params travel together so that the reply can hand the params
        // back to the listener.
        CalteVia.TempStorageClassForCustomFilter tempStorageClassForCustomFilter =
                new CalteVia.TempStorageClassForCustomFilter();
        tempStorageClassForCustomFilter.onGetTotalGroupChannelCountListener = onGetTotalGroupChannelCountListener;
        tempStorageClassForCustomFilter.totalCountFilterParams = totalCountFilterParams;
        command.put("l", tempStorageClassForCustomFilter);
        CalteVia.instance.transportManager.send(command);

    }


    /**
     * Compares GroupChannel instances
     * @return boolean returns true if instances are equal
     */
    @Override
    public boolean equals(Object obj) {
        // Equality covers the base channel, the participant and unread counts, the last message id
        // and the custom filter. The participants, read status and isDistinct are not compared.
        if (obj instanceof GroupChannel) {
            GroupChannel groupChannel = (GroupChannel) obj;
            if (super.equals(obj) &&
                    (groupChannel.getParticipantsCount() == participantsCount) &&
                    (groupChannel.getUnreadMessageCount() == unreadMessageCount) &&
                    ((groupChannel.getLastMessage() == null && lastMessage == null) ||
                            ((groupChannel.getLastMessage() != null && lastMessage != null) &&
                                    groupChannel.getLastMessage().getId().equals(lastMessage.getId()))) &&
                    ((groupChannel.customFilter == null && customFilter == null) ||
                            (groupChannel.customFilter != null && customFilter != null && groupChannel.customFilter.equals(customFilter)))){
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the typing map, which is used to carry typing state over to a
     * replacement instance.
     */
    private ConcurrentHashMap<String, Long> getTypingStatuses() {
        return this.typingStatuses;
    }
    private void setTypingStatuses(ConcurrentHashMap<String, Long> typingStatuses) {
        this.typingStatuses = typingStatuses;
    }


    /**
     * Update notification settings
     * @param listener
     */
    public void updatePushNotificationPreference(boolean enabled, int startHour, int startMinute,
                                                 int endHour, int endMinute, String timeZone, CalteVia.OnPushNotificationUpdatedListener listener) {
        CalteVia.sendPushPreferenceUpdate(enabled, startHour, startMinute, endHour, endMinute, timeZone, this.id, listener);
    }

    public void getPushNotificationPreference(CalteVia.OnGetPushNotificationPreferenceListener listener) {
        CalteVia.requestPushPreference(this.id, listener);
    }

}
