package com.garnozo.com.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevia.uikit.customview.AvatarView;
import com.garnozo.com.R;

import java.util.ArrayList;
import java.util.List;

import io.caltevia.sdk.BaseChannel;
import io.caltevia.sdk.CalteVia;
import io.caltevia.sdk.CalteViaException;
import io.caltevia.sdk.GroupChannel;
import io.caltevia.sdk.Message;
import io.caltevia.sdk.Participant;
import io.caltevia.sdk.PreviousMessageListQuery;
import io.caltevia.sdk.User;

/**
 * The chat screen, started by ChatStartAvtivity and PatientTimer with the extras channelType,
 * participantState, channelId and order_id: the group channel with id channelId, its earlier
 * messages, a box to send one, and the messages that arrive while the screen is open.
 */
public class ConversationActivity extends AppCompatActivity {
    private static final int HISTORY_SIZE = 30;

    private final List<Message> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final String listenerId = "ConversationActivity@" + System.identityHashCode(this);
    private String channelId;
    private GroupChannel channel;
    private TextView titleView;
    private TextView statusView;
    private View loadingView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        titleView = findViewById(R.id.conversation_title);
        statusView = findViewById(R.id.conversation_status);
        loadingView = findViewById(R.id.conversation_loading);
        input = findViewById(R.id.conversation_input);
        ((ListView) findViewById(R.id.conversation_messages)).setAdapter(adapter);
        findViewById(R.id.conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        channelId = getIntent().getStringExtra("channelId");
        if (TextUtils.isEmpty(channelId)) {
            showStatus(R.string.chat_no_conversation);
            return;
        }
        CalteVia.addChannelListener(listenerId, new CalteVia.ChannelListener() {
            @Override
            public void onGroupChannelMessageReceived(GroupChannel groupChannel, Message message) {
                if (channelId.equals(groupChannel.getId())) {
                    add(message);
                    groupChannel.markAsRead();
                }
            }
        });
        GroupChannel.get(channelId, new GroupChannel.GetListener() {
            @Override
            public void onResult(GroupChannel groupChannel, CalteViaException e) {
                if (e != null) {
                    showStatus(R.string.chat_load_failed);
                    return;
                }
                channel = groupChannel;
                titleView.setText(title(groupChannel));
                loadHistory();
            }
        });
    }

    private void loadHistory() {
        channel.createPreviousMessageListQuery().load(HISTORY_SIZE, true, new PreviousMessageListQuery.ResultListener() {
            @Override
            public void onResult(List<Message> earlier, CalteViaException e) {
                if (e != null) {
                    showStatus(R.string.chat_load_failed);
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // the server gives the newest first
                for (int i = earlier.size() - 1; i >= 0; i--) {
                    add(earlier.get(i));
                }
                channel.markAsRead();
            }
        });
    }

    private void send() {
        final String text = input.getText().toString().trim();
        if (channel == null || text.isEmpty()) return;
        channel.sendMessage(text, new BaseChannel.SendMessageListener() {
            @Override
            public void onSent(Message message, CalteViaException e) {
                if (e != null) {
                    Toast.makeText(ConversationActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                input.setText("");
                add(message);
            }
        });
    }

    private void add(Message message) {
        for (Message shown : messages) {
            if (shown.getId().equals(message.getId())) return;
        }
        messages.add(message);
        adapter.notifyDataSetChanged();
    }

    private void showStatus(int text) {
        loadingView.setVisibility(View.GONE);
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }

    /** The other participants' names, or the channel's name when there are none. */
    private static String title(GroupChannel groupChannel) {
        User me = CalteVia.getCurrentUser();
        List<String> names = new ArrayList<>();
        for (Participant participant : groupChannel.getParticipants()) {
            if (me == null || !me.getId().equals(participant.getId())) names.add(name(participant));
        }
        return names.isEmpty() ? groupChannel.getName() : TextUtils.join(", ", names);
    }

    private static String name(User user) {
        return TextUtils.isEmpty(user.getDisplayName()) ? user.getId() : user.getDisplayName();
    }

    @Override
    protected void onDestroy() {
        CalteVia.removeChannelListener(listenerId);
        super.onDestroy();
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.item_conversation_message, parent, false);
            }
            Message message = getItem(position);
            ((AvatarView) row.findViewById(R.id.message_avatar)).initView(message.getUser().getAvatarUrl(), name(message.getUser()));
            ((TextView) row.findViewById(R.id.message_sender)).setText(name(message.getUser()));
            ((TextView) row.findViewById(R.id.message_text)).setText(message.getText());
            return row;
        }
    }
}
