/*
 * Exercises the chat SDK through its public calls under Robolectric, against the local server that
 * Stubs waits for. Each test connects a user through ChatTesting.connect, passes a Box method as
 * the callback of an SDK call and reads the result with await or awaitError. ChatPeer sockets play
 * the other users, sending commands and checking the events they are pushed. Listener callbacks
 * run on the main looper, so tests wait on them with Stubs.idleUntil. setUp and tearDown
 * disconnect the shared SDK around each test, and user ids carry a per-test suffix.
 */
package io.caltevia.sdk;

import static io.caltevia.sdk.ChatTesting.await;
import static io.caltevia.sdk.ChatTesting.awaitError;
import static io.caltevia.sdk.ChatTesting.connect;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garnozo.com.testing.ChatPeer;
import com.garnozo.com.testing.Stubs;

import io.caltevia.sdk.ChatTesting.Box;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The chat SDK's jobs through its public calls, against the replacement chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest {
    /**
     * Peers made through peer(); tearDown closes each one, so a failing test still releases their
     * sockets and OkHttp threads.
     */
    private final List<ChatPeer> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        ChatTesting.disconnect(); // one SDK per JVM: close what another test may have left open
    }

    @After
    public void tearDown() throws Exception {
        // Tests register their channel listener under the key "test"; dropping it keeps its lists
        // from collecting the next test's events.
        CalteVia.removeChannelListener("test");
        ChatTesting.disconnect();
        for (ChatPeer peer : peers) peer.close();
    }

    private ChatPeer peer(String userId) throws Exception {
        ChatPeer peer = new ChatPeer(userId);
        peers.add(peer);
        return peer;
    }

    /**
     * Keeps the list order, so assertEquals on the result checks order as well as membership.
     */
    private static List<String> ids(List<? extends User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) ids.add(user.getId());
        return ids;
    }

    @Test
    public void connectsReportsTheNetworkGoingAndComingBackAndDisconnects() throws Exception {
        User me = connect("asha.connect");
        assertEquals("asha.connect", me.getId());
        assertTrue(me.getAccessToken().length() > 0);
        assertEquals(CalteVia.ConnectionState.OPEN, CalteVia.getConnectionState());
        Box<User> again = new Box<>();
        // Connecting the same user again while open must hand back the very same User object, not
        // a new one.
        CalteVia.connect("asha.connect", again::set);
        assertSame(me, again.value);

        final List<Boolean> changes = new ArrayList<>();
        // Each connection change is appended as a boolean, so the list shows the order of reports:
        // false on loss, then true on return.
        CalteVia.addConnectionListener("test", changes::add);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the connectivity broadcast simulates losing the network; the
        // SDK's reaction arrives through the main looper, hence idleUntil rather than an immediate
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stubs.idleUntil(() -> changes.equals(asList(false)));
        assertEquals(CalteVia.ConnectionState.CLOSED, CalteVia.getConnectionState());

        // A connected Wi-Fi network brings the state back to OPEN without a new connect call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stubs.idleUntil(() -> changes.equals(asList(false, true)));
        assertEquals(CalteVia.ConnectionState.OPEN, CalteVia.getConnectionState());
        CalteVia.removeConnectionListener("test");

        Box<Void> gone = new Box<>();
        // error is the Box method that takes only the exception; the next assertion expects the
        // callback to have run before disconnect returns, so no await is used.
        CalteVia.disconnect(gone::error);
        assertTrue(gone.done);
        assertNull(gone.error);
        assertEquals(CalteVia.ConnectionState.CLOSED, CalteVia.getConnectionState());
    }

    /** Records which of the four callbacks of an OnPushNotificationUpdatedListener ran. */
    private static final class Updated extends Box<String> implements CalteVia.OnPushNotificationUpdatedListener {
        @Override
        public void onPushNotificationTemplateUpdated(CalteViaException e) {
            set("template", e);
        }

        @Override
        public void onPushNotificationSoundUpdated(CalteViaException e) {
            set("sound", e);
        }

        @Override
        public void onPushNotificationPreferenceUpdated(CalteViaException e) {
            set("preference", e);
        }

        @Override
        public void onPushNotificationSnoozeUpdated(CalteViaException e) {
            set("snooze", e);
        }
    }

    @Test
    public void updatesTheProfileTheAvatarAndThePushSettings() throws Exception {
        connect("asha.profile");
        Box<User> named = new Box<>();
        CalteVia.updateUserDisplayName("Asha Rao", named::set);
        // The new name shows both in the callback's User and in getCurrentUser, so the SDK's
        // current user is updated too.
        assertEquals("Asha Rao", await(named).getDisplayName());
        assertEquals("Asha Rao", CalteVia.getCurrentUser().getDisplayName());
        Box<User> profile = new Box<>();
        CalteVia.updateUserProfileUrl("https://cdn.example/asha", profile::set);
        assertEquals("asha.profile", await(profile).getId());
        Box<User> avatarUrl = new Box<>();
        CalteVia.updateUserAvatarUrl("https://cdn.example/asha.png", avatarUrl::set);
        assertEquals("https://cdn.example/asha.png", await(avatarUrl).getAvatarUrl());
        assertEquals("https://cdn.example/asha.png", CalteVia.getCurrentUser().getAvatarUrl());
        Box<User> metadata = new Box<>();
        CalteVia.updateUserMetadata(Collections.singletonMap("city", "Pune"), metadata::set);
        assertEquals("Pune", await(metadata).getMetadata().get("city"));

        // The bytes include a zero byte and 0xfe and 0xff, which are not valid UTF-8, so a text
        // conversion anywhere on the upload or download path would change what is served and fail
        // the comparison below.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, (byte) 0xfe, (byte) 0xff};
        File file = File.createTempFile("asha", ".png");
        Files.write(file.toPath(), picture);
        final Box<User> uploaded = new Box<>();
        CalteVia.uploadUserAvatar(file, new CalteVia.OnUploadAvatarListener() {
            @Override
            public void onUploadProgress(int progress) {
            }

            @Override
            public void onUploadSuccess(User user) {
                uploaded.set(user, null);
            }

            @Override
            public void onUploadFailed(Throwable throwable) {
                uploaded.set(null, new CalteViaException(String.valueOf(throwable), "upload"));
            }
        });
        String url = await(uploaded).getAvatarUrl();
        // The URL the upload reports is also what the current user's upload URL getter returns
        // afterwards.
        assertEquals(url, CalteVia.getCurrentUser().getAvatarUploadUrl());
        try (InputStream in = new URL(url).openStream()) {
            // One spare byte of room: a served file longer than the eight bytes can then show up
            // as a read of nine and fail the length check.
            byte[] served = new byte[picture.length + 1];
            assertEquals(picture.length, in.read(served));
            assertArrayEquals(picture, java.util.Arrays.copyOf(served, picture.length));
        }

        Box<User> token = new Box<>();
        CalteVia.updateUserPushToken("fcm-token-1", token::set);
        assertEquals("asha.profile", await(token).getId());
        Box<Void> deleted = new Box<>();
        // Deletion callbacks take only an exception, so error is passed and await just waits for
        // completion.
        CalteVia.deleteUserPushToken("fcm-token-1", deleted::error);
        await(deleted);
        Box<Void> allDeleted = new Box<>();
        CalteVia.deleteAllUserPushTokens(allDeleted::error);
        await(allDeleted);

        Updated template = new Updated();
        CalteVia.updatePushNotificationTemplate(ClientPushNotificationTemplate.PRIVATE, template);
        assertEquals("template", await(template));
        Box<ClientPushNotificationTemplate> gotTemplate = new Box<>();
        CalteVia.getPushNotificationTemplate(gotTemplate::set);
        assertEquals(ClientPushNotificationTemplate.PRIVATE, await(gotTemplate));
        Updated sound = new Updated();
        CalteVia.updatePushNotificationSound("chime.mp3", sound);
        assertEquals("sound", await(sound));
        Box<String> gotSound = new Box<>();
        CalteVia.getPushNotificationSound(gotSound::set);
        assertEquals("chime.mp3", await(gotSound));
        Updated preference = new Updated();
        // Do-not-disturb on from 22:30 to 7:00 in the given zone; the getter below joins the ints
        // unpadded, so 7 and 0 print as "7:0".
        CalteVia.updatePushNotificationPreference(true, 22, 30, 7, 0, "Asia/Kolkata", preference);
        assertEquals("preference", await(preference));
        final Box<String> gotPreference = new Box<>();
        CalteVia.getPushNotificationPreference((dnd, startHour, startMin, endHour, endMin, timezone, e) ->
                gotPreference.set(dnd + " " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + " " + timezone, e));
        assertEquals("true 22:30-7:0 Asia/Kolkata", await(gotPreference));
        Updated snooze = new Updated();
        // Taken before the request so the lower bound below cannot exceed the time the server
        // used.
        long before = System.currentTimeMillis();
        CalteVia.updatePushNotificationSnooze(30, snooze);
        assertEquals("snooze", await(snooze));
        Box<Long> gotSnooze = new Box<>();
        CalteVia.getPushNotificationSnooze(gotSnooze::set);
        long until = await(gotSnooze); // microseconds: now and thirty minutes
        // Both bounds are milliseconds plus thirty minutes, times 1000 for microseconds; with
        // before = 1,000 ms the lower bound is (1,000 + 1,800,000) × 1000 = 1,801,000,000 µs.
        assertTrue(until >= (before + 30 * 60000L) * 1000 && until <= (System.currentTimeMillis() + 30 * 60000L) * 1000);
    }

    @Test
    public void listsBlocksAndUnblocksUsers() throws Exception {
        // call waits for the server's reply, so the display name is stored before the user
        // connects and searches.
        peer("dr.mehta.block").call("users.update", "display_name", "Dr Mehta");
        connect("asha.block");
        UserListQuery search = CalteVia.createUserListQuery();
        // Lower case, while the peer stored its name with capitals, so the search is expected to
        // ignore case and find only that peer.
        search.setDisplayNameSearch("dr mehta");
        Box<List<User>> found = new Box<>();
        search.load(10, found::set);
        assertEquals(asList("dr.mehta.block"), ids(await(found)));
        UserListQuery offline = CalteVia.createUserListQuery();
        offline.setUserIds(asList("dr.mehta.block", "asha.block"));
        // Both users have open connections at this point, so filtering for offline users among
        // them must give an empty list.
        offline.setIsOnlineFilter(UserListQuery.UserListQueryFilter.IS_ONLINE_FILTER_OFFLINE);
        Box<List<User>> none = new Box<>();
        offline.load(10, none::set);
        assertTrue(await(none).isEmpty());

        Box<User> blocked = new Box<>();
        CalteVia.blockUser("dr.mehta.block", blocked::set);
        assertEquals("dr.mehta.block", await(blocked).getId());
        Box<List<User>> blockedList = new Box<>();
        CalteVia.createBlockedUserListQuery().load(10, blockedList::set);
        assertEquals(asList("dr.mehta.block"), ids(await(blockedList)));
        Box<User> unblocked = new Box<>();
        CalteVia.unblockuser("dr.mehta.block", unblocked::set);
        assertEquals("dr.mehta.block", await(unblocked).getId());
        Box<List<User>> emptyList = new Box<>();
        CalteVia.createBlockedUserListQuery().load(10, emptyList::set);
        assertTrue(await(emptyList).isEmpty());
    }

    @Test
    public void listsUsersInTheOrderAsked() throws Exception {
        peer("zara.order").call("users.update", "display_name", "Zara");
        peer("anil.order").call("users.update", "display_name", "Anil");
        connect("asha.order");
        Box<List<User>> alphabetical = new Box<>(), chronological = new Box<>();
        UserListQuery query = CalteVia.createUserListQuery();
        // Ids are given with the later letter first; the default order still lists them
        // alphabetically, so the result does not follow the request.
        query.setUserIds(asList("zara.order", "anil.order"));
        query.load(10, alphabetical::set);
        assertEquals(asList("anil.order", "zara.order"), ids(await(alphabetical)));
        query = CalteVia.createUserListQuery();
        query.setUserIds(asList("zara.order", "anil.order"));
        // Chronological order follows creation: the first peer made comes first, matching the
        // order the ids were given here.
        query.setOrder(UserListQuery.UserListQueryFilter.ORDER_CHRONOLOGICAL);
        query.load(10, chronological::set);
        assertEquals(asList("zara.order", "anil.order"), ids(await(chronological)));
    }

    /**
     * Pulls d.channel.id out of a peer's reply or event; a frame without a channel entry throws
     * NullPointerException.
     */
    private static String channelId(Map<String, Object> reply) {
        return (String) ((Map) reply.get("channel")).get("id");
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void createsFindsChangesAndLeavesGroupChannelsAndTheOtherSideHearsOfIt() throws Exception {
        ChatPeer doctor = peer("dr.rao.groups");
        connect("asha.groups");
        final List<String> heard = new ArrayList<>();
        CalteVia.addChannelListener("test", new CalteVia.ChannelListener() {
            @Override
            public void onGroupChannelUpdated(GroupChannel groupChannel) {
                heard.add("updated " + groupChannel.getName());
            }

            @Override
            public void onTotalGroupChannelCount(int count, TotalCountFilterParams params) {
                heard.add("count " + count);
            }
        });
        Box<BaseChannel> created = new Box<>();
        // The true flag makes the channel distinct, as isDistinct checks below, and "consult" is
        // the value the custom filter later selects by.
        GroupChannel.create("OneToOne", new String[]{"asha.groups", "dr.rao.groups"}, true,
                Collections.singletonList("consult"), created::set);
        GroupChannel channel = (GroupChannel) await(created);
        assertEquals(asList("asha.groups", "dr.rao.groups"), ids(channel.getParticipants()));
        // The peer is pushed an updated event carrying the new channel, which must have the same
        // id.
        assertEquals(channel.getId(), channelId(doctor.event("group_channels.updated")));
        Box<BaseChannel> again = new Box<>();
        // A second distinct create naming only the doctor, under another name, is expected to
        // return the existing channel rather than a new one.
        GroupChannel.create("again", new String[]{"dr.rao.groups"}, true, again::set);
        assertEquals(channel.getId(), await(again).getId());

        GroupChannel.purgeCache();
        Box<GroupChannel> got = new Box<>();
        GroupChannel.get(channel.getId(), got::set);
        assertTrue(await(got).isDistinct());
        GroupChannelListQuery query = GroupChannel.createGroupChannelListQuery();
        query.setCustomFilter(asList("consult"));
        Box<List<GroupChannel>> mine = new Box<>();
        query.load(mine::set);
        // At this point only this channel carries the value, so the filter gives exactly one
        // result.
        assertEquals(1, await(mine).size());
        assertEquals(channel.getId(), mine.value.get(0).getId());
        Box<BaseChannel> renamed = new Box<>();
        channel.update("Fever follow-up", null, null, renamed::set);
        assertEquals("Fever follow-up", await(renamed).getName());
        assertEquals("Fever follow-up", ((Map) doctor.event("group_channels.updated").get("channel")).get("name"));
        Box<BaseChannel> tagged = new Box<>();
        channel.updateMetadata(Collections.singletonMap("order_id", "77"), tagged::set);
        assertEquals("77", await(tagged).getMetadata().get("order_id"));
        Box<Void> invited = new Box<>();
        // The invited user has no peer socket; the count is checked after the sync below, which
        // must show three participants.
        channel.inviteParticipant("nurse.groups", invited::error);
        await(invited);
        Box<GroupChannel> synced = new Box<>();
        channel.sync(synced::set);
        assertEquals(3, await(synced).getParticipantsCount());

        // the doctor invites her to two more: she accepts one, declines the other, then leaves the first
        String second = channelId(doctor.call("group_channels.create", "name", "Second opinion", "participant_ids", asList()));
        String third = channelId(doctor.call("group_channels.create", "name", "Third", "participant_ids", asList()));
        doctor.call("group_channels.invite", "id", second, "participant_ids", asList("asha.groups"));
        doctor.call("group_channels.invite", "id", third, "participant_ids", asList("asha.groups"));
        // Each invitation reaches the current user as a channel update, recorded by name; waiting
        // for both makes sure the invitations exist before they are answered.
        Stubs.idleUntil(() -> heard.contains("updated Second opinion") && heard.contains("updated Third"));
        Box<GroupChannel> invitation = new Box<>();
        GroupChannel.get(second, invitation::set);
        Box<GroupChannel> accepted = new Box<>();
        await(invitation).acceptInvitation(accepted::set);
        // Two participants: the doctor and the user who just accepted.
        assertEquals(2, await(accepted).getParticipantsCount());
        assertEquals("asha.groups", ((Map) doctor.event("group_channels.participant_joined").get("participant")).get("id"));
        Box<GroupChannel> other = new Box<>();
        GroupChannel.get(third, other::set);
        Box<Void> declined = new Box<>();
        await(other).declineInvitation(declined::error);
        await(declined);
        // Declining pushes participant_declined to the doctor, naming the third channel.
        assertEquals(third, channelId(doctor.event("group_channels.participant_declined")));
        Box<Void> left = new Box<>();
        // The channel returned by accept is left, which the doctor sees as participant_left on the
        // second channel.
        accepted.value.leave(left::error);
        await(left);
        assertEquals(second, channelId(doctor.event("group_channels.participant_left")));
        // After declining one and leaving another, only the first channel remains, so the last
        // count pushed must be 1; heard already holds the two invitation entries, so reading its
        // last element cannot hit an empty list.
        Stubs.idleUntil(() -> heard.get(heard.size() - 1).equals("count 1"));
        Box<Integer> count = new Box<>();
        GroupChannel.getTotalGroupChannelCount((n, params, e) -> count.set(n, e));
        assertEquals(1, (int) await(count));
    }

    @Test
    public void sendsChangesAndReadsMessagesBothWays() throws Exception {
        ChatPeer doctor = peer("dr.rao.messages");
        connect("asha.messages");
        final List<String> heard = new ArrayList<>();
        CalteVia.addChannelListener("test", new CalteVia.ChannelListener() {
            @Override
            public void onGroupChannelMessageReceived(GroupChannel groupChannel, Message message) {
                heard.add("received " + message.getText());
            }

            @Override
            public void onGroupChannelTypingStatusChanged(GroupChannel groupChannel) {
                heard.add("typing " + groupChannel.isTyping());
            }

            @Override
            public void onGroupChannelReadStatusUpdated(GroupChannel groupChannel) {
                heard.add("read");
            }
        });
        final List<Integer> unread = new ArrayList<>();
        CalteVia.addUserListener("test", new CalteVia.UserListener() {
            @Override
            public void onTotalUnreadMessageCount(int count, TotalCountFilterParams params) {
                unread.add(count);
            }

            @Override
            public void onTotalUnreadGroupChannelCount(int count, TotalCountFilterParams params) {
            }
        });
        Box<BaseChannel> created = new Box<>();
        GroupChannel.create("OneToOne", new String[]{"asha.messages", "dr.rao.messages"}, true, created::set);
        GroupChannel channel = (GroupChannel) await(created);
        String id = channel.getId();

        Box<Message> sent = new Box<>();
        channel.sendMessage("I have a fever", sent::set);
        assertEquals("asha.messages", await(sent).getUser().getId());
        // The doctor's socket is pushed the same text in a message_received event.
        assertEquals("I have a fever", ((Map) doctor.event("group_channels.message_received").get("message")).get("text"));
        MessageParams params = new MessageParams();
        params.setText("I have had a fever since Monday");
        Box<Message> changed = new Box<>();
        channel.updateMessage(sent.value.getId(), params, changed::set);
        // A positive edit time shows the change was stamped, and the doctor is pushed the new
        // text.
        assertTrue(await(changed).getUpdatededAt() > 0);
        assertEquals(params.getText(), ((Map) doctor.event("group_channels.message_updated").get("message")).get("text"));
        File report = File.createTempFile("report", ".txt");
        Files.write(report.toPath(), "temperature 101F".getBytes("UTF-8"));
        final Box<Message> attached = new Box<>();
        channel.sendAttachment(report, "report.txt", "text/plain", new BaseChannel.UploadAttachmentListener() {
            @Override
            public void onUploadSuccess(Message message) {
                attached.set(message, null);
            }

            @Override
            public void onUploadFailed(Throwable throwable) {
                attached.set(null, new CalteViaException(String.valueOf(throwable), "upload"));
            }

            @Override
            public void onUploadProgress(int percentage) {
            }
        });
        Message.Attachment attachment = await(attached).getAttachment();
        assertEquals("report.txt", attachment.getName());
        // Reads the uploaded file back through its URL, so the stored content is checked, not just
        // the name.
        assertEquals("temperature 101F", read(attachment.getUrl()));
        channel.startTyping();
        // startTyping has no callback; the doctor's typing event is the only sign it went out.
        assertEquals(true, doctor.event("group_channels.typing_status").get("is_typing"));

        doctor.call("group_channels.start_typing", "id", id);
        // The doctor's start_typing reaches the listener as a typing change, recorded as "typing
        // true".
        Stubs.idleUntil(() -> heard.contains("typing true"));
        doctor.call("group_channels.message", "id", id, "text", "Take rest");
        doctor.call("group_channels.message", "id", id, "text", "And drink water");
        // The doctor's read produces the read-status callback, recorded as "read".
        doctor.call("group_channels.read", "id", id);
        Stubs.idleUntil(() -> heard.containsAll(asList("received Take rest", "received And drink water", "read")));
        Box<Integer> unreadMessages = new Box<>(), unreadChannels = new Box<>();
        CalteVia.getTotalUnreadMessageCount((n, filter, e) -> unreadMessages.set(n, e));
        CalteVia.getTotalUnreadGroupChannelCount((n, filter, e) -> unreadChannels.set(n, e));
        // Only the doctor's two messages are unread for the current user, whose own two do not
        // count, and they sit in one channel.
        assertEquals(2, (int) await(unreadMessages));
        assertEquals(1, (int) await(unreadChannels));

        PreviousMessageListQuery history = channel.createPreviousMessageListQuery();
        Box<List<Message>> latest = new Box<>(), earlier = new Box<>();
        // With newest first, a page of two gives the doctor's last two messages; the next load
        // continues further back, so of the four messages the remaining two come out as the
        // attachment, then the edited text.
        history.load(2, true, latest::set);
        assertEquals("And drink water", await(latest).get(0).getText());
        assertEquals("Take rest", latest.value.get(1).getText());
        history.load(10, true, earlier::set);
        assertEquals(2, await(earlier).size());
        assertEquals("attachment", earlier.value.get(0).getType());
        assertEquals(params.getText(), earlier.value.get(1).getText());

        channel.markAsRead();
        // The read receipt the doctor is pushed must hold the current user's id once markAsRead is
        // sent.
        assertTrue(((Map) ((Map) doctor.event("group_channels.read_status").get("channel")).get("read_receipt"))
                .containsKey("asha.messages"));
        // markAsRead drops the unread total to 0, pushed to the user listener; the last recorded
        // value is checked because earlier counts stay in the list.
        Stubs.idleUntil(() -> !unread.isEmpty() && unread.get(unread.size() - 1) == 0);
        doctor.call("group_channels.message", "id", id, "text", "Call me tomorrow");
        // One new message from the doctor pushes the total back up to 1.
        Stubs.idleUntil(() -> !unread.isEmpty() && unread.get(unread.size() - 1) == 1);
        Box<Void> allRead = new Box<>();
        CalteVia.markAsReadAll(allRead::error);
        await(allRead);
        // markAsReadAll brings it back to 0.
        Stubs.idleUntil(() -> !unread.isEmpty() && unread.get(unread.size() - 1) == 0);
        // Removed here because tearDown drops only the channel listener.
        CalteVia.removeUserListener("test");
    }

    @Test
    public void createsListsJoinsAndTalksInOpenChannels() throws Exception {
        ChatPeer nurse = peer("nurse.open");
        connect("asha.open");
        final List<String> heard = new ArrayList<>();
        CalteVia.addChannelListener("test", new CalteVia.ChannelListener() {
            @Override
            public void onOpenChannelMessageReceived(OpenChannel openChannel, Message message) {
                heard.add(openChannel.getName() + ": " + message.getText());
            }
        });
        Box<BaseChannel> created = new Box<>();
        OpenChannel.create("Diabetes support", created::set);
        OpenChannel channel = (OpenChannel) await(created);
        OpenChannel.purgeCache();
        Box<OpenChannel> got = new Box<>();
        OpenChannel.get(channel.getId(), got::set);
        assertEquals("Diabetes support", await(got).getName());
        Box<List<OpenChannel>> listed = new Box<>();
        // Open channels from other tests may be listed too, so only membership is checked.
        OpenChannel.createOpenChannelListQuery().load(listed::set);
        List<String> listedIds = new ArrayList<>();
        for (OpenChannel open : await(listed)) listedIds.add(open.getId());
        assertTrue(listedIds.contains(channel.getId()));
        Box<BaseChannel> updated = new Box<>();
        channel.updateMetadata(Collections.singletonMap("topic", "diet"), updated::set);
        assertEquals("diet", await(updated).getMetadata().get("topic"));

        Box<Message> early = new Box<>();
        channel.sendMessage("Hello?", early::set);
        // A send before joining must fail with this message, and it does not appear in the history
        // below.
        assertEquals("Join the channel first", awaitError(early).getMessage());
        Box<Void> joined = new Box<>();
        channel.join(joined::error);
        await(joined);
        // The peer joins too, so it is pushed the channel's messages.
        nurse.call("open_channels.join", "id", channel.getId());
        Box<Message> sent = new Box<>();
        channel.sendMessage("Hello all", sent::set);
        await(sent);
        assertEquals("Hello all", ((Map) nurse.event("open_channels.message_received").get("message")).get("text"));
        nurse.call("open_channels.message", "id", channel.getId(), "text", "Welcome");
        Stubs.idleUntil(() -> heard.contains("Diabetes support: Welcome"));
        Box<List<Message>> history = new Box<>();
        channel.createPreviousMessageListQuery().load(10, true, history::set);
        // Newest first: the peer's reply, then the user's message; the rejected early send is not
        // there.
        assertEquals("Welcome", await(history).get(0).getText());
        assertEquals("Hello all", history.value.get(1).getText());
        Box<Void> left = new Box<>();
        channel.leave(left::error);
        await(left);
    }

    @Test
    public void aReplyReachesItsOwnListenerWhenSeveralWait() throws Exception {
        connect("asha.routing");
        Box<BaseChannel> first = new Box<>(), second = new Box<>();
        // Not distinct, so each create makes a channel of its own.
        GroupChannel.create("first", new String[]{"dr.a.routing"}, false, first::set);
        GroupChannel.create("second", new String[]{"dr.b.routing"}, false, second::set);
        String firstId = await(first).getId();
        GroupChannel secondChannel = (GroupChannel) await(second);
        GroupChannel.purgeCache();

        Box<GroupChannel> got = new Box<>(), synced = new Box<>();
        Box<String> sound = new Box<>();
        // Three requests now wait at once, so each box must hold the answer to its own call: the
        // first channel's name from get and the second's from sync.
        GroupChannel.get(firstId, got::set);
        CalteVia.getPushNotificationSound(sound::set);
        secondChannel.sync(synced::set);
        await(sound);
        assertEquals("first", await(got).getName());
        assertEquals("second", await(synced).getName());
    }

    @Test
    public void anErrorReplyReachesTheCallerAsACalteViaException() throws Exception {
        connect("asha.errors");
        Box<GroupChannel> missing = new Box<>();
        GroupChannel.get("no-such-channel", missing::set);
        // An error reply surfaces as CalteViaException with the server's message and its code as a
        // string, and the value stays null.
        CalteViaException e = awaitError(missing);
        assertEquals("Channel not found", e.getMessage());
        assertEquals("404", e.getErrorCode());
        assertNull(missing.value);

        Box<User> nobody = new Box<>();
        CalteVia.blockUser("no-such-user", nobody::set);
        assertEquals("User not found", awaitError(nobody).getMessage());
    }

    @Test
    public void unnamedChannelsEqualFilterParamsAndChannelCopiesBehave() throws Exception {
        connect("asha.equals");
        Box<BaseChannel> unnamed = new Box<>();
        GroupChannel.create(null, new String[]{"dr.equals"}, false, unnamed::set);
        GroupChannel channel = (GroupChannel) await(unnamed);
        GroupChannel.purgeCache();
        Box<GroupChannel> again = new Box<>();
        GroupChannel.get(channel.getId(), again::set);
        // contains uses equals, so the channel fetched again must equal the one created even
        // though neither has a name.
        assertTrue(asList(channel).contains(await(again)));

        TotalCountFilterParams one = new TotalCountFilterParams(), other = new TotalCountFilterParams();
        one.setCustomFilter(asList("consult", "fever"));
        other.setCustomFilter(asList("fever", "consult"));
        // The same values in another order must give equal params with equal hashes, so the set
        // holds one.
        assertEquals(1, new HashSet<>(asList(one, other)).size());

        // Round trip through serialize; typing state is expected to be empty in the copy.
        GroupChannel copy = GroupChannel.createfromSerializedData(channel.serialize());
        assertEquals(channel.getId(), copy.getId());
        assertFalse(copy.isTyping());
        assertTrue(copy.getTypingParticipants().isEmpty());
    }

    @Test
    public void connectingWithATokenHostAndPortForgetsThePreviousUsersCounts() throws Exception {
        connect("asha.switch");
        Box<BaseChannel> created = new Box<>();
        GroupChannel.create("OneToOne", new String[]{"dr.switch"}, true, created::set);
        await(created);
        Box<Integer> hers = new Box<>(), his = new Box<>();
        GroupChannel.getTotalGroupChannelCount((n, params, e) -> hers.set(n, e));
        assertEquals(1, (int) await(hers));
        // Disconnects the first user before connecting another with an explicit token, host and
        // port.
        ChatTesting.disconnect();
        Box<User> other = new Box<>();
        CalteVia.connect("ravi.switch", "any-token", "api.caltevia.io", "443", other::set);
        assertEquals("ravi.switch", await(other).getId());
        GroupChannel.getTotalGroupChannelCount((n, params, e) -> his.set(n, e));
        // The new user belongs to no channel, so 0 shows the first user's count of 1 was not
        // carried over.
        assertEquals(0, (int) await(his));
    }

    @Test
    public void aConnectionFailingAgainIsTriedAfterAPause() throws Exception {
        // The server answers the next two connection attempts with a 500.
        Stubs.failNext("api.caltevia.io", 2);
        // This test connects directly instead of through ChatTesting.connect, so the SDK is
        // initialised here first.
        CalteVia.init(RuntimeEnvironment.getApplication(), "YOUR_CALTEVIA_APP_ID");
        Box<User> connected = new Box<>();
        CalteVia.connect("asha.retry", connected::set);
        // Private fields of TransportManager read by reflection: the failure count and the current
        // socket, which is null between attempts.
        Field socket = TransportManager.class.getDeclaredField("webSocket");
        Field failures = TransportManager.class.getDeclaredField("failureAttempts");
        socket.setAccessible(true);
        failures.setAccessible(true);
        TransportManager transport = CalteVia.instance.transportManager;
        // Two failures and no socket mean the SDK is waiting to retry, so the connect callback has
        // not run and the state stays CONNECTING.
        Stubs.idleUntil(() -> failures.getInt(transport) == 2 && socket.get(transport) == null);
        assertFalse(connected.done);
        assertEquals(CalteVia.ConnectionState.CONNECTING, CalteVia.getConnectionState());
        // Advancing the main looper's clock by a second runs the delayed retry, which the server
        // now accepts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("asha.retry", await(connected).getId());
    }

    @Test
    public void requestsMadeWhileConnectingAreSentOnceTheConnectionOpens() throws Exception {
        CalteVia.init(RuntimeEnvironment.getApplication(), "YOUR_CALTEVIA_APP_ID");
        Box<User> connected = new Box<>();
        CalteVia.connect("asha.queued", connected::set);
        // The state is still CONNECTING, so the two calls below are made before the socket opens.
        assertEquals(CalteVia.ConnectionState.CONNECTING, CalteVia.getConnectionState());
        Box<BaseChannel> created = new Box<>();
        GroupChannel.create("OneToOne", new String[]{"asha.queued", "dr.queued"}, true, created::set);
        Box<ClientPushNotificationTemplate> template = new Box<>();
        CalteVia.getPushNotificationTemplate(template::set);

        // Once connected, the queued create and template get are answered; a new user gets the
        // DEFAULT template.
        assertEquals("asha.queued", await(connected).getId());
        assertEquals(2, ((GroupChannel) await(created)).getParticipantsCount());
        assertEquals(ClientPushNotificationTemplate.DEFAULT, await(template));
    }
}
