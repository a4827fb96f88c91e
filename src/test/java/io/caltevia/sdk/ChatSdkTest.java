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

import com.garnozo.com.testing.ChatPeer;
import com.garnozo.com.testing.Stubs;

import io.caltevia.sdk.ChatTesting.Box;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
    private final List<ChatPeer> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    @After
    public void tearDown() throws Exception {
        CalteVia.removeChannelListener("test");
        ChatTesting.disconnect();
        for (ChatPeer peer : peers) peer.close();
    }

    private ChatPeer peer(String userId) throws Exception {
        ChatPeer peer = new ChatPeer(userId);
        peers.add(peer);
        return peer;
    }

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
        CalteVia.connect("asha.connect", again::set);
        assertSame(me, again.value);

        final List<Boolean> changes = new ArrayList<>();
        CalteVia.addConnectionListener("test", changes::add);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stubs.idleUntil(() -> changes.equals(asList(false)));
        assertEquals(CalteVia.ConnectionState.CLOSED, CalteVia.getConnectionState());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stubs.idleUntil(() -> changes.equals(asList(false, true)));
        assertEquals(CalteVia.ConnectionState.OPEN, CalteVia.getConnectionState());
        CalteVia.removeConnectionListener("test");

        Box<Void> gone = new Box<>();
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
        assertEquals(url, CalteVia.getCurrentUser().getAvatarUploadUrl());
        try (InputStream in = new URL(url).openStream()) {
            byte[] served = new byte[picture.length + 1];
            assertEquals(picture.length, in.read(served));
            assertArrayEquals(picture, java.util.Arrays.copyOf(served, picture.length));
        }

        Box<User> token = new Box<>();
        CalteVia.updateUserPushToken("fcm-token-1", token::set);
        assertEquals("asha.profile", await(token).getId());
        Box<Void> deleted = new Box<>();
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
        CalteVia.updatePushNotificationPreference(true, 22, 30, 7, 0, "Asia/Kolkata", preference);
        assertEquals("preference", await(preference));
        final Box<String> gotPreference = new Box<>();
        CalteVia.getPushNotificationPreference((dnd, startHour, startMin, endHour, endMin, timezone, e) ->
                gotPreference.set(dnd + " " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + " " + timezone, e));
        assertEquals("true 22:30-7:0 Asia/Kolkata", await(gotPreference));
        Updated snooze = new Updated();
        CalteVia.updatePushNotificationSnooze(30, snooze);
        assertEquals("snooze", await(snooze));
        Box<Long> gotSnooze = new Box<>();
        CalteVia.getPushNotificationSnooze(gotSnooze::set);
        assertTrue(await(gotSnooze) > 0);
    }

    @Test
    public void listsBlocksAndUnblocksUsers() throws Exception {
        peer("dr.mehta.block").call("users.update", "display_name", "Dr Mehta");
        connect("asha.block");
        UserListQuery search = CalteVia.createUserListQuery();
        search.setDisplayNameSearch("mehta");
        Box<List<User>> found = new Box<>();
        search.load(10, found::set);
        assertEquals(asList("dr.mehta.block"), ids(await(found)));
        UserListQuery offline = CalteVia.createUserListQuery();
        offline.setUserIds(asList("dr.mehta.block", "asha.block"));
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
    public void aReplyReachesItsOwnListenerWhenSeveralWait() throws Exception {
        connect("asha.routing");
        Box<BaseChannel> first = new Box<>(), second = new Box<>();
        GroupChannel.create("first", new String[]{"dr.a.routing"}, false, first::set);
        GroupChannel.create("second", new String[]{"dr.b.routing"}, false, second::set);
        String firstId = await(first).getId();
        GroupChannel secondChannel = (GroupChannel) await(second);
        GroupChannel.purgeCache();

        Box<GroupChannel> got = new Box<>(), synced = new Box<>();
        Box<String> sound = new Box<>();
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
        CalteViaException e = awaitError(missing);
        assertEquals("Channel not found", e.getMessage());
        assertEquals("404", e.getErrorCode());
        assertNull(missing.value);

        Box<User> nobody = new Box<>();
        CalteVia.blockUser("no-such-user", nobody::set);
        assertEquals("User not found", awaitError(nobody).getMessage());
    }

    @Test
    public void requestsMadeWhileConnectingAreSentOnceTheConnectionOpens() throws Exception {
        CalteVia.init(RuntimeEnvironment.getApplication(), "YOUR_CALTEVIA_APP_ID");
        Box<User> connected = new Box<>();
        CalteVia.connect("asha.queued", connected::set);
        assertEquals(CalteVia.ConnectionState.CONNECTING, CalteVia.getConnectionState());
        Box<BaseChannel> created = new Box<>();
        GroupChannel.create("OneToOne", new String[]{"asha.queued", "dr.queued"}, true, created::set);
        Box<ClientPushNotificationTemplate> template = new Box<>();
        CalteVia.getPushNotificationTemplate(template::set);

        assertEquals("asha.queued", await(connected).getId());
        assertEquals(2, ((GroupChannel) await(created)).getParticipantsCount());
        assertEquals(ClientPushNotificationTemplate.DEFAULT, await(template));
    }
}
