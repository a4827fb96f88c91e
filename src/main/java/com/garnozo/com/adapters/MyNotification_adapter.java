/*
 * Shows each NotificationModel as a card with a fixed title, the model's message and its date-time
 * text. Tapping any card opens MyAppoinment, passing nothing from the notification.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.Model.NotificationModel;
import com.garnozo.com.R;
import com.garnozo.com.activities.MyAppoinment;

import java.util.ArrayList;

public class MyNotification_adapter extends RecyclerView.Adapter<MyNotification_adapter.viewholder> {


    Context context;
    Activity activity;
    ArrayList<NotificationModel> notifications;
    /**
     * Reassigned on every bind, so it refers to whichever row was bound last.
     */
    viewholder holder;
    public MyNotification_adapter(Context context, Activity activity, ArrayList<NotificationModel> notifications) {
        this.context = context;
        this.activity = activity;
        this.notifications=notifications;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.mynotification_item, parent, false);
        return new viewholder(item);

    }
    int position = 0;

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int position) {
        this.holder = holder;
        // The title is the same literal for every item; only message and time come from the model.
        holder.titleView.setText("New Notification");
        holder.messageView.setText(notifications.get(position).getMessage());
        holder.timeView.setText(notifications.get(position).getDate_time());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so every card opens the same appointments screen.
                Intent intent =new Intent(activity,MyAppoinment.class);
                activity.startActivity(intent);
            }
        });



    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        TextView timeView, messageView,titleView;
        CardView cardView;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            messageView = itemView.findViewById(R.id.msg);
            titleView = itemView.findViewById(R.id.title_msg);
            cardView = itemView.findViewById(R.id.card_view_notifiy);





        }


    }

    /**
     * Returns s without its first character: "#12" gives "12", while an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public String removeFirstChar(String s) {
        return s.substring(1);
    }

    /**
     * Reads a string from the private "pref" file, returning "0" when the key is absent.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");

    }



    }
