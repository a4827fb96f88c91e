/*
 * Robolectric tests that walk the health-care screens the way a user does, from a city's doctor or
 * hospital listing through detail and tab screens into booking and payment. setUp stores a
 * signed-in user and a city, which the screens later read for the listing and the payment extras.
 * follow() consumes the intent the current screen last started and builds the named activity from
 * that same intent, so every hop tests the extras really passed on. Loads are asynchronous, so
 * each test polls a view condition before it reads rows. The last tests cover saved state across
 * recreation, fragment view rebuilds, a dismissed loading dialog, and error and empty-city paths.
 */
package com.garnozo.com.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.activities.PaymentPage;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.material.hospitals.DoctorsFragment;
import com.garnozo.com.material.hospitals.HospitalTabContainerActivity;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthCareScreensTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        // The user id set here is asserted again as the prefix of the payment order id. The stored
        // name is asserted as the patient name sent to payment.
        GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        settings.setUserLocation("Jaipur");
        settings.setUserId(42);
        settings.setUserName("Lata Iyer");
        settings.setEmailPhone("lata@example.com", "9829000042");
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started screen
     * can be followed only once. The class check fails the test early when a tap opens a different
     * screen than expected.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static ListView listing(HealthCareListingActivity activity) {
        return activity.findViewById(R.id.lv_healthCare);
    }

    /**
     * The adapter may still be null right after setup(), so the poll checks for null first and
     * then waits for the two rows the stub returns for the stored city.
     */
    private static HealthCareListingActivity open(String key) throws Exception {
        final HealthCareListingActivity activity = Robolectric.buildActivity(HealthCareListingActivity.class,
                new Intent().putExtra("KEY", key)).setup().get();
        Stubs.idleUntil(() -> listing(activity).getAdapter() != null && listing(activity).getAdapter().getCount() == 2);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorsOfMyCityAndADoctorsDetailLeadToBooking() throws Exception {
        HealthCareListingActivity doctors = open("doctor");
        View row = listing(doctors).getAdapter().getView(0, null, listing(doctors));
        assertEquals("Dr. Kavita Singh", text(row, R.id.tv_emergency_service_name));
        assertEquals("Pink City Hospital", text(row, R.id.tvDocHospitalName));
        // The profile button must start the detail screen; follow() below consumes that intent.
        row.findViewById(R.id.btnViewProfile).performClick();

        final HealthCareDetailActivity detail = follow(doctors, HealthCareDetailActivity.class);
        final ListView details = detail.findViewById(R.id.lv_healthCare_detail);
        Stubs.idleUntil(() -> details.getAdapter() != null && details.getAdapter().getCount() == 1);
        View card = details.getAdapter().getView(0, null, details);
        // endsWith and contains are used because the card adds its own label text around the
        // speciality and the timing lines. The timings keep their newline separators.
        assertTrue(text(card, R.id.doctor_speciality).endsWith("Cardiology"));
        assertTrue(text(card, R.id.doctor_time).contains("Mon-Fri 10am-1pm\nSat 10am-12pm"));
        // Tapping consult must pass a booking type of "doctor" and the doctor's name on to the
        // booking screen.
        detail.findViewById(R.id.consult_layout).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals("doctor", booking.getStringExtra("booking_type"));
        assertEquals("Dr. Kavita Singh", booking.getStringExtra("doctor"));
    }

    @Test
    public void hospitalsOfMyCityOpenTheirTabsAndBookAnAppointment() throws Exception {
        HealthCareListingActivity hospitals = open("hospital");
        View row = listing(hospitals).getAdapter().getView(0, null, listing(hospitals));
        assertEquals("Pink City Hospital", text(row, R.id.tv_emergency_service_name));
        row.findViewById(R.id.btnViewProfile).performClick();

        HospitalTabContainerActivity tabs = follow(hospitals, HospitalTabContainerActivity.class);
        // The tabs fill after posted work on the main looper, so it is idled once before
        // facilities and certificate badges are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((RecyclerView) tabs.findViewById(R.id.rv_facilities)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.nabhContainer).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.isoContainer).getVisibility());

        tabs.findViewById(R.id.btn_diagnostic_booking).performClick();
        BookAppointmentActivity booking = follow(tabs, BookAppointmentActivity.class);
        Spinner specialities = booking.findViewById(R.id.speciality_spinner);
        // Two spinner entries for one hospital speciality suggests a leading prompt entry, which
        // matches the doctor spinner below holding its one doctor at position 1.
        assertEquals(2, specialities.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        Spinner doctors = booking.findViewById(R.id.doctor_spinner);
        assertEquals(2, doctors.getAdapter().getCount());
        assertEquals("Dr. Manoj Jain", doctors.getAdapter().getItem(1));

        ((EditText) booking.findViewById(R.id.patient_phone)).setText("98290");
        // A five-digit phone number must block the booking, so no activity is started.
        booking.findViewById(R.id.final_consult_layout).performClick();
        assertNull(shadowOf(booking).getNextStartedActivity());
        ((EditText) booking.findViewById(R.id.patient_phone)).setText("9829000042");
        // A valid phone number alone is still not enough: age, weight and height have not yet been
        // chosen, so again nothing starts.
        booking.findViewById(R.id.final_consult_layout).performClick();
        assertNull(shadowOf(booking).getNextStartedActivity());
        // Each block opens a picker dialog, and pressing its set button without changing anything
        // accepts the default. This gives the "20   years", "50 kg" and "160 cm" extras asserted
        // below, and gender stays at its default of Male.
        for (int block : new int[]{R.id.select_age_block, R.id.btn_select_weight, R.id.btn_select_height}) {
            booking.findViewById(block).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_set_date).performClick();
        }
        booking.findViewById(R.id.final_consult_layout).performClick();
        Intent pay = shadowOf(booking).getNextStartedActivity();
        assertEquals(PaymentPage.class.getName(), pay.getComponent().getClassName());
        assertEquals("Lata Iyer", pay.getStringExtra("pname"));
        assertEquals("20   years", pay.getStringExtra("age"));
        assertEquals("Male", pay.getStringExtra("gender"));
        // The order id is the stored user id 42 followed by one or more digits, so it is prefixed
        // with the user who books.
        assertTrue(pay.getStringExtra("orderid").matches("42\\d+"));
        assertEquals("50 kg", pay.getStringExtra("weight"));
        assertEquals("160 cm", pay.getStringExtra("height"));
    }

    @Test
    public void eachHospitalCarriesOnlyItsOwnDoctors() throws Exception {
        HealthCareListingActivity hospitals = open("hospital");
        listing(hospitals).getAdapter().getView(1, null, listing(hospitals)).findViewById(R.id.btnViewProfile).performClick();
        // The "doctors" extra is a serialized ArrayList, hence the unchecked cast. The second
        // hospital must carry one doctor only, not every doctor in the listing.
        ArrayList<DoctorModel> doctors = (ArrayList<DoctorModel>) shadowOf(hospitals).getNextStartedActivity().getSerializableExtra("doctors");
        assertEquals(1, doctors.size());
        assertEquals("Dr. Arjun Verma", doctors.get(0).getdName());
    }

    @Test
    public void procedureTabsKeepTheirTextWhenTheScreenIsRecreated() throws Exception {
        // The five extras feed the description, preparation, aftercare and extra-information pages
        // and the title. Moving to page 2 before recreation checks that recreation rebuilds the
        // pages without losing their text.
        ActivityController<ProcedureDetailTabActivity> controller = Robolectric.buildActivity(ProcedureDetailTabActivity.class,
                new Intent().putExtra("des", "Opens an artery.").putExtra("pre", "Fast.").putExtra("post", "Rest.")
                        .putExtra("more", "Two days in hospital.").putExtra("diagnostic_title", "Angioplasty")).setup();
        ((ViewPager) controller.get().findViewById(R.id.vp_tab)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds a new one from its saved state. The looper
        // is idled so the pager can re-add its pages.
        ProcedureDetailTabActivity procedure = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = procedure.getWindow().getDecorView();
        assertTrue(text(screen, R.id.tv_procedure_detail_prepost).contains("Rest."));
        assertTrue(text(screen, R.id.tv_procedure_detail_more).contains("Two days in hospital."));
        ((ViewPager) procedure.findViewById(R.id.vp_tab)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(screen, R.id.tv_procedure_detail_description).contains("Opens an artery."));
    }

    @Test
    public void hospitalTabsListProceduresAndTheDoctorsOfASpeciality() throws Exception {
        HealthCareListingActivity hospitals = open("hospital");
        listing(hospitals).getAdapter().getView(0, null, listing(hospitals)).findViewById(R.id.btnViewProfile).performClick();
        HospitalTabContainerActivity tabs = follow(hospitals, HospitalTabContainerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout procedures = tabs.findViewById(R.id.categoryModule);
        // Two procedure groups are listed. Clicking a group header expands it and fills its
        // childLayout with that group's procedures.
        assertEquals(2, procedures.getChildCount());
        procedures.getChildAt(0).performClick();
        LinearLayout cardiology = procedures.getChildAt(0).findViewById(R.id.childLayout);
        assertEquals(2, cardiology.getChildCount());
        cardiology.getChildAt(0).performClick();
        final HospitalTabContainerActivity from = tabs;
        // The detail screen starts only after an asynchronous fetch, so peekNextStartedActivity is
        // polled because it leaves the intent in place for follow() to consume.
        Stubs.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        ProcedureDetailTabActivity procedure = follow(tabs, ProcedureDetailTabActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Angioplasty", procedure.getTitle().toString());
        assertTrue(text(procedure.getWindow().getDecorView(), R.id.tv_procedure_detail_description).contains("Opens a narrowed heart artery"));

        ((ViewPager) tabs.findViewById(R.id.vp_tab)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView specialities = tabs.findViewById(R.id.lv_simple);
        View cardiologists = specialities.getAdapter().getView(0, null, specialities);
        // The speciality row shows how many doctors it has. Tapping its container opens the doctor
        // list titled with the speciality, where the second row names the second doctor.
        assertEquals("( 2 Doctors )", text(cardiologists, R.id.tv_total_doctors));
        cardiologists.findViewById(R.id.lv_speciality_container).performClick();
        ProcedureListActivity doctors = follow(tabs, ProcedureListActivity.class);
        ListView names = doctors.findViewById(R.id.lv_simple);
        assertEquals("Cardiology", doctors.getTitle().toString());
        assertEquals("Dr. Manoj Jain", text(names.getAdapter().getView(1, null, names), R.id.tv_reminder_timing));
    }

    @Test
    public void theCoverTakesItsTintAndTheDoctorCountsHoldWhenTheDoctorsViewIsMadeAgain() throws Exception {
        HealthCareListingActivity hospitals = open("hospital");
        listing(hospitals).getAdapter().getView(0, null, listing(hospitals)).findViewById(R.id.btnViewProfile).performClick();
        HospitalTabContainerActivity tabs = follow(hospitals, HospitalTabContainerActivity.class);
        // The cover image must carry a MULTIPLY tint of the lightest_red_grey colour, compared
        // here as a whole filter object.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(tabs, R.color.lightest_red_grey), PorterDuff.Mode.MULTIPLY),
                ((ImageView) tabs.findViewById(R.id.iv_bg_cover_hospital)).getColorFilter());

        ((ViewPager) tabs.findViewById(R.id.vp_tab)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = tabs.getSupportFragmentManager();
        Fragment doctors = null;
        for (Fragment f : manager.getFragments()) if (f instanceof DoctorsFragment) doctors = f;
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously. The count must still read two doctors after the rebuild, so building the
        // view twice must not add to it.
        manager.beginTransaction().detach(doctors).commitNow();
        manager.beginTransaction().attach(doctors).commitNow();
        ListView specialities = doctors.getView().findViewById(R.id.lv_simple);
        assertEquals("( 2 Doctors )", text(specialities.getAdapter().getView(0, null, specialities), R.id.tv_total_doctors));
    }

    @Test
    public void theSpecialityTreeExpandsAndOpensAProcedure() throws Exception {
        // The tree is built only from this JSON extra: one speciality with one procedure.
        String departments = "[{\"sid\":2,\"sname\":\"Orthopaedics\",\"procedures\":[{\"pid\":53,\"pname\":\"Knee Replacement\"}]}]";
        final SpecialityListActivity tree = Robolectric.buildActivity(SpecialityListActivity.class,
                new Intent().putExtra("specialty", departments)).setup().get();
        ViewGroup rows = tree.findViewById(R.id.categoryModule);
        rows.getChildAt(0).performClick();
        ViewGroup children = rows.getChildAt(0).findViewById(R.id.childLayout);
        assertEquals("Knee Replacement", text(children.getChildAt(0), R.id.name));
        children.getChildAt(0).performClick();
        // The procedure's details are fetched before the detail screen starts, so the started
        // intent is polled. Its "more" extra comes from that fetch and not from the tree JSON.
        Stubs.idleUntil(() -> shadowOf(tree).peekNextStartedActivity() != null);
        Intent detail = shadowOf(tree).getNextStartedActivity();
        assertEquals("Knee Replacement", detail.getStringExtra("diagnostic_title"));
        assertEquals("Walking with support after two days.", detail.getStringExtra("more"));
        // A second click on the same header collapses it and removes its child rows.
        rows.getChildAt(0).performClick();
        assertEquals(0, children.getChildCount());
    }

    @Test
    public void myAppointmentsListsTheUsersBookings() throws Exception {
        // User id 3 is expected to have exactly one booking in the stub's data.
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserId(3);
        final ShowAppointmentActivity mine = Robolectric.buildActivity(ShowAppointmentActivity.class).setup().get();
        final ListView list = mine.findViewById(R.id.lv_appointments);
        Stubs.idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sunita Rao", text(row, R.id.tv_patient_name));

        // leaving while the list still loads closes the screen's dialog with it
        ActivityController<ShowAppointmentActivity> left = Robolectric.buildActivity(ShowAppointmentActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        left.destroy();
        assertTrue(!loading.isShowing());
        final ListView after = left.get().findViewById(R.id.lv_appointments);
        // The request started before destroy still completes and fills the destroyed screen's
        // list.
        Stubs.idleUntil(() -> after.getAdapter().getCount() == 1);
    }

    @Test
    public void aListingErrorOffersTryAgainAndACityWithoutHospitalsSaysSo() throws Exception {
        // One failure on the listing host shows the failure view. Try again then loads the two
        // hospitals.
        Stubs.failNext("api.clinicfeed.example", 1);
        final HealthCareListingActivity failed = Robolectric.buildActivity(HealthCareListingActivity.class,
                new Intent().putExtra("KEY", "hospital")).setup().get();
        final View error = failed.findViewById(R.id.ll_error_view_failure);
        Stubs.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        failed.findViewById(R.id.tryAgainButton).performClick();
        Stubs.idleUntil(() -> listing(failed).getAdapter() != null && listing(failed).getAdapter().getCount() == 2);

        // A city with no hospitals must show the coming-soon layout instead of an error.
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserLocation("Udaipur");
        final HealthCareListingActivity none = Robolectric.buildActivity(HealthCareListingActivity.class,
                new Intent().putExtra("KEY", "hospital")).setup().get();
        final View soon = none.findViewById(R.id.soonLaunchLayout);
        Stubs.idleUntil(() -> soon.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aListingAnswerThatIsNotAListOffersTryAgain() throws Exception {
        // Asks the stub server to answer the next listing request once with status 200 and a body
        // that is not a list. The screen must treat that as a failure and offer try again just as
        // for an error status.
        Http.call("http://localhost/stub/fail?host=api.clinicfeed.example&count=1&code=200", "");
        final HealthCareListingActivity failed = Robolectric.buildActivity(HealthCareListingActivity.class,
                new Intent().putExtra("KEY", "hospital")).setup().get();
        final View error = failed.findViewById(R.id.ll_error_view_failure);
        Stubs.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        failed.findViewById(R.id.tryAgainButton).performClick();
        Stubs.idleUntil(() -> listing(failed).getAdapter().getCount() == 2);
    }
}
