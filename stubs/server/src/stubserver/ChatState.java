package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import okhttp3.WebSocket;

/**
 * The chat service's state, in memory: users (made when first seen, as a connection or as a
 * participant id), group and open channels with their messages and read receipts, blocks and push
 * settings. It answers the commands the SDK sends and pushes events to the other connected
 * participants, in the frame format written at the top of io.caltevia.sdk.EventManager. Every
 * method is called with the ChatRoutes lock held.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
final class ChatState {
    /** A failed command: its message and code go back in the reply's "error". */
    static final class ChatError extends RuntimeException {
        final String code;

        ChatError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class ChatUser {
        final String id;
        final String accessToken = UUID.randomUUID().toString();
        final List<WebSocket> sockets = new ArrayList<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        final Map<String, Map<String, Object>> channelPreferences = new HashMap<>();
        Map<String, Object> preference = map("dnd", false, "start_dnd_hour", 0, "start_dnd_min", 0,
                "end_dnd_hour", 0, "end_dnd_min", 0, "timezone", "UTC");
        String displayName, profileUrl, avatarUrl, avatarUploadUrl, sound;
        String template = "DEFAULT";
        Map metadata = new LinkedHashMap();
        long lastSeen, snooze;

        ChatUser(String id) {
            this.id = id;
        }
    }

    static final class ChatChannel {
        final String id;
        final boolean open;
        final long createdAt;
        /** participant id -> accepted (false while only invited); for an open channel, who joined */
        final Map<String, Boolean> participants = new LinkedHashMap<>();
        final Map<String, Long> read = new LinkedHashMap<>();
        final List<ChatMessage> messages = new ArrayList<>();
        String name, creator;
        boolean distinct;
        List<String> customFilter = new ArrayList<>();
        Map metadata = new LinkedHashMap();

        ChatChannel(String id, boolean open, long createdAt) {
            this.id = id;
            this.open = open;
            this.createdAt = createdAt;
        }

        long lastActivity() {
            return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).insertedAt;
        }
    }

    static final class ChatMessage {
        final String id, userId, type;
        final long insertedAt;
        String text, data;
        Map attachment;
        List customFilter = new ArrayList();
        Map metadata = new LinkedHashMap();
        long updatedAt;

        ChatMessage(String id, String userId, String type, long insertedAt) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.insertedAt = insertedAt;
        }
    }

    final Map<String, ChatUser> users = new LinkedHashMap<>();
    private final Map<String, ChatChannel> channels = new LinkedHashMap<>();
    private long clock;
    private int serial;

    /** Milliseconds, never the same twice, so read receipts order the messages. */
    long now() {
        return clock = Math.max(clock + 1, System.currentTimeMillis());
    }

    String newId(String kind) {
        return kind + "_" + ++serial;
    }

    ChatUser user(String id) {
        ChatUser user = users.get(id);
        if (user == null) users.put(id, user = new ChatUser(id));
        return user;
    }

    ChatChannel channel(String id, boolean open) {
        ChatChannel channel = id == null ? null : channels.get(id);
        if (channel == null || channel.open != open) throw new ChatError("404", "Channel not found");
        return channel;
    }

    /** The reply's d for one command of {@code me}. */
    Map<String, Object> command(ChatUser me, String t, Map d) {
        if ("ping".equals(t)) return map();
        int dot = t == null ? -1 : t.indexOf('.');
        String area = dot < 0 ? "" : t.substring(0, dot), name = dot < 0 ? "" : t.substring(dot + 1);
        if (area.equals("users")) return users(me, name, d);
        if (area.equals("group_channels") || area.equals("open_channels")) {
            return channels(me, area, area.equals("open_channels"), name, d);
        }
        throw new ChatError("400", "Unknown command " + t);
    }

    private Map<String, Object> users(ChatUser me, String name, Map d) {
        switch (name) {
            case "update":
                if (d.containsKey("display_name")) me.displayName = (String) d.get("display_name");
                if (d.containsKey("avatar_url")) me.avatarUrl = (String) d.get("avatar_url");
                if (d.containsKey("profile_url")) me.profileUrl = (String) d.get("profile_url");
                if (d.get("metadata") instanceof Map) me.metadata = new LinkedHashMap((Map) d.get("metadata"));
                return map("user", json(me, me));
            case "push_token_update":
                me.pushTokens.add(required(d, "push_token"));
                return map("user", json(me, me));
            case "push_token_delete":
                if (d.get("push_token") == null) me.pushTokens.clear();
                else me.pushTokens.remove(d.get("push_token"));
                return map();
            case "block":
            case "unblock": {
                ChatUser other = users.get(d.get(name + "_id"));
                if (other == null) throw new ChatError("404", "User not found");
                if (other == me) throw new ChatError("400", "You cannot block yourself");
                if (name.equals("block")) me.blocked.add(other.id);
                else me.blocked.remove(other.id);
                return map("user", json(other, me));
            }
            case "list":
            case "block_list": {
                List<String> ids = (List<String>) d.get("user_ids");
                String online = (String) d.get("is_online_filter"), search = (String) d.get("display_name_search");
                List<ChatUser> found = new ArrayList<>();
                for (ChatUser user : users.values()) {
                    boolean skip = name.equals("block_list") ? !me.blocked.contains(user.id)
                            : (ids != null && !ids.contains(user.id)
                            || "DEACTIVE".equals(d.get("is_active_filter")) // nobody is deactivated here
                            || "ONLINE".equals(online) && user.sockets.isEmpty()
                            || "OFFLINE".equals(online) && !user.sockets.isEmpty()
                            || search != null && !name(user).toLowerCase().contains(search.toLowerCase()));
                    if (skip) continue;
                    found.add(user);
                }
                // users are kept in the order they were first seen: that is the chronological order
                if (!"CHRONOLOGICAL".equals(d.get("order"))) Collections.sort(found, new Comparator<ChatUser>() {
                    @Override
                    public int compare(ChatUser a, ChatUser b) {
                        return name(a).compareToIgnoreCase(name(b));
                    }
                });
                List<Object> page = new ArrayList<>();
                for (ChatUser user : page(found, (String) d.get("reference"), d, u -> u.id)) page.add(json(user, me));
                return map("users", page);
            }
            case "push_notification_template_update": {
                String template = required(d, "push_notification_template");
                if (!template.equals("DEFAULT") && !template.equals("PRIVATE")) {
                    throw new ChatError("400", "Unknown push notification template");
                }
                me.template = template;
                return map();
            }
            case "push_notification_template_get":
                return map("push_notification_template", me.template);
            case "push_notification_sound_update":
                me.sound = (String) d.get("push_notification_sound");
                return map();
            case "push_notification_sound_get":
                return map("push_notification_sound", me.sound);
            case "push_preference_update": {
                int startHour = number(d, "start_dnd_hour"), startMin = number(d, "start_dnd_min");
                int endHour = number(d, "end_dnd_hour"), endMin = number(d, "end_dnd_min");
                if (startHour > 23 || endHour > 23 || startMin > 59 || endMin > 59
                        || startHour < 0 || endHour < 0 || startMin < 0 || endMin < 0) {
                    throw new ChatError("400", "Invalid do-not-disturb time");
                }
                Map<String, Object> preference = map("dnd", Boolean.TRUE.equals(d.get("dnd")), "start_dnd_hour", startHour,
                        "start_dnd_min", startMin, "end_dnd_hour", endHour, "end_dnd_min", endMin, "timezone", d.get("timezone"));
                String channelId = (String) d.get("group_channel_id");
                if (channelId == null) me.preference = preference;
                else me.channelPreferences.put(inside(me, channel(channelId, false)).id, preference);
                return map();
            }
            case "push_preference_get": {
                Map<String, Object> preference = me.channelPreferences.get(d.get("group_channel_id"));
                return new LinkedHashMap<>(preference == null ? me.preference : preference);
            }
            case "push_notification_snooze_update":
                me.snooze = d.get("push_notification_snooze") instanceof Number
                        ? ((Number) d.get("push_notification_snooze")).longValue() : 0;
                return map();
            case "push_notification_snooze_get":
                return map("push_notification_snooze", me.snooze);
            case "mark_as_read_all":
                for (ChatChannel channel : mine(me)) read(me, channel);
                counts(me);
                return map();
            case "get_total_unread_message_count":
                return map("count", totals(me, d)[0]);
            case "get_total_unread_group_channel_count":
                return map("count", totals(me, d)[1]);
            default:
                throw new ChatError("400", "Unknown command users." + name);
        }
    }

    private Map<String, Object> channels(ChatUser me, String area, boolean open, String name, Map d) {
        switch (name) {
            case "create": {
                ChatChannel channel;
                if (open) {
                    channel = new ChatChannel(newId("open_channel"), true, now());
                } else {
                    Set<String> ids = new LinkedHashSet<>();
                    if (d.get("participant_ids") != null) ids.addAll((List<String>) d.get("participant_ids"));
                    ids.remove(null);
                    ids.remove("");
                    ids.add(me.id);
                    if (Boolean.TRUE.equals(d.get("is_distinct"))) {
                        for (ChatChannel same : channels.values()) {
                            if (!same.open && same.distinct && same.participants.keySet().equals(ids)) {
                                return map("channel", json(same, me));
                            }
                        }
                    }
                    channel = new ChatChannel(newId("group_channel"), false, now());
                    channel.distinct = Boolean.TRUE.equals(d.get("is_distinct"));
                    if (d.get("custom_filter") != null) channel.customFilter = (List<String>) d.get("custom_filter");
                    for (String id : ids) channel.participants.put(user(id).id, true);
                }
                channel.name = (String) d.get("name");
                channel.creator = me.id;
                channels.put(channel.id, channel);
                updated(me, channel);
                if (!open) counts(me);
                return map("channel", json(channel, me));
            }
            case "get":
                return map("channel", json(channel((String) d.get("id"), open), me));
            case "my_list":
            case "list": {
                String state = (String) d.get("participant_state_filter");
                List<String> usersAll = (List<String>) d.get("user_ids_all_filter");
                List<ChatChannel> found = new ArrayList<>();
                for (ChatChannel channel : open ? openChannels() : mine(me)) {
                    Boolean accepted = channel.participants.get(me.id);
                    if ("INVITED".equals(state) && accepted || "ACCEPTED".equals(state) && !accepted
                            || !open && !matches(channel, (List<String>) d.get("custom_filter"), "OR")
                            || usersAll != null && !channel.participants.keySet().containsAll(usersAll)) {
                        continue;
                    }
                    found.add(channel);
                }
                List<Object> page = new ArrayList<>();
                for (ChatChannel channel : page(found, (String) d.get("reference"), d, c -> c.id)) page.add(json(channel, me));
                return map("channels", page);
            }
            case "my_list_count":
                return map("count", totals(me, d)[2]);
            case "update": {
                ChatChannel channel = channel((String) d.get("id"), open);
                if (!open) inside(me, channel);
                else if (!me.id.equals(channel.creator)) throw new ChatError("403", "Only the creator can change the channel");
                if (d.containsKey("name")) channel.name = (String) d.get("name");
                if (d.containsKey("is_distinct")) channel.distinct = Boolean.TRUE.equals(d.get("is_distinct"));
                if (d.get("metadata") instanceof Map) channel.metadata = new LinkedHashMap((Map) d.get("metadata"));
                if (d.get("participant_ids") != null) {
                    Map<String, Boolean> participants = new LinkedHashMap<>();
                    for (String id : (List<String>) d.get("participant_ids")) {
                        Boolean accepted = channel.participants.get(id);
                        participants.put(user(id).id, accepted == null || accepted);
                    }
                    channel.participants.clear();
                    channel.participants.putAll(participants);
                }
                updated(me, channel);
                return map("channel", json(channel, me));
            }
            case "invite": {
                ChatChannel channel = inside(me, channel((String) d.get("id"), false));
                List<String> ids = (List<String>) d.get("participant_ids");
                if (ids == null || ids.isEmpty()) throw new ChatError("400", "Nobody to invite");
                for (String id : ids) {
                    if (!channel.participants.containsKey(id)) channel.participants.put(user(id).id, false);
                }
                updated(me, channel);
                return map();
            }
            case "accept":
            case "decline": {
                ChatChannel channel = channel((String) d.get("id"), false);
                if (!Boolean.FALSE.equals(channel.participants.get(me.id))) {
                    throw new ChatError("400", "There is no invitation to " + name);
                }
                if (name.equals("accept")) channel.participants.put(me.id, true);
                else channel.participants.remove(me.id);
                participantEvent(me, channel, name.equals("accept") ? "participant_joined" : "participant_declined");
                counts(me);
                return name.equals("accept") ? map("channel", json(channel, me)) : map();
            }
            case "join":
                channel((String) d.get("id"), true).participants.put(me.id, true);
                return map();
            case "leave": {
                ChatChannel channel = inside(me, channel((String) d.get("id"), open));
                channel.participants.remove(me.id);
                channel.read.remove(me.id);
                if (!open) {
                    participantEvent(me, channel, "participant_left");
                    counts(me);
                }
                return map();
            }
            case "start_typing":
            case "stop_typing": {
                ChatChannel channel = inside(me, channel((String) d.get("id"), false));
                for (String other : others(me, channel)) {
                    push(other, "group_channels.typing_status", map("channel", json(channel, users.get(other)),
                            "user_id", me.id, "is_typing", name.equals("start_typing")));
                }
                return map();
            }
            case "read":
                read(me, inside(me, channel((String) d.get("id"), false)));
                counts(me);
                return map();
            case "message": {
                ChatChannel channel = inside(me, channel((String) d.get("id"), open));
                String type = d.get("type") == null ? "text" : (String) d.get("type");
                ChatMessage message = new ChatMessage(newId("message"), me.id, type, now());
                if (type.equals("attachment") && !(d.get("attachment") instanceof Map)) {
                    throw new ChatError("400", "An attachment message needs its attachment");
                }
                change(message, d);
                channel.messages.add(message);
                if (!open) channel.read.put(me.id, message.insertedAt);
                messageEvent(me, channel, message, area + ".message_received");
                return map("message", json(message, me), "channel", json(channel, me));
            }
            case "message_update": {
                ChatChannel channel = inside(me, channel((String) d.get("id"), open));
                ChatMessage message = null;
                for (ChatMessage m : channel.messages) if (m.id.equals(d.get("message_id"))) message = m;
                if (message == null) throw new ChatError("404", "Message not found");
                if (!message.userId.equals(me.id)) throw new ChatError("403", "Only the sender can change a message");
                change(message, d);
                message.updatedAt = now();
                messageEvent(me, channel, message, area + ".message_updated");
                return map("message", json(message, me), "channel", json(channel, me));
            }
            case "history": {
                ChatChannel channel = channel((String) d.get("id"), open);
                if (!open) inside(me, channel);
                final boolean updated = "UPDATED_AT".equals(d.get("sort_by"));
                List<ChatMessage> sorted = new ArrayList<>(channel.messages);
                Collections.sort(sorted, new Comparator<ChatMessage>() {
                    @Override
                    public int compare(ChatMessage a, ChatMessage b) {
                        return Long.compare(key(b), key(a));
                    }

                    private long key(ChatMessage m) {
                        return updated && m.updatedAt > 0 ? m.updatedAt : m.insertedAt;
                    }
                });
                List<Object> page = new ArrayList<>();
                for (ChatMessage message : page(sorted, (String) d.get("reference"), d, m -> m.id)) page.add(json(message, me));
                return map("messages", page);
            }
            default:
                throw new ChatError("400", "Unknown command " + area + "." + name);
        }
    }

    private static void change(ChatMessage message, Map d) {
        if (d.get("text") != null) message.text = (String) d.get("text");
        if (d.get("data") != null) message.data = (String) d.get("data");
        if (d.get("attachment") instanceof Map) message.attachment = (Map) d.get("attachment");
        if (d.get("custom_filter") instanceof List) message.customFilter = (List) d.get("custom_filter");
        if (d.get("metadata") instanceof Map) message.metadata = (Map) d.get("metadata");
    }

    private ChatChannel inside(ChatUser me, ChatChannel channel) {
        if (!channel.participants.containsKey(me.id)) {
            throw new ChatError("403", channel.open ? "Join the channel first" : "Not a participant of this channel");
        }
        return channel;
    }

    private List<String> others(ChatUser me, ChatChannel channel) {
        List<String> others = new ArrayList<>(channel.participants.keySet());
        others.remove(me.id);
        return others;
    }

    private void read(ChatUser me, ChatChannel channel) {
        channel.read.put(me.id, now());
        for (String other : others(me, channel)) {
            push(other, "group_channels.read_status", map("channel", json(channel, users.get(other))));
        }
    }

    private void updated(ChatUser me, ChatChannel channel) {
        if (channel.open) return;
        for (String other : others(me, channel)) {
            push(other, "group_channels.updated", map("channel", json(channel, users.get(other))));
            counts(users.get(other));
        }
    }

    private void participantEvent(ChatUser me, ChatChannel channel, String event) {
        for (String other : others(me, channel)) {
            ChatUser viewer = users.get(other);
            push(other, "group_channels." + event, map("channel", json(channel, viewer), "participant", json(me, viewer)));
        }
    }

    private void messageEvent(ChatUser me, ChatChannel channel, ChatMessage message, String event) {
        for (String other : others(me, channel)) {
            ChatUser viewer = users.get(other);
            push(other, event, map("channel", json(channel, viewer), "message", json(message, viewer)));
            if (!channel.open) counts(viewer);
        }
    }

    private void counts(ChatUser user) {
        int[] totals = totals(user, map());
        push(user.id, "users.counts", map("unread_message_count", totals[0], "unread_group_channel_count", totals[1],
                "group_channel_count", totals[2]));
    }

    /** Unread messages, channels with unread messages, and group channels, of those the filter in d picks. */
    private int[] totals(ChatUser user, Map d) {
        int[] totals = new int[3];
        for (ChatChannel channel : mine(user)) {
            if (!matches(channel, (List<String>) d.get("custom_filter"), (String) d.get("custom_filter_query_type"))) continue;
            int unread = unread(channel, user);
            totals[0] += unread;
            totals[1] += unread > 0 ? 1 : 0;
            totals[2]++;
        }
        return totals;
    }

    private static boolean matches(ChatChannel channel, List<String> filter, String type) {
        if (filter == null || filter.isEmpty()) return true;
        return "AND".equals(type) ? channel.customFilter.containsAll(filter) : !Collections.disjoint(channel.customFilter, filter);
    }

    private static int unread(ChatChannel channel, ChatUser user) {
        if (user == null || !channel.participants.containsKey(user.id)) return 0;
        Long read = channel.read.get(user.id);
        int unread = 0;
        for (ChatMessage message : channel.messages) {
            if (!message.userId.equals(user.id) && (read == null || message.insertedAt > read)) unread++;
        }
        return unread;
    }

    /** The user's group channels, the latest active first. */
    private List<ChatChannel> mine(ChatUser user) {
        List<ChatChannel> mine = new ArrayList<>();
        for (ChatChannel channel : channels.values()) {
            if (!channel.open && channel.participants.containsKey(user.id)) mine.add(channel);
        }
        Collections.sort(mine, new Comparator<ChatChannel>() {
            @Override
            public int compare(ChatChannel a, ChatChannel b) {
                return Long.compare(b.lastActivity(), a.lastActivity());
            }
        });
        return mine;
    }

    private List<ChatChannel> openChannels() {
        List<ChatChannel> open = new ArrayList<>();
        for (ChatChannel channel : channels.values()) if (channel.open) open.add(channel);
        return open;
    }

    /** Up to d's limit (20 by default) of the records after the one whose id is the reference. */
    private static <T> List<T> page(List<T> all, String reference, Map d, Function<T, String> id) {
        int from = 0;
        for (int i = 0; i < all.size(); i++) if (id.apply(all.get(i)).equals(reference)) from = i + 1;
        int limit = d.get("limit") == null ? 20 : Math.max(0, number(d, "limit"));
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    void push(String userId, String t, Map<String, Object> d) {
        String frame = frame(t, null, d);
        for (WebSocket socket : users.get(userId).sockets) socket.send(frame);
    }

    static String frame(String t, Integer r, Map<String, Object> d) {
        return Call.GSON.toJson(map("t", t, "r", r, "d", d));
    }

    Map<String, Object> json(ChatUser user, ChatUser viewer) {
        Map<String, Object> json = map("id", user.id, "display_name", user.displayName, "profile_url", user.profileUrl,
                "avatar_url", user.avatarUrl, "avatar_upload_url", user.avatarUploadUrl, "metadata", user.metadata,
                "is_online", !user.sockets.isEmpty(), "last_seen", user.lastSeen);
        if (viewer != null && viewer != user) {
            json.put("is_blocked_by_me", viewer.blocked.contains(user.id));
            json.put("is_blocking_me", user.blocked.contains(viewer.id));
        }
        return json;
    }

    private Map<String, Object> json(ChatChannel channel, ChatUser viewer) {
        List<Object> participants = new ArrayList<>();
        for (String id : channel.participants.keySet()) participants.add(json(users.get(id), viewer));
        Map<String, Object> json = map("id", channel.id, "name", channel.name, "metadata", channel.metadata,
                "participants", participants, "participants_count", participants.size());
        if (!channel.open) {
            ChatMessage last = channel.messages.isEmpty() ? null : channel.messages.get(channel.messages.size() - 1);
            json.putAll(map("read_receipt", new LinkedHashMap<>(channel.read), "is_distinct", channel.distinct,
                    "custom_filter", channel.customFilter, "unread_message_count", unread(channel, viewer),
                    "last_message", last == null ? null : json(last, viewer)));
        }
        return json;
    }

    private Map<String, Object> json(ChatMessage message, ChatUser viewer) {
        return map("id", message.id, "text", message.text, "type", message.type, "user", json(users.get(message.userId), viewer),
                "attachment", message.attachment, "custom_filter", message.customFilter, "metadata", message.metadata,
                "data", message.data, "inserted_at", message.insertedAt,
                "updated_at", message.updatedAt == 0 ? null : message.updatedAt);
    }

    private static String name(ChatUser user) {
        return user.displayName == null ? user.id : user.displayName;
    }

    private static String required(Map d, String key) {
        if (!(d.get(key) instanceof String) || ((String) d.get(key)).isEmpty()) throw new ChatError("400", key + " is missing");
        return (String) d.get(key);
    }

    private static int number(Map d, String key) {
        return d.get(key) instanceof Number ? ((Number) d.get(key)).intValue() : 0;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
