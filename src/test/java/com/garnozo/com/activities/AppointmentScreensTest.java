/*
 * Exercises the patient's appointment, transaction, notification and video-wait screens against
 * the stub server, signed in as user 2 by default. The helpers use Stubs.idleUntil to wait for
 * asynchronous loads, force a RecyclerView layout so rows exist, and follow the intent a screen
 * starts into the next screen. The failure tests make the stub host fail a set number of requests
 * and check that each screen's progress dialog still closes. The wait-screen tests move the main
 * looper's clock to drive its countdown, and read the request status back from the stub.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppointmentScreensTest {

    @Before
    public void signIn() throws Exception {
        Stubs.awaitServer();
        // User 2 gets two bookings, two payments and two notifications from the stub in the tests
        // below; a test that needs another user calls signInAs again after this.
        signInAs(2);
    }

    private static void signInAs(int userId) {
        GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        // The name is stored as well because the list rows and the video request echo it back.
        settings.setUserId(userId);
        settings.setUserName("Ravi Kumar");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks up from the decor view, so the View overload serves both whole screens and single
     * rows.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out; an exact 1080
        // by 4000 box is tall enough for both rows, so findViewHolderForAdapterPosition does not
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A screen with a RecyclerView, once it shows {@code count} rows. */
    private static RecyclerView listOf(Activity activity, int count) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycle_view);
        // The adapter can be null until the response arrives, so it is checked before the count.
        Stubs.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the intent it saw; getNextStartedActivity consumes
        // the intent it returns, so the caller gets the only copy.
        Stubs.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** My appointments, then a tap on the card of row {@code position}: the details screen. */
    private static AppoinmentDetails details(int position) throws Exception {
        // Opens the list as the signed-in user, waits for its two rows, then builds the details
        // screen from the intent the card click started, extras included.
        MyAppoinment appointments = Robolectric.buildActivity(MyAppoinment.class).setup().get();
        row(listOf(appointments, 2), position).findViewById(R.id.card_view1a).performClick();
        Intent intent = nextStarted(appointments);
        return Robolectric.buildActivity(AppoinmentDetails.class, intent).setup().get();
    }

    private static JSONObject videoRequest(int rid) throws Exception {
        String[] answer = Http.call("http://localhost/stub/php-api/video_request?rid=" + rid, null);
        // Any non-200 answer gives an empty object, so optString returns an empty string and a
        // status poll keeps waiting instead of failing.
        return answer[0].equals("200") ? new JSONObject(answer[1]) : new JSONObject();
    }

    @Test
    public void myAppointmentsListTheUsersBookings() throws Exception {
        MyAppoinment activity = Robolectric.buildActivity(MyAppoinment.class).setup().get();
        View first = row(listOf(activity, 2), 0);
        assertEquals("Appointment with Dr.Asha Verma", text(first, R.id.doc_name));
        assertEquals("Followup", text(first, R.id.status));
        assertEquals("2026-03-02", text(first, R.id.date));
        assertEquals("Ravi Kumar", text(first, R.id.name));
        assertEquals("fever,cough", text(first, R.id.systom));
        // The row's nested ListView has one entry per symptom: two for the comma-separated text
        // checked above.
        assertEquals(2, ((ListView) first.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Ongoing", text(row(listOf(activity, 2), 1), R.id.status));
    }

    @Test
    public void aUserWithNoAppointmentsSeesAnEmptyList() throws Exception {
        // User 12 has no bookings, so instead of rows the test waits until the progress dialog has
        // shown and then closed.
        signInAs(12);
        MyAppoinment activity = Robolectric.buildActivity(MyAppoinment.class).setup().get();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // With nothing to show, the screen never sets an adapter, so it stays null rather than
        // becoming an empty one.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter());
    }

    @Test
    public void appointmentDetailsShowPrescriptionAndAdvice() throws Exception {
        final AppoinmentDetails activity = details(0);
        final ListView prescriptions = activity.findViewById(R.id.list_pre);
        final ListView advice = activity.findViewById(R.id.list_gernal_advice);
        // The two lists fill from separate loads, so the wait covers both counts together.
        Stubs.idleUntil(() -> prescriptions.getAdapter() != null && prescriptions.getAdapter().getCount() == 2
                && advice.getAdapter() != null && advice.getAdapter().getCount() == 2);

        assertEquals("74821", text(activity, R.id.booking_id));
        TextView status = activity.findViewById(R.id.status);
        assertEquals("Followup", status.getText().toString());
        // The followup status is also told apart by its text colour, compared as the parsed colour
        // value.
        assertEquals(Color.parseColor("#00FF00"), status.getCurrentTextColor());
        assertEquals("Ravi Kumar", text(activity, R.id.patient_name));
        assertEquals("Dr. Asha Verma", text(activity, R.id.doc_name));
        ListView symptoms = activity.findViewById(R.id.list_systoms);
        assertEquals(2, symptoms.getAdapter().getCount());
        assertEquals("cough", symptoms.getAdapter().getItem(1));

        View pill = prescriptions.getAdapter().getView(0, null, prescriptions);
        assertEquals("Paracetamol 500", text(pill, R.id.medicine_name));
        // The expected strings match the screen's spelling and spacing exactly, trailing spaces
        // included.
        assertEquals("1 tab  (Dose),2 times a day ", text(pill, R.id.dosage));
        assertEquals("Moring ", text(pill, R.id.check1));
        assertEquals("Night ", text(pill, R.id.check4));
        // getCreatedFromResId tells which drawable resource the icon came from; the pill row and
        // the syrup row must use different ones.
        assertEquals(R.drawable.icons_pill,
                shadowOf(((ImageView) pill.findViewById(R.id.catimage)).getDrawable()).getCreatedFromResId());
        View syrup = prescriptions.getAdapter().getView(1, null, prescriptions);
        assertEquals(R.drawable.icons_plastic,
                shadowOf(((ImageView) syrup.findViewById(R.id.catimage)).getDrawable()).getCreatedFromResId());
        assertEquals("Rest for three days",
                text(advice.getAdapter().getView(1, null, advice), R.id.tv_sample_name));
    }

    @Test
    public void aRecycledPrescriptionRowShowsOnlyTheSlotsOfItsNewMedicine() throws Exception {
        final ListView prescriptions = details(0).findViewById(R.id.list_pre);
        Stubs.idleUntil(() -> prescriptions.getAdapter() != null && prescriptions.getAdapter().getCount() == 2);
        View pill = prescriptions.getAdapter().getView(0, null, prescriptions);
        // Passing the pill row as convertView makes the adapter reuse it, so the night slot the
        // pill filled must come back empty for the syrup, which has only the evening slot.
        View syrup = prescriptions.getAdapter().getView(1, pill, prescriptions);
        assertEquals("Cough syrup", text(syrup, R.id.medicine_name));
        assertEquals("Evening ", text(syrup, R.id.check3));
        assertEquals("", text(syrup, R.id.check4));
    }

    /** Runs the action, then waits for the progress dialog it shows to close. */
    private static void progressCloses(Runnable action) throws Exception {
        // Remembering the current dialog makes the first wait end only when the action shows a new
        // one; otherwise an older, already closed dialog would satisfy the second wait at once.
        final Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        Stubs.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedRequestClosesTheProgressOfAppointmentsDetailsAndTransactions() throws Exception {
        // The list screens each fail one request.
        Stubs.failNext("health-api.example", 1);
        progressCloses(() -> Robolectric.buildActivity(MyAppoinment.class).setup());
        Stubs.failNext("health-api.example", 1);
        progressCloses(() -> Robolectric.buildActivity(MyAllTranscation.class).setup());
        // The details screen fails two requests.
        Stubs.failNext("health-api.example", 2);
        progressCloses(() -> Robolectric.buildActivity(AppoinmentDetails.class,
                new Intent().putExtra("status", "1").putExtra("booking_id", "74821").putExtra("symptomsdata", ",fever")).setup());
        Stubs.failNext("health-api.example", 0); // the other request may not have been answered yet
    }

    @Test
    public void aBookingWithNoPrescriptionShowsTheEmptyMessages() throws Exception {
        final AppoinmentDetails activity = details(1);
        // For booking row 1, both empty messages show and the prescription list is hidden.
        final View nodata = activity.findViewById(R.id.nodata);
        final View nodata1 = activity.findViewById(R.id.nodata1);
        Stubs.idleUntil(() -> nodata.getVisibility() == View.VISIBLE && nodata1.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_pre).getVisibility());
        assertEquals("75310", text(activity, R.id.booking_id));
        assertEquals("Ongoing", text(activity, R.id.status));
    }

    @Test
    public void myTransactionsListTheUsersPayments() throws Exception {
        MyAllTranscation activity = Robolectric.buildActivity(MyAllTranscation.class).setup().get();
        View first = row(listOf(activity, 2), 0);
        assertEquals("Booking Id :74821", text(first, R.id.tran));
        assertEquals("- 450 Rs.", text(first, R.id.amt));
        assertEquals("1150", text(activity, R.id.total_amt));
    }

    @Test
    public void notificationsAreListedAndOpenMyAppointments() throws Exception {
        MyNotification activity = Robolectric.buildActivity(MyNotification.class).setup().get();
        View first = row(listOf(activity, 2), 0);
        assertEquals("New Notification", text(first, R.id.title_msg));
        assertEquals("Dr. Neil Sharma accepted your appointment", text(first, R.id.msg));
        // The start may come asynchronously, so nextStarted waits for it rather than reading it at
        // once.
        first.findViewById(R.id.card_view_notifiy).performClick();
        assertEquals(MyAppoinment.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void viewDetailsWaitsThirtySecondsThenOpensTheConversation() throws Exception {
        MyAppoinment appointments = Robolectric.buildActivity(MyAppoinment.class).setup().get();
        // view_details starts the wait screen; its intent carries the channelId that is later
        // passed on to the conversation.
        row(listOf(appointments, 2), 0).findViewById(R.id.view_details).performClick();
        Intent intent = nextStarted(appointments);
        assertEquals(PatientTimer.class.getName(), intent.getComponent().getClassName());

        final PatientTimer timer = Robolectric.buildActivity(PatientTimer.class, intent).setup().get();
        // Reads the starting value instead of assuming it; after idleFor moves the clock five
        // seconds, the count must be five lower, so a start of 30 becomes 25.
        int start = Integer.parseInt(text(timer, R.id.count));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(start - 5, Integer.parseInt(text(timer, R.id.count)));
        // requestId is the screen's own request; polling ends once the stub reports status 0 for
        // it, and the next lines check that it carries the signed-in id and name.
        Stubs.idleUntil(() -> "0".equals(videoRequest(timer.requestId).optString("status")));
        JSONObject request = videoRequest(timer.requestId);
        assertEquals("2", request.getString("user_id"));
        assertEquals("Ravi Kumar", request.getString("name"));

        // Another 25 seconds makes 30 in all, when the wait ends by starting the conversation with
        // the same channelId and the booking id as order_id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        Intent conversation = shadowOf(timer).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(intent.getStringExtra("channelId"), conversation.getStringExtra("channelId"));
        assertEquals("74821", conversation.getStringExtra("order_id"));
    }

    @Test
    public void cancellingTheRequestStopsTheWaitAndClosesTheScreen() throws Exception {
        final PatientTimer timer = Robolectric.buildActivity(PatientTimer.class).setup().get();
        Stubs.idleUntil(() -> "0".equals(videoRequest(timer.requestId).optString("status")));
        // tryagin cancels here: the screen finishes at once and its request moves to status 2.
        timer.findViewById(R.id.tryagin).performClick();
        assertTrue(timer.isFinishing());
        Stubs.idleUntil(() -> "2".equals(videoRequest(timer.requestId).optString("status")));
        // Running past the full 30 seconds shows that the cancelled countdown starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(timer).getNextStartedActivity());
    }

    @Test
    public void leavingTheWaitWithBackOpensNoConversationLater() throws Exception {
        ActivityController<PatientTimer> wait = Robolectric.buildActivity(PatientTimer.class).setup();
        // Back first, then the rest of the lifecycle down to destroy; the 30 seconds that follow
        // must not start the conversation.
        wait.get().onBackPressed();
        wait.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(wait.get()).getNextStartedActivity());
    }
}
