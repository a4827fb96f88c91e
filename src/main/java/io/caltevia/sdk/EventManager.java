/*
 * Turns each decoded server frame into SDK state changes and listener calls on the main thread.
 * handleMessage routes a frame one of three ways. The connected frame finishes the connection. A
 * frame with a request id goes to the callback that TransportManager stored under that id. Any
 * other frame is an event, broadcast to the registered channel or user listeners. Along the way it
 * keeps the shared caches current: the channel caches, the unread and channel count caches, and
 * the current user's profile fields. The static helpers at the end turn channel and user maps into
 * model objects.
 */
package io.caltevia.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what the chat server sends. TransportManager hands each text frame here as a ChatMessage;
 * the work is done on the main thread, where the SDK's other callbacks run.
 *
 * The server's frames (JSON objects; users, channels and messages have the shapes the model
 * constructors read):
 * <ul>
 * <li>{"t":"connected","d":{the user, with "access_token"}}: the first frame of a connection.</li>
 * <li>A reply: {"t":the command,"r":its request id,"d":{...}}, d holding what the command gives:
 * "user" (users.update, users.push_token_update, users.block, users.unblock, avatar upload),
 * "users" (users.list, users.block_list), "channel" (*.create, *.get, *.update,
 * group_channels.accept), "channels" (group_channels.my_list, open_channels.list), "message" and
 * its "channel" (*.message, *.message_update), "messages" (*.history), "count" (the count commands),
 * "push_notification_template", "push_notification_sound", "push_notification_snooze", "dnd",
 * "start_dnd_hour", "start_dnd_min", "end_dnd_hour", "end_dnd_min", "timezone"; nothing otherwise.
 * A command that failed: d = {"error":{"message":text,"code":text}}.</li>
 * <li>An event, without "r": {"t":name,"d":{...}}: group_channels.message_received,
 * group_channels.message_updated, open_channels.message_received and
 * open_channels.message_updated {"channel","message"}; group_channels.typing_status
 * {"channel","user_id","is_typing"}; group_channels.read_status {"channel"};
 * group_channels.participant_joined, _left and _declined {"channel","participant"};
 * group_channels.updated {"channel"}; users.counts {"unread_message_count",
 * "unread_group_channel_count","group_channel_count"} (no custom filter).</li>
 * </ul>
 */
class EventManager {
    /**
     * Supplies the transport, listener maps, count caches and current user that every handler
     * reads and changes.
     */
    private final CalteVia calteVia;

    EventManager(CalteVia calteVia) {
        this.calteVia = calteVia;
    }

    void handleMessage(final ChatMessage message) {
        CalteVia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A frame without d gets an empty map, so every handler can call get without a
                // null check; missing keys then give null or 0.
                Map d = message.d == null ? new HashMap() : message.d;
                // This is checked before r, so a connected frame is never taken as a reply even if
                // it carries a request id.
                if ("connected".equals(message.t)) {
                    connected(d);
                } else if (message.r != null) {
                    reply(message.t, message.r, d);
                } else {
                    event(message.t, d);
                }
            }
        });
    }

    /**
     * The user is set before the waiting listeners run, so getCurrentUser returns it to them. The
     * state becomes OPEN before the queued requests go out.
     */
    private void connected(Map user) {
        TransportManager transport = calteVia.transportManager;
        calteVia.setUser(user);
        // tells the ConnectionListeners when a connection lost with the network comes back
        transport.callNetworkListener(true);
        calteVia.setConnectionState(CalteVia.ConnectionState.OPEN);
        // The queue is copied and cleared before sending, so anything send adds to unsentMessages
        // is not part of this loop.
        List<Map> unsent = new ArrayList<>(transport.unsentMessages);
        transport.unsentMessages.clear();
        for (Map request : unsent) {
            transport.send(request);
        }
        // The list is copied and cleared first, so each waiting listener is called once, and one
        // that connects again inside its callback is kept for the next connection. The error
        // argument is always null here.
        List<CalteVia.ConnectListener> waiting = new ArrayList<>(calteVia.connectListeners);
        calteVia.connectListeners.clear();
        for (CalteVia.ConnectListener listener : waiting) {
            listener.onConnected(CalteVia.getCurrentUser(), null);
        }
        // The heartbeat starts only after all of the steps above.
        transport.scheduleHeartbeat();
    }

    /**
     * Matches a reply to its request by r, since the callback and its type name are stored under
     * "r_" + r; for example, request 12 is stored under "r_12".
     */
    private void reply(String t, int r, Map d) {
        // Both entries are removed up front, so a second reply with the same id finds nothing and
        // is dropped. The type is removed even when no callback is left.
        Object callback = calteVia.transportManager.listeners.remove("r_" + r);
        String type = calteVia.transportManager.listenersType.remove("r_" + r);
        if (callback == null) return;
        CalteViaException e = null;
        // An error reply empties d, so the callback gets null objects, empty lists or 0 together
        // with the exception.
        if (d.get("error") instanceof Map) {
            Map error = (Map) d.get("error");
            e = new CalteViaException((String) error.get("message"), String.valueOf(error.get("code")));
            d = new HashMap();
        }
        // These two group channel listeners are told apart by the type name stored with the
        // request, not by instanceof. After them the instanceof chain runs in order, and a
        // callback that implements several listener interfaces gets only the first match.
        if (GroupChannel.SyncListener.class.getSimpleName().equals(type)) {
            ((GroupChannel.SyncListener) callback).onResult(groupChannel(d.get("channel")), e);
        } else if (GroupChannel.GetListener.class.getSimpleName().equals(type)) {
            ((GroupChannel.GetListener) callback).onResult(groupChannel(d.get("channel")), e);
        } else if (callback instanceof CalteVia.UserUpdateListener) {
            User user = user(d);
            User current = CalteVia.getCurrentUser();
            // When the updated user is the current one, its display name, avatar and profile URL
            // are copied into the current User, so getCurrentUser shows the change before the
            // listener runs.
            if (user != null && current != null && current.getId().equals(user.getId())) {
                Map map = (Map) d.get("user");
                current.setDisplayName((String) map.get("display_name"));
                current.setAvatarUrl((String) map.get("avatar_url"));
                current.setProfileUrl((String) map.get("profile_url"));
            }
            ((CalteVia.UserUpdateListener) callback).onUpdated(user, e);
        } else if (callback instanceof CalteVia.UserPushTokenUpdateListener) {
            ((CalteVia.UserPushTokenUpdateListener) callback).onUpdated(user(d), e);
        } else if (callback instanceof CalteVia.OnUserBlockListener) {
            ((CalteVia.OnUserBlockListener) callback).onUserBlocked(user(d), e);
        } else if (callback instanceof CalteVia.OnUserUnblockListener) {
            ((CalteVia.OnUserUnblockListener) callback).onUserUnblocked(user(d), e);
        } else if (callback instanceof CalteVia.OnGetPushNotificationTemplateListener) {
            // A missing template passes null instead of calling getValue.
            String template = (String) d.get("push_notification_template");
            ((CalteVia.OnGetPushNotificationTemplateListener) callback).onGetPushNotificationTemplate(
                    template == null ? null : ClientPushNotificationTemplate.getValue(template), e);
        } else if (callback instanceof CalteVia.OnPushNotificationUpdatedListener) {
            CalteVia.OnPushNotificationUpdatedListener listener = (CalteVia.OnPushNotificationUpdatedListener) callback;
            // One listener type serves four commands, told apart by the command name; any other
            // command counts as a snooze update.
            if ("users.push_notification_template_update".equals(t)) {
                listener.onPushNotificationTemplateUpdated(e);
            } else if ("users.push_notification_sound_update".equals(t)) {
                listener.onPushNotificationSoundUpdated(e);
            } else if ("users.push_preference_update".equals(t)) {
                listener.onPushNotificationPreferenceUpdated(e);
            } else {
                listener.onPushNotificationSnoozeUpdated(e);
            }
        } else if (callback instanceof CalteVia.OnGetPushNotificationSoundListener) {
            ((CalteVia.OnGetPushNotificationSoundListener) callback).onGetPushNotificationSound((String) d.get("push_notification_sound"), e);
        } else if (callback instanceof CalteVia.OnGetPushNotificationPreferenceListener) {
            ((CalteVia.OnGetPushNotificationPreferenceListener) callback).onGetPushNotificationPreference(
                    Boolean.TRUE.equals(d.get("dnd")), (int) number(d, "start_dnd_hour"), (int) number(d, "start_dnd_min"),
                    (int) number(d, "end_dnd_hour"), (int) number(d, "end_dnd_min"), (String) d.get("timezone"), e);
        } else if (callback instanceof CalteVia.OnGetPushNotificationSnoozeListener) {
            ((CalteVia.OnGetPushNotificationSnoozeListener) callback).onGetPushNotificationSnooze(number(d, "push_notification_snooze"), e);
        } else if (callback instanceof CalteVia.OnMarkReadAsAllListener) {
            ((CalteVia.OnMarkReadAsAllListener) callback).onMarkReadAsAll(e);
        } else if (callback instanceof CalteVia.OnUserPushTokenDeletedListener) {
            ((CalteVia.OnUserPushTokenDeletedListener) callback).onUserPushTokenDeleted(e);
        } else if (callback instanceof CalteVia.TempStorageClassForCustomFilter) {
            // A missing count, as after an error, becomes 0, and the long is cut to an int.
            count((CalteVia.TempStorageClassForCustomFilter) callback, (int) number(d, "count"), e);
        } else if (callback instanceof GroupChannel.InviteParticipantsListener) {
            ((GroupChannel.InviteParticipantsListener) callback).onResult(e);
        } else if (callback instanceof GroupChannel.AcceptInvitationListener) {
            ((GroupChannel.AcceptInvitationListener) callback).onResult(groupChannel(d.get("channel")), e);
        } else if (callback instanceof GroupChannel.DeclineInvitationListener) {
            ((GroupChannel.DeclineInvitationListener) callback).onDeclineInvitation(e);
        } else if (callback instanceof GroupChannelListQuery.ResultHandler) {
            // Each channel map goes through groupChannel, so the list holds the cached instances.
            List<GroupChannel> channels = new ArrayList<>();
            for (Object channel : list(d, "channels")) {
                channels.add(groupChannel(channel));
            }
            ((GroupChannelListQuery.ResultHandler) callback).onResult(channels, e);
        } else if (callback instanceof BaseChannel.CreateListener) {
            ((BaseChannel.CreateListener) callback).onResult(channel(t, d), e);
        } else if (callback instanceof BaseChannel.UpdateListener) {
            ((BaseChannel.UpdateListener) callback).onResult(channel(t, d), e);
        } else if (callback instanceof BaseChannel.LeaveListener) {
            ((BaseChannel.LeaveListener) callback).onResult(e);
        } else if (callback instanceof BaseChannel.SendMessageListener) {
            // Called only to update the cache with the reply's channel; the result is dropped.
            channel(t, d);
            ((BaseChannel.SendMessageListener) callback).onSent(d.get("message") == null ? null : new Message((Map) d.get("message")), e);
        } else if (callback instanceof BaseChannel.UpdateMessageListener) {
            ((BaseChannel.UpdateMessageListener) callback).onUpdated(d.get("message") == null ? null : new Message((Map) d.get("message")), e);
        } else if (callback instanceof OpenChannel.GetListener) {
            ((OpenChannel.GetListener) callback).onResult(openChannel(d.get("channel")), e);
        } else if (callback instanceof OpenChannel.JoinListener) {
            ((OpenChannel.JoinListener) callback).onResult(e);
        } else if (callback instanceof OpenChannelListQuery.ResultHandler) {
            List<OpenChannel> channels = new ArrayList<>();
            for (Object channel : list(d, "channels")) {
                channels.add(openChannel(channel));
            }
            ((OpenChannelListQuery.ResultHandler) callback).onResult(channels, e);
        } else if (callback instanceof PreviousMessageListQuery.ResultListener) {
            List<Message> messages = new ArrayList<>();
            for (Object message : list(d, "messages")) {
                messages.add(new Message((Map) message));
            }
            ((PreviousMessageListQuery.ResultListener) callback).onResult(messages, e);
        } else if (callback instanceof UserListQuery.ResultHandler) {
            List<User> users = new ArrayList<>();
            for (Object user : list(d, "users")) {
                users.add(new User((Map) user));
            }
            ((UserListQuery.ResultHandler) callback).onResult(users, e);
        } else if (callback instanceof HeartbeatScheduler.HeartBeatSchedulerListener) {
            ((HeartbeatScheduler.HeartBeatSchedulerListener) callback).onHeartBeatScheduled(e);
        }
    }

    /** The three count commands share the request's holder; its one set listener gets the count. */
    private void count(CalteVia.TempStorageClassForCustomFilter holder, int count, CalteViaException e) {
        TotalCountFilterParams params = holder.totalCountFilterParams;
        // The cache key joins the custom filters and the query type's value with no separator.
        // Filters "a" and "b" with type value V give "abV", and an empty filter list gives just V.
        StringBuilder key = new StringBuilder();
        for (String filter : params.getCustomFilter()) {
            key.append(filter);
        }
        key.append(params.getCustomFilterQueryType().getValue());
        TotalCountHelper helper = new TotalCountHelper();
        helper.setCount(count);
        helper.setFilterParams(params);
        // Only the first non-null listener is served. The count is cached only when there is no
        // error, but the listener is told either way.
        if (holder.onGetTotalUnreadMessageCountListener != null) {
            if (e == null) calteVia.getUnreadMessageCountCacheMap().put(key.toString(), helper);
            holder.onGetTotalUnreadMessageCountListener.onGetTotalUnreadMessageCount(count, params, e);
        } else if (holder.onGetTotalUnreadGroupChannelCountListener != null) {
            if (e == null) calteVia.getUnreadGroupChannelCountCacheMap().put(key.toString(), helper);
            holder.onGetTotalUnreadGroupChannelCountListener.onGetTotalUnreadGroupChannelCount(count, params, e);
        } else if (holder.onGetTotalGroupChannelCountListener != null) {
            if (e == null) GroupChannel.cachedTotalGroupChannelCount.put(key.toString(), helper);
            holder.onGetTotalGroupChannelCountListener.onGetTotalGroupChannelCount(count, params, e);
        }
    }

    /**
     * Events carry no request id and go to every registered listener; unknown names do nothing.
     */
    private void event(String t, Map d) {
        // The message is built before any branch, so it is read even for events that ignore it.
        Message message = d.get("message") == null ? null : new Message((Map) d.get("message"));
        if ("users.counts".equals(t)) {
            counts(d);
            return;
        }
        // Open channel events are told apart by suffix, and only message_received and
        // message_updated call listeners. The channel is null if d has none.
        if (t.startsWith("open_channels.")) {
            OpenChannel channel = openChannel(d.get("channel"));
            for (CalteVia.ChannelListener listener : calteVia.getChannelListenersMap().values()) {
                if (t.endsWith(".message_received")) listener.onOpenChannelMessageReceived(channel, message);
                if (t.endsWith(".message_updated")) listener.onOpenChannelMessageUpdated(channel, message);
            }
            return;
        }
        // Refreshes the channel cache before listeners see the channel. A group event without a
        // channel map is dropped here.
        GroupChannel channel = groupChannel(d.get("channel"));
        if (channel == null) return;
        Participant participant = d.get("participant") == null ? null : new Participant((Map) d.get("participant"));
        if ("group_channels.typing_status".equals(t)) {
            // The typing state is stored on the channel before listeners are told, so
            // onGroupChannelTypingStatusChanged can read it. A missing is_typing counts as false.
            channel.setTypingStatus((String) d.get("user_id"), Boolean.TRUE.equals(d.get("is_typing")));
        }
        for (CalteVia.ChannelListener listener : calteVia.getChannelListenersMap().values()) {
            switch (t) {
                case "group_channels.message_received":
                    listener.onGroupChannelMessageReceived(channel, message);
                    break;
                case "group_channels.message_updated":
                    listener.onGroupChannelMessageUpdated(channel, message);
                    break;
                case "group_channels.typing_status":
                    listener.onGroupChannelTypingStatusChanged(channel);
                    break;
                case "group_channels.read_status":
                    listener.onGroupChannelReadStatusUpdated(channel);
                    break;
                case "group_channels.participant_joined":
                    listener.onGroupChannelParticipantJoined(channel, participant);
                    break;
                case "group_channels.participant_left":
                    listener.onGroupChannelParticipantLeft(channel, participant);
                    break;
                case "group_channels.participant_declined":
                    listener.onGroupChannelParticipantDeclined(channel, participant);
                    break;
                case "group_channels.updated":
                    listener.onGroupChannelUpdated(channel);
                    break;
                // Any other event name is ignored.
                default:
            }
        }
    }

    /** New totals for no custom filter: the cached counts of every filter are stale now. */
    private void counts(Map d) {
        // Default params stand for no custom filter, and the same object goes to every listener.
        TotalCountFilterParams params = new TotalCountFilterParams();
        // Each total is handled only if its key is present, so one frame may update one, two or
        // all three totals.
        if (d.containsKey("unread_message_count")) {
            int count = (int) number(d, "unread_message_count");
            cacheCount(calteVia.getUnreadMessageCountCacheMap(), count);
            for (CalteVia.UserListener listener : calteVia.getUserListenersMap().values()) {
                listener.onTotalUnreadMessageCount(count, params);
            }
        }
        if (d.containsKey("unread_group_channel_count")) {
            int count = (int) number(d, "unread_group_channel_count");
            cacheCount(calteVia.getUnreadGroupChannelCountCacheMap(), count);
            for (CalteVia.UserListener listener : calteVia.getUserListenersMap().values()) {
                listener.onTotalUnreadGroupChannelCount(count, params);
            }
        }
        if (d.containsKey("group_channel_count")) {
            int count = (int) number(d, "group_channel_count");
            cacheCount(GroupChannel.cachedTotalGroupChannelCount, count);
            for (CalteVia.ChannelListener listener : calteVia.getChannelListenersMap().values()) {
                listener.onTotalGroupChannelCount(count, params);
            }
        }
    }

    /**
     * Drops every cached filter's count and keeps only the new total under the OR query type's
     * value. That is the key count() builds for an empty filter list with the OR type.
     */
    private static void cacheCount(Map<String, TotalCountHelper> cache, int count) {
        cache.clear();
        TotalCountHelper helper = new TotalCountHelper();
        helper.setCount(count);
        cache.put(TotalCountFilterParams.CustomFilterQueryType.OR.getValue(), helper);
    }

    /**
     * Picks the channel kind from the command name's prefix; any command not under
     * "open_channels." is treated as a group channel.
     */
    private static BaseChannel channel(String t, Map d) {
        return t.startsWith("open_channels.") ? openChannel(d.get("channel")) : groupChannel(d.get("channel"));
    }

    /** The cached instance, refreshed from the server's map. */
    private static GroupChannel groupChannel(Object map) {
        // Anything that is not a map, including null, gives null.
        if (!(map instanceof Map)) return null;
        GroupChannel.cacheFromMap((Map) map);
        // Returns the cached instance for the map's id, so every caller shares one object per
        // channel. The result is null if the cache holds nothing for that id.
        return GroupChannel.cachedChannels.get(((Map) map).get("id"));
    }

    private static OpenChannel openChannel(Object map) {
        if (!(map instanceof Map)) return null;
        OpenChannel.cacheChannel((Map) map);
        // Unlike groupChannel, this makes a new OpenChannel each time, built from the same map it
        // just cached.
        return new OpenChannel((Map) map);
    }

    private static User user(Map d) {
        return d.get("user") == null ? null : new User((Map) d.get("user"));
    }

    private static List list(Map d, String key) {
        // A missing or non-list value gives an immutable empty list, so the loops above run zero
        // times.
        return d.get(key) instanceof List ? (List) d.get(key) : Collections.emptyList();
    }

    private static long number(Map d, String key) {
        // Missing or non-numeric values give 0, and any Number type is converted to long.
        return d.get(key) instanceof Number ? ((Number) d.get(key)).longValue() : 0;
    }
}
