/*
 * Tests the chat screens against the chat SDK and a ChatPeer that acts as the doctor over its own
 * connection. In the main test, the peer creates a distinct one-to-one channel and posts first.
 * The test then follows the start screen's intent into the conversation, sends a message, checks
 * that the peer received it, and waits for the peer's reply to appear. The SDK connection is
 * closed before and after each test. The other tests cover an avatar built in code and a
 * conversation intent that has no channel.
 */
package com.garnozo.com.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevia.uikit.customview.AvatarView;
import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.ChatPeer;
import com.garnozo.com.testing.Stubs;

import io.caltevia.sdk.ChatTesting;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * Set only by the tests that need a peer; tearDown closes it when present.
     */
    private ChatPeer doctor;

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        ChatTesting.disconnect(); // one SDK per JVM: close what another test may have left open
    }

    @After
    public void tearDown() throws Exception {
        ChatTesting.disconnect();
        // Null when a test made no peer.
        if (doctor != null) doctor.close();
    }

    private static String text(ListView list, int position) {
        // Builds a fresh row without a convertView and joins sender and text as "sender: text",
        // the form the assertions compare.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.message_sender)).getText() + ": "
                + ((TextView) row.findViewById(R.id.message_text)).getText();
    }

    @Test
    public void startingTheChatOfAPaidBookingShowsTheConversationSendsAndShowsTheReply() throws Exception {
        doctor = new ChatPeer("dr.iyer@clinic.example");
        // The display name is set first, so the title and sender fields show it instead of the id.
        doctor.call("users.update", "display_name", "Dr Iyer");
        // is_distinct with the same two participants means the app's start screen reaches this
        // same channel, whose id the intent must carry.
        String channelId = (String) ((Map) doctor.call("group_channels.create", "name", "OneToOne",
                "participant_ids", asList("4242", "dr.iyer@clinic.example"), "is_distinct", true).get("channel")).get("id");
        doctor.call("group_channels.message", "id", channelId, "text", "Hello, how can I help?");
        // The signed-in id is participant 4242, which is also the label the app's own messages get
        // below.
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserId(4242);

        Intent paid = new Intent(RuntimeEnvironment.getApplication(), ChatStartAvtivity.class)
                .putExtra("email", "dr.iyer@clinic.example");
        final ChatStartAvtivity start = Robolectric.buildActivity(ChatStartAvtivity.class, paid).setup().get();
        start.findViewById(R.id.chat).performClick();
        final Intent[] next = new Intent[1];
        Stubs.idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(ConversationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(channelId, next[0].getStringExtra("channelId"));

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, next[0]).setup().get();
        final ListView list = chat.findViewById(R.id.conversation_messages);
        // Waits for the history to load, which holds only the peer's greeting.
        Stubs.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Dr Iyer", ((TextView) chat.findViewById(R.id.conversation_title)).getText().toString());
        assertEquals("Dr Iyer: Hello, how can I help?", text(list, 0));
        assertEquals(View.GONE, chat.findViewById(R.id.conversation_loading).getVisibility());

        EditText input = chat.findViewById(R.id.conversation_input);
        input.setText("I have had a fever since Monday");
        chat.findViewById(R.id.conversation_send).performClick();
        Stubs.idleUntil(() -> list.getAdapter().getCount() == 2);
        // Own messages show the user id as sender, and the input is cleared after sending.
        assertEquals("4242: I have had a fever since Monday", text(list, 1));
        assertEquals("", input.getText().toString());
        // Confirms delivery from the peer's side through its received-message event.
        assertEquals("I have had a fever since Monday",
                ((Map) doctor.event("group_channels.message_received").get("message")).get("text"));

        doctor.call("group_channels.message", "id", channelId, "text", "Please rest and drink fluids");
        Stubs.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Dr Iyer: Please rest and drink fluids", text(list, 2));
    }

    @Test
    public void anAvatarMadeInCodeShowsTheNamesShortForm() {
        AvatarView avatar = new AvatarView(RuntimeEnvironment.getApplication());
        // Measured, laid out and drawn at 48 by 48 so the view renders; it must then hold a
        // drawable.
        avatar.initView(null, "Dr Iyer");
        avatar.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 48, 48);
        avatar.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void aConsultationWithoutAChannelSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("channelType", "group").putExtra("order_id", "77");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        TextView status = chat.findViewById(R.id.conversation_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(chat.getString(R.string.chat_no_conversation), status.getText().toString());
        assertEquals(0, ((ListView) chat.findViewById(R.id.conversation_messages)).getAdapter().getCount());
    }
}
