/*
 * Robolectric tests for the diagnostic-centre screens and adapters. They cover the city listing
 * with its toolbar filter, the centre screen opened from a row, error recovery, the rule that taps
 * and retries reuse the app's single Volley request queue, per-adapter click targets, and the
 * order of test-search replies. The listing is built for a saved city and filled asynchronously,
 * so tests poll counts through count(), which reads 0 while no adapter is set. Thread counts taken
 * with Views.requestThreads before and after an action show whether any new request queue was
 * started.
 */
package com.garnozo.com.material.diagnostics;

import static com.garnozo.com.material.Views.requestThreads;
import static com.garnozo.com.material.Views.row;
import static com.garnozo.com.material.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import com.garnozo.com.R;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.material.diagnostics.adapters.CentersForTestListAdapter;
import com.garnozo.com.material.diagnostics.adapters.DiagnosticListAdapter;
import com.garnozo.com.material.diagnostics.models.DiagnosticByNameItem;
import com.garnozo.com.material.diagnostics.models.DiagnosticItem;
import com.garnozo.com.material.diagnostics.models.DiagnosticTestItem;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticListingActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    private static DiagnosticListingActivity open(String city) {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserLocation(city);
        return Robolectric.buildActivity(DiagnosticListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiagnosticListingActivity.class)).setup().get();
    }

    /**
     * The listing sets its adapter only after data arrives, so a null adapter counts as zero rows.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsTheCitysCentresAndFiltersThemByName() throws Exception {
        DiagnosticListingActivity activity = open("Jaipur");
        final RecyclerView list = activity.findViewById(R.id.rv_diagnostic);
        Stubs.idleUntil(() -> count(list) == 3);
        assertEquals("Diagnostic centres", activity.getTitle().toString());
        View row = row(list, 0);
        assertEquals("Pink City Diagnostics", text(row, R.id.tv_diagnostic_name));
        assertEquals("Jaipur, Rajasthan", text(row, R.id.tv_diagnostic_address));
        assertEquals("22 MI Road, near Panch Batti", text(row, R.id.tv_diagnostic_complete_address));

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_emergency_search).getActionView();
        // "PATH" in capitals matches one centre, so the filter ignores case. Clearing the query
        // must bring back all three.
        search.setQuery("PATH", false);
        assertEquals(1, count(list));
        assertEquals("Amer Path Labs", text(row(list, 0), R.id.tv_diagnostic_name));
        search.setQuery("", false);
        assertEquals(3, count(list));
    }

    @Test
    public void aCentreOpensWithItsOverviewAndTests() throws Exception {
        DiagnosticListingActivity list = open("Jaipur");
        final RecyclerView rows = list.findViewById(R.id.rv_diagnostic);
        Stubs.idleUntil(() -> count(rows) == 3);
        row(rows, 0).performClick();
        // A one-element array lets the polling lambda store the intent it takes, because it cannot
        // assign a local variable.
        final Intent[] started = new Intent[1];
        Stubs.idleUntil(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(DiagnosticContainerActivity.class.getName(), started[0].getComponent().getClassName());
        // The tapped centre travels as a parcelable "ddata" with id "1". Its three tests travel as
        // "dtests", the second priced 600.
        assertEquals("1", ((DiagnosticItem) started[0].getParcelableExtra("ddata")).getDiagnostic_id());
        ArrayList<DiagnosticTestItem> tests = started[0].getParcelableArrayListExtra("dtests");
        assertEquals(3, tests.size());
        assertEquals(600, tests.get(1).getPrice());

        DiagnosticContainerActivity centre =
                Robolectric.buildActivity(DiagnosticContainerActivity.class, started[0]).setup().get();
        // The tests list belongs to a page that appears after setup, so the test waits for its
        // view before reading the screen.
        Stubs.idleUntil(() -> centre.findViewById(R.id.rv_diagnostic_tests) != null);
        assertEquals("Pink City Diagnostics", text(centre.getWindow().getDecorView(), R.id.user_profile_name));
        assertEquals("Jaipur, Rajasthan", text(centre.getWindow().getDecorView(), R.id.tv_diagnostic_location));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.nablContainer).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.isoContainer).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.capContainer).getVisibility());
        // Timings and facilities are shown one per line.
        assertEquals("Mon-Sat 8am-8pm\nSun 9am-1pm", text(centre.getWindow().getDecorView(), R.id.tv_timing_detail));
        assertEquals("Home sample collection\nOnline reports\nParking",
                text(centre.getWindow().getDecorView(), R.id.tv_facility_detail));

        centre.findViewById(R.id.contactBlock).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        // The dial intent is read from the application's shadow rather than the activity's, so
        // this screen starts the dialer through the application context.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9414700101", dial.getData().toString());

        RecyclerView testList = centre.findViewById(R.id.rv_diagnostic_tests);
        assertEquals(3, count(testList));
        View lipid = row(testList, 1);
        assertEquals("Lipid Profile", text(lipid, R.id.tv_diagnostic_test_name));
        // The lipid test has no profile text, so its detail view is INVISIBLE. The third test's
        // profile is shown as written.
        assertEquals(View.INVISIBLE, lipid.findViewById(R.id.tv_test_detail).getVisibility());
        assertEquals("T3, T4, TSH", text(row(testList, 2), R.id.tv_test_detail));
    }

    @Test
    public void aServerFailureShowsTheErrorViewAndTryAgainRecovers() throws Exception {
        Stubs.failNext("api.vendor.example", 1);
        // New Delhi has one centre. After recovery the coming-soon layout must not be visible,
        // since the list is not empty.
        DiagnosticListingActivity activity = open("New Delhi");
        final View error = activity.findViewById(R.id.ll_error_view_failure);
        Stubs.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        final RecyclerView list = activity.findViewById(R.id.rv_diagnostic);
        assertEquals(0, count(list));

        activity.findViewById(R.id.tryAgainButton).performClick();
        assertEquals(View.GONE, error.getVisibility());
        Stubs.idleUntil(() -> count(list) == 1);
        assertEquals("Capital Diagnostics", text(row(list, 0), R.id.tv_diagnostic_name));
        assertTrue(activity.findViewById(R.id.soonLaunchLayout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void tapsAndTryAgainUseTheAppsOneRequestQueue() throws Exception {
        long threads = requestThreads();
        Stubs.failNext("api.vendor.example", 1);
        DiagnosticListingActivity activity = open("Jaipur");
        final View error = activity.findViewById(R.id.ll_error_view_failure);
        Stubs.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tryAgainButton).performClick();
        final RecyclerView list = activity.findViewById(R.id.rv_diagnostic);
        Stubs.idleUntil(() -> count(list) == 3);
        row(list, 0).performClick();
        Stubs.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        // Each Volley queue starts four network dispatchers, so a rise of at most four across a
        // failed load, a retry and a row tap means all three used one queue.
        assertTrue(requestThreads() - threads <= 4);
    }

    @Test
    public void aTapReachesItsOwnListsScreenAndARecycledRowDropsTheLastProfile() throws Exception {
        final List<String> tapped = new ArrayList<>();
        DiagnosticItem centre = new DiagnosticItem();
        centre.setDiagnostic_id("1");
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        parent.setAdapter(new DiagnosticListAdapter(Arrays.asList(centre), RuntimeEnvironment.getApplication(),
                (view, id) -> tapped.add(id)));
        View row = row(parent, 0);
        // A second adapter is built but never attached. If it took over the first adapter's click
        // target, the tap on the already-bound row would reach its callback and fail the test.
        new DiagnosticListAdapter(Arrays.asList(centre), RuntimeEnvironment.getApplication(),
                (view, id) -> fail("the newer list's screen got the tap"));
        row.performClick();
        assertEquals(Arrays.asList("1"), tapped);

        DiagnosticByNameItem thyroid = new DiagnosticByNameItem();
        thyroid.setTest_profile("T3, T4, TSH");
        DiagnosticByNameItem lipid = new DiagnosticByNameItem();
        lipid.setTest_profile("na");
        CentersForTestListAdapter centres = new CentersForTestListAdapter(Arrays.asList(thyroid, lipid),
                RuntimeEnvironment.getApplication(), (view, id) -> { });
        // The same holder is bound first to a row with a profile and then to one whose profile is
        // "na". The second bind must clear the text rather than keep the first row's profile.
        CentersForTestListAdapter.MyViewHolder holder = centres.createViewHolder(parent, 0);
        centres.bindViewHolder(holder, 0);
        centres.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tv_test_profile));
    }

    @Test
    public void aTestSearchAsksForTheWholeTextAndALateOlderReplyIsDropped() throws Exception {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserLocation("Jaipur");
        final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        // Listening on the app's shared queue lets the test see which URLs finished, whichever
        // screen sent them. The listener is removed in finally so later tests do not keep feeding
        // this list.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
        };
        queue.addRequestEventListener(listener);
        try {
            long threads = requestThreads();
            DiagnosticTestAndProcedureSearchActivity search = Robolectric.buildActivity(DiagnosticTestAndProcedureSearchActivity.class,
                    new Intent().putExtra("searchType", "diagnostic_tests")).setup().get();
            EditText input = search.findViewById(R.id.inputSearch);
            final String older = "https://api.medsearch.example/v4/dtestsbyname/blood";
            // Each edit appends to the field, and the screen must request the whole current text,
            // with the space encoded as %20. The loop waits for each URL to finish before making
            // the next edit.
            String[][] edits = {{"blood", older}, {" ", older + "%20"}, {"count", older + "%20count"}};
            for (final String[] edit : edits) {
                input.append(edit[0]);
                Stubs.idleUntil(() -> finished.contains(edit[1]));
            }
            final ListView names = search.findViewById(R.id.list_view);
            assertEquals(1, names.getAdapter().getCount());
            assertEquals("Complete Blood Count", text(names.getAdapter().getView(0, null, names), R.id.result_name));
            assertTrue(requestThreads() - threads <= 4);

            finished.clear();
            // After the full-text reply has been shown, the reply for the shorter, older query
            // arrives again. It must not replace the single result, so the count stays 1.
            search.serverRequestForDiagnosticTests(older);
            Stubs.idleUntil(() -> finished.contains(older));
            assertEquals(1, names.getAdapter().getCount());
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }
}
