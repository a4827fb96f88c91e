/*
 * Exercises the search screens: free-text search opening a hospital, a doctor or a procedure,
 * answers that arrive after the text has changed, the procedure and diagnostic-test searches, and
 * the procedure result tabs with their adapters. Replies come back on Volley threads, so most
 * checks wait with Stubs.idleUntil. next does the same for screens started after a reply and then
 * takes the intent off the queue, so each call consumes one start. Adapters are bound by hand
 * through createViewHolder and bindViewHolder so row contents can be checked without layout.
 */
package com.garnozo.com.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;
import com.garnozo.com.healthcare.HealthCareDetailActivity;
import com.garnozo.com.healthcare.ProcedureDetailTabActivity;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.material.diagnostics.CentersForTestListActivity;
import com.garnozo.com.material.diagnostics.DiagnosticTestAndProcedureSearchActivity;
import com.garnozo.com.material.hospitals.HospitalTabContainerActivity;
import com.garnozo.com.material.hospitals.ProcedureSearchResultActivity;
import com.garnozo.com.material.hospitals.adapters.ProcedureDoctorsAdapter;
import com.garnozo.com.testing.Stubs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        // Every test starts after Stubs.awaitServer returns and with a user location stored
        // through GlobalSettings.
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserLocation("Jaipur");
    }

    private static Intent next(final Activity from, Class<?> type) throws Exception {
        // Waits because a tap may start the next screen only after a reply; getNext then removes
        // the intent, so a second call waits for a new start.
        Stubs.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, independent of what the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SearchActivity search(final String text) throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.inputSearch)).setText(text);
        final ListView results = search.findViewById(R.id.list_view);
        // Each call builds a new search screen and returns only once at least one result is in, so
        // callers can read row 0 at once.
        Stubs.idleUntil(() -> results.getAdapter().getCount() > 0);
        return search;
    }

    @Test
    public void searchOpensAHospitalADoctorOrAProcedure() throws Exception {
        SearchActivity search = search("pink");
        ListView results = search.findViewById(R.id.list_view);
        assertEquals("Pink City Hospital", text(row(results, 0), R.id.result_name));
        assertEquals("hospital", text(row(results, 0), R.id.result_type));
        row(results, 0).findViewById(R.id.search_holder).performClick();
        Intent hospital = next(search, HospitalTabContainerActivity.class);
        // A hospital row passes the whole feed item under "hdata", a doctor row only its id, and a
        // procedure row its description.
        assertEquals("31", ((HealthCareFeedItem) hospital.getExtras().get("hdata")).getId());

        search = search("kavita");
        results = search.findViewById(R.id.list_view);
        row(results, 0).findViewById(R.id.search_holder).performClick();
        Intent doctor = next(search, HealthCareDetailActivity.class);
        assertEquals("21", doctor.getStringExtra("id"));

        search = search("knee");
        results = search.findViewById(R.id.list_view);
        row(results, 0).findViewById(R.id.search_holder).performClick();
        Intent procedure = next(search, ProcedureDetailTabActivity.class);
        assertEquals("Replaces a worn knee joint.", procedure.getStringExtra("des"));
    }

    private static int volleyQueues() {
        int queues = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each started Volley RequestQueue runs one CacheDispatcher thread, so counting the
            // live ones counts the running queues.
            if (thread instanceof CacheDispatcher && thread.isAlive()) queues++;
        }
        return queues;
    }

    @Test
    public void aSearchWithASpaceSendsTheWholeText() throws Exception {
        // Text with a dot and a space must match exactly one result, which the test takes as the
        // whole text having been sent.
        ListView results = search("dr. kavita").findViewById(R.id.list_view);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Dr. Kavita Singh", text(row(results, 0), R.id.result_name));
    }

    @Test
    public void aHospitalOpensAgainAfterAFailureAndTapsShareTheAppsQueue() throws Exception {
        final SearchActivity search = search("pink");
        final ListView results = search.findViewById(R.id.list_view);
        Stubs.idleUntil(() -> results.getChildCount() > 0);
        assertEquals("Pink City Hospital", text(results.getChildAt(0), R.id.result_name));
        int queues = volleyQueues();
        // The next request to that host is set to fail, so the first tap ends in an error instead
        // of opening the hospital.
        Stubs.failNext("api.clinic-lookup.example", 1);
        results.getChildAt(0).findViewById(R.id.search_holder).performClick();
        // Waits for the latest dialog to close after the failure before tapping again.
        Stubs.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        results.getChildAt(0).findViewById(R.id.search_holder).performClick();
        next(search, HospitalTabContainerActivity.class);
        // Equal counts show that neither tap started a new queue.
        assertEquals(queues, volleyQueues());
    }

    @Test
    public void anAnswerForTextNoLongerInTheBoxIsNotShown() throws Exception {
        final AtomicBoolean answered = new AtomicBoolean();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener listener = new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // Set once the network part of the "kavita" request ends; delivery to the screen
                // still waits on the main looper.
                if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().endsWith("/search/kavita")) {
                    answered.set(true);
                }
            }
        };
        queue.addRequestEventListener(listener);
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            EditText input = search.findViewById(R.id.inputSearch);
            input.setText("kavita");
            // the main looper is held, so the answer waits in it while the box is cleared
            long end = System.currentTimeMillis() + 10000;
            while (!answered.get() && System.currentTimeMillis() < end) Thread.sleep(20);
            // The loop polls for up to ten seconds in 20 ms steps; without the flag there would be
            // no late answer to check.
            assertEquals(true, answered.get());
            // The box is cleared before idling, so the answer is delivered for text no longer
            // shown, and the list must stay empty.
            input.setText("");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((ListView) search.findViewById(R.id.list_view)).getAdapter().getCount());
        } finally {
            // Removed in finally because the queue outlives the test.
            queue.removeRequestEventListener(listener);
        }
    }

    @Test
    public void aProcedureSearchShowsTheHospitalsAndDoctorsOfferingIt() throws Exception {
        final DiagnosticTestAndProcedureSearchActivity search = Robolectric.buildActivity(DiagnosticTestAndProcedureSearchActivity.class,
                new Intent().putExtra("searchType", "procedures")).setup().get();
        final View progress = search.findViewById(R.id.linlaHeaderProgress);
        // Waits until the procedure names have loaded and the progress header is hidden.
        Stubs.idleUntil(() -> progress.getVisibility() == View.GONE);
        ((EditText) search.findViewById(R.id.inputSearch)).setText("ANGIO");
        ListView names = search.findViewById(R.id.list_view);
        // Checked with no idle, so the filter must act at once on the loaded names, and upper-case
        // text must still find the one match.
        assertEquals(1, names.getAdapter().getCount());
        row(names, 0).findViewById(R.id.search_holder).performClick();

        Intent intent = next(search, ProcedureSearchResultActivity.class);
        ProcedureSearchResultActivity result = Robolectric.buildActivity(ProcedureSearchResultActivity.class, intent).setup().get();
        assertEquals("Angioplasty", result.getTitle().toString());
        // Idling lets the tab pages attach before the pager's children are read: page 0 holds
        // hospitals and page 1 holds doctors.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = result.findViewById(R.id.vp_tab);
        final RecyclerView hospitals = pager.getChildAt(0).findViewById(R.id.recycler_view);
        final RecyclerView doctors = pager.getChildAt(1).findViewById(R.id.recycler_view);
        // The two tab lists load separately, and the test waits until each holds one entry.
        Stubs.idleUntil(() -> hospitals.getAdapter().getItemCount() == 1 && doctors.getAdapter().getItemCount() == 1);
        // Binding by hand gives a row view without the RecyclerView laying it out.
        RecyclerView.ViewHolder holder = doctors.getAdapter().createViewHolder(doctors, 0);
        doctors.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Dr. Kavita Singh", text(holder.itemView, R.id.tv_doctor_name));
        holder.itemView.findViewById(R.id.btn_get_appointment).performClick();
        Intent booking = shadowOf(result).getNextStartedActivity();
        assertEquals(BookAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        // Booking from a doctor row passes "doctor" as booking_type.
        assertEquals("doctor", booking.getStringExtra("booking_type"));
    }

    @Test
    public void eachHospitalBooksWithItsOwnDoctorsAndRecycledCardsShowWhatTheirsHave() throws Exception {
        ProcedureSearchResultActivity result = Robolectric.buildActivity(ProcedureSearchResultActivity.class,
                new Intent().putExtra("procedure_name", "Knee Replacement")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView hospitals = ((ViewPager) result.findViewById(R.id.vp_tab)).getChildAt(0).findViewById(R.id.recycler_view);
        Stubs.idleUntil(() -> hospitals.getAdapter().getItemCount() == 2);
        // One card is created and then bound to both hospitals, first to position 1 and then to
        // position 0.
        RecyclerView.ViewHolder card = hospitals.getAdapter().createViewHolder(hospitals, 0);
        hospitals.getAdapter().bindViewHolder(card, 1); // Amer Hospital: one doctor, beds NA
        // The booking intent carries only that hospital's doctors, as a serializable list under
        // "doctors".
        card.itemView.findViewById(R.id.btn_get_appointment).performClick();
        List<DoctorModel> doctors = (List<DoctorModel>) shadowOf(result).getNextStartedActivity().getSerializableExtra("doctors");
        assertEquals(1, doctors.size());
        assertEquals("Dr. Arjun Verma", doctors.get(0).getdName());
        // Rebinding the same card to the hospital with a bed count must show the capacity views
        // again after the previous binding.
        hospitals.getAdapter().bindViewHolder(card, 0); // Pink City Hospital: 300 beds
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tv_capacity).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.iv_capacity).getVisibility());

        // A doctor with NA experience and fees is bound before one with values, so the second
        // binding must undo any hiding from the first and show "800 Fees".
        HealthCareFeedItem none = new HealthCareFeedItem();
        none.setExperience("NA");
        none.setFees("NA");
        HealthCareFeedItem both = new HealthCareFeedItem();
        both.setExperience("14");
        both.setFees("800");
        ProcedureDoctorsAdapter adapter = new ProcedureDoctorsAdapter(result, new ArrayList<>(Arrays.asList(none, both)));
        ProcedureDoctorsAdapter.DoctorListItemViewHolder doctor = adapter.createViewHolder(hospitals, 0);
        adapter.bindViewHolder(doctor, 0);
        adapter.bindViewHolder(doctor, 1);
        assertEquals(View.VISIBLE, doctor.itemView.findViewById(R.id.tv_experience).getVisibility());
        assertEquals(View.VISIBLE, doctor.itemView.findViewById(R.id.tv_fees).getVisibility());
        assertEquals("800 Fees", text(doctor.itemView, R.id.tv_fees));
    }

    @Test
    public void tryAgainReloadsTheCompareList() throws Exception {
        // The next two requests to that host fail, one for each tab's first load.
        Stubs.failNext("api.clinic.example", 2);
        ProcedureSearchResultActivity result = Robolectric.buildActivity(ProcedureSearchResultActivity.class,
                new Intent().putExtra("procedure_name", "Angioplasty")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = result.findViewById(R.id.vp_tab);
        for (int tab = 0; tab < 2; tab++) {
            final View page = pager.getChildAt(tab);
            final RecyclerView list = page.findViewById(R.id.recycler_view);
            // Each page must show its error view and an empty list; Try again then reloads that
            // page to one entry.
            Stubs.idleUntil(() -> page.findViewById(R.id.ll_error_view_failure).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getItemCount());
            page.findViewById(R.id.tryAgainButton).performClick();
            Stubs.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void aTestSearchListsTheCentresOfMyCityOfferingTheTest() throws Exception {
        final DiagnosticTestAndProcedureSearchActivity search = Robolectric.buildActivity(DiagnosticTestAndProcedureSearchActivity.class,
                new Intent().putExtra("searchType", "diagnostic_tests")).setup().get();
        ((EditText) search.findViewById(R.id.inputSearch)).setText("blood");
        final ListView names = search.findViewById(R.id.list_view);
        Stubs.idleUntil(() -> names.getAdapter().getCount() == 2);
        // The two matches may come in either order, so the row is chosen by its name.
        View bloodCount = text(row(names, 0), R.id.result_name).equals("Complete Blood Count") ? row(names, 0) : row(names, 1);
        bloodCount.findViewById(R.id.search_holder).performClick();

        CentersForTestListActivity centres = Robolectric.buildActivity(CentersForTestListActivity.class,
                next(search, CentersForTestListActivity.class)).setup().get();
        RecyclerView list = centres.findViewById(R.id.rv_centers);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Pink City Diagnostics", text(holder.itemView, R.id.tv_diagnostic_name));
        // The detail line shows the test's price at that centre.
        assertEquals("\u20B9 250", text(holder.itemView, R.id.tv_test_detail));
    }
}
