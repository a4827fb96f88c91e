/*
 * Walks a patient through finding a doctor, booking and paying, and through the chat rules of the
 * doctor lists, against stub hosts and the chat SDK. Every test starts as user 41 with a name,
 * email and phone saved in GlobalSettings, and may switch user ids to reach different stub
 * accounts. follow takes the intent the last screen started and builds the next screen, so the
 * main test chains categories, doctor list, symptoms, booking, payment and appointments. Payments
 * are completed with Checkout.deliverSuccessForTest, and the failure cases use Stubs.failNext to
 * make the next requests to a host fail.
 */
package com.garnozo.com.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;
import com.garnozo.com.healthcare.ShowAppointmentActivity;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.ChatPeer;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;
import com.razorpay.Checkout;

import io.caltevia.sdk.ChatTesting;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorConsultationTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        settings.setUserId(41);
        settings.setUserName("Kiran Patel");
        settings.setEmailPhone("kiran@example.com", "9829000041");
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the pending intent, asserts the screen class, then builds that screen with the
        // intent's extras; if nothing was started, next is null and the call throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder directly with view type 0, so no layout pass is needed; the
        // returned view is not attached to the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Opens the picker dialog of the given block and confirms it with its set button without
     * changing its value.
     */
    private static void pick(Activity activity, int block) {
        activity.findViewById(block).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_set_date).performClick();
    }

    @Test
    public void consultsADoctorOfACategoryPaysAndSeesTheAppointment() throws Exception {
        // The KEY extra selects the doctor categories; row 0 opens the doctor list.
        ActivityCategories categories = Robolectric.buildActivity(ActivityCategories.class,
                new Intent().putExtra("KEY", "doctor")).setup().get();
        ListView list = categories.findViewById(R.id.lv_categories);
        // Only the position matters to the listener here, so a null view is enough.
        list.performItemClick(null, 0, 0);
        final DoctorList doctors = follow(categories, DoctorList.class);
        final RecyclerView online = doctors.findViewById(R.id.recyle_View_patient);
        final RecyclerView offline = doctors.findViewById(R.id.recyle_View_patient1);
        // The two lists load separately, so the wait covers both adapters; the stub then gives one
        // online doctor and two offline ones.
        Stubs.idleUntil(() -> online.getAdapter() != null && offline.getAdapter() != null);
        assertEquals(1, online.getAdapter().getItemCount());
        assertEquals(2, offline.getAdapter().getItemCount());
        View doctor = row(online, 0);
        assertEquals("Dr. Asha Mehta", ((TextView) doctor.findViewById(R.id.name)).getText().toString());
        assertEquals("Online", ((TextView) doctor.findViewById(R.id.status)).getText().toString());
        assertEquals("Offline", ((TextView) row(offline, 0).findViewById(R.id.status)).getText().toString());

        doctor.findViewById(R.id.consult_now).performClick();
        ActivitySymptoms symptoms = follow(doctors, ActivitySymptoms.class);
        EditText symptom = symptoms.findViewById(R.id.et_symptom);
        symptom.setText("fever");
        // Each add appends the field's text; the two symptoms reach the payment page as
        // ",fever,cough", with a comma before each item.
        symptoms.findViewById(R.id.btn_add_symptom).performClick();
        symptom.setText("cough");
        symptoms.findViewById(R.id.btn_add_symptom).performClick();
        symptoms.findViewById(R.id.btn_book).performClick();

        BookAppointmentActivity booking = follow(symptoms, BookAppointmentActivity.class);
        assertEquals(2, ((ListView) booking.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Kiran Patel", ((EditText) booking.findViewById(R.id.patient_name)).getText().toString());
        ((EditText) booking.findViewById(R.id.patient_phone)).setText("9829000041");
        // Each picker is confirmed so that age, weight and height are set before the final
        // consult.
        pick(booking, R.id.select_age_block);
        pick(booking, R.id.btn_select_weight);
        pick(booking, R.id.btn_select_height);
        booking.findViewById(R.id.final_consult_layout).performClick();

        // The booking screen starts the payment page directly, so no wait is needed.
        Intent payIntent = shadowOf(booking).getNextStartedActivity();
        assertEquals(",fever,cough", payIntent.getStringExtra("systoms"));
        PaymentPage unpaid = Robolectric.buildActivity(PaymentPage.class, payIntent).setup().get();
        assertEquals("Dr. Asha Mehta", ((TextView) unpaid.findViewById(R.id.doc_name)).getText().toString());
        // The fee shows as "Rs. " followed by the amount, 500 here.
        assertEquals("Rs. 500", ((TextView) unpaid.findViewById(R.id.total)).getText().toString());
        // Tapping pay with no gateway answer only finishes the page and starts nothing.
        unpaid.findViewById(R.id.payment).performClick();
        Stubs.idleUntil(unpaid::isFinishing);
        assertEquals(null, shadowOf(unpaid).getNextStartedActivity());

        // A second page built from the same intent receives the simulated success with payment id
        // pay_41 and then starts the success screen.
        final PaymentPage paid = Robolectric.buildActivity(PaymentPage.class, payIntent).setup().get();
        Checkout.deliverSuccessForTest(paid, "pay_41");
        Stubs.idleUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
        PaymentSuccessfull success = follow(paid, PaymentSuccessfull.class);
        assertTrue(success.findViewById(R.id.con).isShown());

        // The new booking must then appear as the only entry in user 41's appointment list.
        final ShowAppointmentActivity mine = Robolectric.buildActivity(ShowAppointmentActivity.class).setup().get();
        final ListView appointments = mine.findViewById(R.id.lv_appointments);
        Stubs.idleUntil(() -> appointments.getAdapter().getCount() == 1);
        // The paid page started only the success screen.
        assertNull(shadowOf(paid).getNextStartedActivity());
        View appointment = appointments.getAdapter().getView(0, null, appointments);
        assertEquals("Kiran Patel", ((TextView) appointment.findViewById(R.id.tv_patient_name)).getText().toString());
    }

    private static View onlineDoctor(int userId) throws Exception {
        // The id is saved before the list is built so its requests go out as that user; the first
        // online row is returned, bound outside any layout.
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserId(userId);
        final DoctorList doctors = Robolectric.buildActivity(DoctorList.class,
                new Intent().putExtra("category", "General Physician")).setup().get();
        final RecyclerView online = doctors.findViewById(R.id.recyle_View_patient);
        Stubs.idleUntil(() -> online.getAdapter() != null);
        return row(online, 0);
    }

    private static View offlineDoctor(int userId) throws Exception {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserId(userId);
        final DoctorList doctors = Robolectric.buildActivity(DoctorList.class,
                new Intent().putExtra("category", "General Physician")).setup().get();
        final RecyclerView offline = doctors.findViewById(R.id.recyle_View_patient1);
        Stubs.idleUntil(() -> offline.getAdapter() != null);
        return row(offline, 0);
    }

    /** Taps the doctor's appointment button, then the message option: the screen it starts. */
    private static Intent messageFrom(View doctor) throws Exception {
        // Same before-dialog check as in progressCloses: waits for a new dialog that holds the
        // message option.
        final Dialog before = ShadowDialog.getLatestDialog();
        doctor.findViewById(R.id.appointment).performClick();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.linermsg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.linermsg).performClick();
        final Intent[] next = new Intent[1];
        // The start goes through the application rather than an activity, so the application's
        // shadow holds the intent.
        Stubs.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the action, then waits for the progress dialog it shows to close. */
    private static void progressCloses(Runnable action) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        Stubs.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String records(String requestFor, int userId) throws Exception {
        // Index 1 of the Http.call answer is the body: the stub's records of one request type for
        // one user.
        return Http.call("https://health-api.example/api.php?request_for=" + requestFor + "&user_id=" + userId, null)[1];
    }

    @Test
    public void aWalletWithPaiseOver300OpensTheChatFromEitherList() throws Exception {
        // Resets the shared chat connection around the test so no state leaks in or out.
        ChatTesting.disconnect();
        // User 5 can chat: from the online list the message option starts the wait screen, and
        // from the offline list it starts a screen given the doctor's email.
        assertEquals(PatientTimer.class.getName(), messageFrom(onlineDoctor(5)).getComponent().getClassName());
        assertEquals("rohit.sharma@clinic.example", messageFrom(offlineDoctor(5)).getStringExtra("email"));
        ChatTesting.disconnect();
    }

    @Test
    public void aFailedRequestClosesTheProgressOfTheDoctorListsAndTheirAppointmentButton() throws Exception {
        // The doctor list fails two requests, one for each list.
        Stubs.failNext("health-api.example", 2);
        progressCloses(() -> Robolectric.buildActivity(DoctorList.class, new Intent().putExtra("category", "General Physician")).setup());
        Stubs.failNext("health-api.example", 0); // the other list may not have been answered yet
        // Then, for one row of each list, a single failed request behind the appointment button
        // must still close its progress dialog.
        for (final View doctor : new View[] {onlineDoctor(2), offlineDoctor(2)}) {
            Stubs.failNext("health-api.example", 1);
            progressCloses(() -> doctor.findViewById(R.id.appointment).performClick());
        }
    }

    @Test
    public void aPaymentKeepsTheGatewayIdWithTheBookingAndTheTransactionAndAFailedBookingIsTold() throws Exception {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserId(43);
        Intent pay = new Intent().putExtra("fees", "500").putExtra("name", "Asha Mehta").putExtra("doctor", "Asha Mehta")
                .putExtra("email", "asha.mehta@clinic.example").putExtra("speciality", "General Physician")
                .putExtra("pname", "Kiran Patel").putExtra("age", "30").putExtra("gender", "Male")
                .putExtra("p_email", "kiran@example.com").putExtra("mobileno", "9829000041").putExtra("systoms", ",fever");
        // A simulated gateway success makes the page book the appointment and record the
        // transaction, both carrying pay_43.
        Checkout.deliverSuccessForTest(Robolectric.buildActivity(PaymentPage.class, pay).setup().get(), "pay_43");
        // Polls both record types until the payment id shows in each.
        Stubs.idleUntil(() -> records("get_appoinment_user", 43).contains("pay_43") && records("myalltranscation", 43).contains("pay_43"));
        JSONObject booking = new JSONObject(records("get_appoinment_user", 43)).getJSONObject("0");
        JSONObject transaction = new JSONObject(records("myalltranscation", 43)).getJSONObject("0");
        assertEquals("pay_43", booking.getString("payment_id"));
        assertEquals("pay_43", transaction.getString("payment_id"));
        // The booking's order_id and the transaction's transcation_id must hold the same value,
        // which ties the two records together.
        assertEquals(booking.getString("order_id"), transaction.getString("transcation_id"));

        // Failing the next request to the other host lets the payment succeed while the booking
        // fails, and the toast must report the payment id.
        Stubs.failNext("api.health-api.example", 1);
        Checkout.deliverSuccessForTest(Robolectric.buildActivity(PaymentPage.class, pay).setup().get(), "pay_44");
        Stubs.idleUntil(() -> ShadowToast.showedToast("Paid, but the appointment could not be booked: pay_44"));
    }

    @Test
    public void chatWithADoctorNeedsABookingAndMoreThan300InTheWalletThenOpensTheirConversation() throws Exception {
        // User 55 has no booking, so the button only shows a toast.
        onlineDoctor(55).findViewById(R.id.appointment).performClick();
        Stubs.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have not book any appointment"));

        final Dialog before = ShadowDialog.getLatestDialog();
        // User 3 has a booking but too little in the wallet: the dialog opens, yet the message
        // option only shows a toast.
        onlineDoctor(3).findViewById(R.id.appointment).performClick();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.linermsg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.linermsg).performClick();
        assertEquals("Please Recharger your wallet", ShadowToast.getTextOfLatestToast());

        // Remembered so that the next wait needs a newer dialog than the one opened for user 3.
        final Dialog poor = ShadowDialog.getLatestDialog();
        ChatTesting.disconnect();
        onlineDoctor(2).findViewById(R.id.appointment).performClick();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != poor && ShadowDialog.getLatestDialog().findViewById(R.id.linermsg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.linermsg).performClick();
        final Intent[] timer = new Intent[1];
        Stubs.idleUntil(() -> (timer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PatientTimer.class.getName(), timer[0].getComponent().getClassName());
        assertEquals("asha.mehta@clinic.example", timer[0].getStringExtra("email"));

        PatientTimer wait = Robolectric.buildActivity(PatientTimer.class, timer[0]).setup().get();
        // Thirty seconds of looper time run out the wait screen's countdown, so it starts the
        // conversation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent conversation = shadowOf(wait).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The peer asks for the distinct channel with the same two participants; getting the same
        // id shows the app opened that channel.
        try (ChatPeer doctor = new ChatPeer("asha.mehta@clinic.example")) {
            Map channel = (Map) doctor.call("group_channels.create", "name", "OneToOne",
                    "participant_ids", asList("2", "asha.mehta@clinic.example"), "is_distinct", true).get("channel");
            assertEquals(channel.get("id"), conversation.getStringExtra("channelId"));
        }
        ChatTesting.disconnect();
    }

    @Test
    public void aCouponCodeLowersTheTotalUntilItIsRemoved() throws Exception {
        // A fee of 500 is the total before any coupon.
        PaymentPage page = Robolectric.buildActivity(PaymentPage.class, new Intent().putExtra("fees", "500")
                .putExtra("name", "Asha Mehta").putExtra("email", "asha.mehta@clinic.example")).setup().get();
        page.findViewById(R.id.apply).performClick();
        // The sheet's views are reached through PaymentPage's static code field, whose root view
        // is the sheet.
        final View sheet = PaymentPage.code.getRootView();
        final ListView coupons = sheet.findViewById(R.id.listcoupon);
        // Once loaded, the sheet lists three coupons from the stub.
        Stubs.idleUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 3);

        PaymentPage.code.setText("NOSUCH");
        sheet.findViewById(R.id.apply).performClick();
        // An unknown code is rejected with a toast.
        Stubs.idleUntil(() -> "Coupon invalid".equals(ShadowToast.getTextOfLatestToast()));
        PaymentPage.code.setText("health10");
        sheet.findViewById(R.id.apply).performClick();
        // With a valid code the label changes, the total drops from 500 to 450 and the discount
        // shows Rs. 50.
        Stubs.idleUntil(() -> PaymentPage.applied.getText().toString().equals("Coupon Applied"));
        assertEquals("450", PaymentPage.totalpayamt);
        assertEquals("Rs. 50", PaymentPage.copounamt.getText().toString());

        // Tapping apply on the page again removes the coupon: the label returns to Coupon Code and
        // the total returns to 500.
        page.findViewById(R.id.apply).performClick();
        assertEquals("Coupon Code", PaymentPage.applied.getText().toString());
        assertEquals("500", PaymentPage.totalpayamt);
    }
}
