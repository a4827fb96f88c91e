package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppointmentScreensTest {

    @Before
    public void signIn() throws Exception {
        Stubs.awaitServer();
        GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        settings.setUserId(7);
        settings.setUserName("Ravi Kumar");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AppoinmentDetails details(String bookingId, String status, String symptoms) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppoinmentDetails.class)
                .putExtra("name", "Ravi Kumar").putExtra("doc_name", "Asha Verma")
                .putExtra("doc_email", "asha.verma@clinic.example").putExtra("spec", "General Physician")
                .putExtra("patient_email", "ravi@mail.example").putExtra("patient_phone", "9811100001")
                .putExtra("booking_id", bookingId).putExtra("symptomsdata", symptoms).putExtra("status", status);
        return Robolectric.buildActivity(AppoinmentDetails.class, intent).setup().get();
    }

    @Test
    public void appointmentDetailsShowPrescriptionAndAdvice() throws Exception {
        final AppoinmentDetails activity = details("74821", "1", ",fever,cough");
        final ListView prescriptions = activity.findViewById(R.id.list_pre);
        final ListView advice = activity.findViewById(R.id.list_gernal_advice);
        Stubs.idleUntil(() -> prescriptions.getAdapter() != null && prescriptions.getAdapter().getCount() == 2
                && advice.getAdapter() != null && advice.getAdapter().getCount() == 2);

        assertEquals("74821", text(activity.getWindow().getDecorView(), R.id.booking_id));
        TextView status = activity.findViewById(R.id.status);
        assertEquals("Followup", status.getText().toString());
        assertEquals(Color.parseColor("#00FF00"), status.getCurrentTextColor());
        assertEquals("Dr. Asha Verma", text(activity.getWindow().getDecorView(), R.id.doc_name));
        ListView symptoms = activity.findViewById(R.id.list_systoms);
        assertEquals(2, symptoms.getAdapter().getCount());
        assertEquals("cough", symptoms.getAdapter().getItem(1));

        View pill = prescriptions.getAdapter().getView(0, null, prescriptions);
        assertEquals("Paracetamol 500", text(pill, R.id.medicine_name));
        assertEquals("1 tab  (Dose),2 times a day ", text(pill, R.id.dosage));
        assertEquals("Moring ", text(pill, R.id.check1));
        assertEquals("Night ", text(pill, R.id.check4));
        assertEquals(R.drawable.icons_pill,
                shadowOf(((ImageView) pill.findViewById(R.id.catimage)).getDrawable()).getCreatedFromResId());
        View syrup = prescriptions.getAdapter().getView(1, null, prescriptions);
        assertEquals(R.drawable.icons_plastic,
                shadowOf(((ImageView) syrup.findViewById(R.id.catimage)).getDrawable()).getCreatedFromResId());
        assertEquals("Rest for three days",
                text(advice.getAdapter().getView(1, null, advice), R.id.tv_sample_name));
    }

    @Test
    public void aBookingWithNoPrescriptionShowsTheEmptyMessages() throws Exception {
        final AppoinmentDetails activity = details("75310", "0", ",back pain");
        final View nodata = activity.findViewById(R.id.nodata);
        final View nodata1 = activity.findViewById(R.id.nodata1);
        Stubs.idleUntil(() -> nodata.getVisibility() == View.VISIBLE && nodata1.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_pre).getVisibility());
        assertEquals("Ongoing", text(activity.getWindow().getDecorView(), R.id.status));
    }

    @Test
    public void myTransactionsListTheUsersPayments() throws Exception {
        MyAllTranscation activity = Robolectric.buildActivity(MyAllTranscation.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycle_view);
        Stubs.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("Booking Id :74821", text(first, R.id.tran));
        assertEquals("- 450 Rs.", text(first, R.id.amt));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.total_amt));
    }
}
