/*
 * Drives the reminder list screen end to end under Robolectric, stepping through the screens it
 * opens as a user would and checking what comes back. A test opens a child screen with follow,
 * which peeks at the intent the parent started for a result and builds that screen from it.
 * returnTo later takes that same intent and hands the child's result code and data back to the
 * parent, so each follow must be paired with one returnTo, in the same order. Reminders are either
 * stored through DataSource before the list is built or created through the search dialog. The
 * checks read rows from the list adapter, the shared Volley queue, the shadow alarm manager and
 * the notification manager.
 */
package com.garnozo.com.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garnozo.com.R;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.reminders.BaseClasses.DataSource;
import com.garnozo.com.testing.Stubs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderMainListActivityTest {
    /**
     * The Robolectric application context, shared by DataSource, the Volley queue and the system
     * services that these tests read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, and any exception it throws fails the test before a screen is
        // built.
        Stubs.awaitServer();
    }

    /** Opens the screen that `from` started last, with the intent it passed. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Peeks rather than takes, so the started intent stays queued and returnTo can later pair
        // the child's result with it; the class-name check fails early if the parent opened a
        // different screen.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the new screen through create, start and resume with the parent's intent,
        // so it shows what the parent passed in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what a finished screen returned to the screen that started it. */
    private static void returnTo(Activity from, Activity finished) {
        // The child must have called finish() by now; otherwise it never produced a result to hand
        // back.
        assertTrue(finished.isFinishing());
        // Takes the oldest started-for-result intent off the parent's queue, the one follow peeked
        // at, and delivers the child's code and data as if the system had returned them.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity list, int position) {
        ListView alarms = (ListView) list.findViewById(R.id.alarm_list);
        // Asks the adapter for a fresh view rather than a laid-out child, so this works even when
        // the list has not been measured.
        return alarms.getAdapter().getView(position, null, alarms);
    }

    private static Dialog openSearch(ReminderMainListActivity list) {
        // The reminder button opens the search dialog, and the latest-dialog shadow returns it so
        // the test can fill its fields.
        list.findViewById(R.id.btn_reminder).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a reminder with only a title, so its dose and times are whatever a new ReminderAlarm
     * starts with.
     */
    private ReminderAlarm saved(String title) {
        ReminderAlarm alarm = new ReminderAlarm(app);
        alarm.setTitle(title);
        DataSource.getInstance(app).insert(alarm);
        return alarm;
    }

    @Test
    public void showsTheEmptyStateThenTheSavedRemindersAlsoAfterRecreation() {
        ActivityController<ReminderMainListActivity> controller =
                Robolectric.buildActivity(ReminderMainListActivity.class).setup();
        ReminderMainListActivity list = controller.get();
        // With nothing stored, the empty-state container shows and the list container stays
        // hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_reminder_container).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rl_reminders_list_container).getVisibility());

        // an "Other" reminder under a name typed by hand
        Dialog search = openSearch(list);
        ((RadioGroup) search.findViewById(R.id.reminderTypeRadioGroup)).check(R.id.radOther);
        ((EditText) search.findViewById(R.id.inputSearch)).setText("Evening walk");
        // With the Other type chosen, tapping the hint opens the editor with the typed text as the
        // name, without a medicine match.
        search.findViewById(R.id.tv_search_hint).performClick();
        ReminderMainActivity editor = follow(list, ReminderMainActivity.class);
        assertEquals("Evening walk", text(editor.getWindow().getDecorView(), R.id.tvReminderName));
        assertEquals("Other", text(editor.getWindow().getDecorView(), R.id.tvReminderType));
        // Saving finishes the editor with a result, which returnTo then delivers to the list.
        shadowOf(editor).clickMenuItem(R.id.menu_reminder_save);
        returnTo(list, editor);
        // The list is checked only after a pause and resume, which is where the new row is
        // expected to appear.
        controller.pause().resume();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_reminders_list_container).getVisibility());
        assertEquals("Evening walk", text(row(list, 0), android.R.id.text1));

        // recreate() destroys and rebuilds the screen, so the row must come from storage and not
        // from the old adapter; 1.0 dose at 10 AM is what a reminder shows when nothing was set.
        list = controller.recreate().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_reminders_list_container).getVisibility());
        assertEquals("Evening walk", text(row(list, 0), android.R.id.text1));
        assertEquals("1.0 dose · 10 AM", text(row(list, 0), android.R.id.text2));
    }

    @Test
    public void aReminderSavedWhileTheListWasRecreatedIsAdded() {
        ActivityController<ReminderMainListActivity> controller =
                Robolectric.buildActivity(ReminderMainListActivity.class).setup();
        Dialog search = openSearch(controller.get());
        ((RadioGroup) search.findViewById(R.id.reminderTypeRadioGroup)).check(R.id.radOther);
        ((EditText) search.findViewById(R.id.inputSearch)).setText("Night walk");
        search.findViewById(R.id.tv_search_hint).performClick();
        ReminderMainActivity editor = follow(controller.get(), ReminderMainActivity.class);
        shadowOf(editor).clickMenuItem(R.id.menu_reminder_save);
        // The list is rebuilt between the editor's save and the result's delivery, so the new
        // screen has no pending start to match. The result is handed to it directly with request
        // code 0, and it must still add the row.
        ReminderMainListActivity list = controller.recreate().get();
        shadowOf(list).callOnActivityResult(0, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Night walk", text(row(list, 0), android.R.id.text1));
    }

    @Test
    public void addsAMedicineTheServerFindsWithItsDoseTimesAndDays() throws Exception {
        ReminderMainListActivity list = Robolectric.buildActivity(ReminderMainListActivity.class).setup().get();
        Dialog search = openSearch(list);
        ((EditText) search.findViewById(R.id.inputSearch)).setText("as");
        final ListView found = (ListView) search.findViewById(R.id.list_view);
        // The search answer arrives off the main thread, so the test idles until the adapter holds
        // the three matches for "as".
        Stubs.idleUntil(() -> found.getAdapter().getCount() == 3);
        assertEquals("Aspirin 75mg", text(found.getAdapter().getView(0, null, found), R.id.tv_sample_name));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        ReminderMainActivity editor = follow(list, ReminderMainActivity.class);
        View screen = editor.getWindow().getDecorView();
        assertEquals("Aspirin 75mg", text(screen, R.id.tvReminderName));
        editor.findViewById(R.id.dosageContainer).performClick();
        AlertDialog dose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test expects each plus tap to add 0.25: 1.0 + 0.25 + 0.25 = 1.5, shown once Set is
        // pressed.
        dose.findViewById(R.id.ivPlus).performClick();
        dose.findViewById(R.id.ivPlus).performClick();
        dose.findViewById(R.id.btnSetDosage).performClick();
        assertEquals("1.5 dose", text(screen, R.id.tvDosageQuantity));

        editor.findViewById(R.id.timingContainer).performClick();
        ReminderTimingActivity timing = follow(editor, ReminderTimingActivity.class);
        // Plus adds a second slot after the default 10 AM. Tapping row 1 opens its picker, where
        // 21:00 shows as 9 PM, giving "10 AM , 9 PM".
        timing.findViewById(R.id.ivTimingPlus).performClick();
        ListView times = (ListView) timing.findViewById(R.id.list);
        times.getAdapter().getView(1, null, times).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Up item finishes the timing screen with its times as the result.
        shadowOf(timing).clickMenuItem(android.R.id.home);
        returnTo(editor, timing);
        assertEquals("10 AM , 9 PM", text(screen, R.id.tvTimingSlots));

        editor.findViewById(R.id.daysContainer).performClick();
        ReminderDaysActivity days = follow(editor, ReminderDaysActivity.class);
        ListView week = (ListView) days.findViewById(R.id.list);
        // One tap on the first day row leaves the six days the assertion lists.
        week.performItemClick(week.getAdapter().getView(0, null, week), 0, 0);
        shadowOf(days).clickMenuItem(android.R.id.home);
        returnTo(editor, days);
        assertEquals("Mon, Tue, Wed, Thu, Fri, Sat", text(screen, R.id.tvDaysSlots));

        shadowOf(editor).clickMenuItem(R.id.menu_reminder_save);
        returnTo(list, editor);
        assertEquals("Aspirin 75mg", text(row(list, 0), android.R.id.text1));
        // The row's second line joins the dose and the times with " · ".
        assertEquals("1.5 dose · 10 AM , 9 PM", text(row(list, 0), android.R.id.text2));
        ReminderAlarm alarm = (ReminderAlarm) ((ListView) list.findViewById(R.id.alarm_list)).getAdapter().getItem(0);
        // The next scheduled alarm must fire at the saved reminder's date, so saving also
        // schedules it.
        assertEquals(alarm.getDate(), shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aSearchNeedsTwoLettersAndTheHintTakesTheTypedName() throws Exception {
        // Volley reports queue events on its own threads, so the list is guarded by one lock on
        // both add and read.
        final List<String> sent = new ArrayList<String>();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(app).getRequestQueue();
        RequestQueue.RequestEventListener listener = new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // The "/searchmed/c" match catches both the one-letter and the two-letter query,
                // so the single entry checked below shows that "c" alone sent nothing.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/searchmed/c")) {
                    synchronized (sent) {
                        sent.add(request.getUrl());
                    }
                }
            }
        };
        queue.addRequestEventListener(listener);
        try {
            ReminderMainListActivity list = Robolectric.buildActivity(ReminderMainListActivity.class).setup().get();
            Dialog search = openSearch(list);
            EditText input = (EditText) search.findViewById(R.id.inputSearch);
            input.setText("c");
            // With one letter, the hint only shows the medicines text.
            assertEquals(app.getString(R.string.reminder_hint_medicines), text(search.findViewById(R.id.rlSearchLayout), R.id.tv_search_hint));
            input.setText("co");
            final ListView found = (ListView) search.findViewById(R.id.list_view);
            // Two letters send the search, and the test waits for the two matches for "co".
            Stubs.idleUntil(() -> found.getAdapter().getCount() == 2);
            synchronized (sent) {
                assertEquals(1, sent.size());
            }
            // a name the search did not find, typed by hand
            search.findViewById(R.id.tv_search_hint).performClick();
            ReminderMainActivity editor = follow(list, ReminderMainActivity.class);
            assertEquals("co", text(editor.getWindow().getDecorView(), R.id.tvReminderName));
        } finally {
            // The queue is an app-wide singleton, so the listener is removed even when an
            // assertion fails, keeping it out of later tests.
            queue.removeRequestEventListener(listener);
        }
    }

    @Test
    public void editsDeletesAndDuplicatesFromTheLongPressMenu() {
        // Both reminders are stored before the screen is built; the checks below expect them in
        // this order.
        saved("Metformin 500mg");
        saved("Cetirizine 10mg");
        ReminderMainListActivity list = Robolectric.buildActivity(ReminderMainListActivity.class).setup().get();
        ListView alarms = (ListView) list.findViewById(R.id.alarm_list);
        // Idling lets queued main-thread work run, so rows exist before the long presses.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        longPress(alarms, 0, "Edit");
        ReminderMainActivity editor = follow(list, ReminderMainActivity.class);
        assertEquals("Metformin 500mg", text(editor.getWindow().getDecorView(), R.id.tvReminderName));
        editor.findViewById(R.id.dosageContainer).performClick();
        AlertDialog dose = (AlertDialog) ShadowDialog.getLatestDialog();
        // One minus tap takes the default 1.0 down to 0.75.
        dose.findViewById(R.id.ivMinus).performClick();
        dose.findViewById(R.id.btnSetDosage).performClick();
        shadowOf(editor).clickMenuItem(R.id.menu_reminder_save);
        returnTo(list, editor);
        assertEquals("Metformin 500mg", text(row(list, 0), android.R.id.text1));
        assertEquals("0.75 dose · 10 AM", text(row(list, 0), android.R.id.text2));

        // Deleting the second row leaves only the edited reminder.
        longPress(alarms, 1, "Delete");
        assertEquals(1, alarms.getAdapter().getCount());

        // The duplicate copies the dose and times, appends " (copy)" to the title and lands after
        // the original.
        longPress(alarms, 0, "Duplicate");
        assertEquals(2, alarms.getAdapter().getCount());
        assertEquals("Metformin 500mg (copy)", text(row(list, 1), android.R.id.text1));
        assertEquals("0.75 dose · 10 AM", text(row(list, 1), android.R.id.text2));
    }

    @Test
    public void editingKeepsTheSavedDoseAndTimes() {
        ReminderAlarm stored = new ReminderAlarm(app);
        stored.setTitle("Insulin");
        stored.setDosage("1.75 dose");
        stored.setTimes("8 AM , 9 PM");
        // Stored with its own dose and two times, so the editor must load these instead of the
        // defaults.
        DataSource.getInstance(app).insert(stored);
        ReminderMainListActivity list = Robolectric.buildActivity(ReminderMainListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.alarm_list)).performItemClick(row(list, 0), 0, stored.getId());
        ReminderMainActivity editor = follow(list, ReminderMainActivity.class);
        editor.findViewById(R.id.dosageContainer).performClick();
        AlertDialog dose = (AlertDialog) ShadowDialog.getLatestDialog();
        // 1.75 + 0.25 = 2.0 in the final row, which shows that the dialog started from the saved
        // dose.
        dose.findViewById(R.id.ivPlus).performClick();
        dose.findViewById(R.id.btnSetDosage).performClick();

        editor.findViewById(R.id.timingContainer).performClick();
        ReminderTimingActivity timing = follow(editor, ReminderTimingActivity.class);
        ListView times = (ListView) timing.findViewById(R.id.list);
        // Only the first time changes, from 8 AM to 7 AM; 9 PM must survive the round trip.
        times.getAdapter().getView(0, null, times).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(timing).clickMenuItem(android.R.id.home);
        returnTo(editor, timing);
        shadowOf(editor).clickMenuItem(R.id.menu_reminder_save);
        returnTo(list, editor);
        assertEquals("2.0 dose · 7 AM , 9 PM", text(row(list, 0), android.R.id.text2));
    }

    private static void longPress(ListView alarms, int position, String action) {
        // Idles first so the list has child views; getChildAt counts only laid-out rows, so the
        // position must be on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        alarms.getChildAt(position).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Clicks every item whose label equals action; if none matches, nothing is clicked and the
        // caller's later count checks fail.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(action)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
    }

    @Test
    public void savingSetsTheAlarmAndItsNotificationShowsTheTitle() {
        ReminderAlarm stored = saved("Pantoprazole 40mg");
        ReminderMainListActivity list = Robolectric.buildActivity(ReminderMainListActivity.class).setup().get();
        ListView alarms = (ListView) list.findViewById(R.id.alarm_list);
        alarms.performItemClick(row(list, 0), 0, stored.getId());
        ReminderMainActivity editor = follow(list, ReminderMainActivity.class);
        // Saving alone is enough to schedule the alarm; the result is never handed back to the
        // list here.
        shadowOf(editor).clickMenuItem(R.id.menu_reminder_save);

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        assertEquals(stored.getDate(), scheduled.triggerAtTime);
        // Firing the alarm and idling the main looper runs what it triggers, which must post a
        // notification titled with the reminder's title.
        alarmManager.fireAlarm(scheduled);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Pantoprazole 40mg", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
