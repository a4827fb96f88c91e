/*
 * Starts a one-to-one chat when the chat button is tapped. It initialises and connects the
 * CalteVia SDK as the stored user, then creates a group channel between that user and the "email"
 * extra from the launching intent. On success it opens ConversationActivity with the new channel's
 * id. Connecting and channel creation are both started from the same click handler, and the
 * connect result is only logged.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;

import io.caltevia.sdk.BaseChannel;
import io.caltevia.sdk.CalteVia;
import io.caltevia.sdk.CalteViaException;
import io.caltevia.sdk.GroupChannel;
import io.caltevia.sdk.User;

public class ChatStartAvtivity extends Activity {
    Button chatButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        chatButton = findViewById(R.id.chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalteVia.init(ChatStartAvtivity.this, "YOUR_CALTEVIA_APP_ID");
                // The GlobalSettings user id is converted to a string and used as the SDK user id;
                // the same conversion is repeated when building the member list, so both calls
                // name the same user.
                CalteVia.connect(String.valueOf(new GlobalSettings(ChatStartAvtivity.this).getUserId()), new CalteVia.ConnectListener() {
                    @Override
                    public void onConnected(User user, CalteViaException e) {
                        // On a connection error the callback returns without logging, and nothing
                        // else reacts to the failure.
                        if (e != null) return;
                        Log.e("BaseAplication", "caltevia connected in base application");
                        Log.e("BaseAplication", user.getId() + "");
                    }
                });
                Log.e("email", getIntent().getStringExtra("email"));
                // The members are the current user's id and the "email" extra from the intent that
                // started this activity; "OneToOne" and the boolean are passed to the SDK as
                // given.
                GroupChannel.create("OneToOne", new String[]{String.valueOf(new GlobalSettings(ChatStartAvtivity.this).getUserId()), getIntent().getStringExtra("email")}, true, new BaseChannel.CreateListener() {
                    @Override
                    public void onResult(BaseChannel channel, CalteViaException e) {
                        // A failed creation shows a short toast and leaves the user on this
                        // screen.
                        if (e != null) {
                            Toast.makeText(ChatStartAvtivity.this, R.string.chat_load_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // ConversationActivity receives the new channel's id along with two
                        // markers that both describe it as a group channel.
                        Intent intent = new Intent(ChatStartAvtivity.this, ConversationActivity.class);
                        intent.putExtra("channelType", "group");
                        intent.putExtra("participantState", BaseChannel.ChannelType.GROUP.name());
                        intent.putExtra("channelId", channel.getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Reads a string from the private "pref" preferences file, returning "0" when the key is
     * absent.
     */
    private String getpreferences(String key) {
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        return preferences.getString(key, "0");
    }


}
