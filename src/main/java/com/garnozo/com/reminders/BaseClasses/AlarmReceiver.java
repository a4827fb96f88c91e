/*
 * Rebuilds the reminder from the broadcast's extras and posts it as a notification whose tap opens
 * the reminder list. fromIntent keeps the field defaults for any missing extra, so a broadcast
 * without extras still shows a default dose and time.
 */
package com.garnozo.com.reminders.BaseClasses;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garnozo.com.R;
import com.garnozo.com.reminders.ReminderAlarm;
import com.garnozo.com.reminders.ReminderMainListActivity;

/** Fires when a reminder's time comes (AlarmManager) and shows it as a notification. */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderAlarm alarm = new ReminderAlarm(context);
        alarm.fromIntent(intent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are required from Android O; creating one that already exists
            // with this id does not make a duplicate.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // The reminder id as request code gives each reminder its own PendingIntent for opening
        // the list.
        PendingIntent open = PendingIntent.getActivity(context, (int) alarm.getId(),
                new Intent(context, ReminderMainListActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Notifying with the reminder id means a later firing of the same reminder replaces its
        // earlier notification; setAutoCancel removes it when tapped.
        manager.notify((int) alarm.getId(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(alarm.getTitle())
                .setContentText(alarm.getDosage() + " · " + alarm.getTimes())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
