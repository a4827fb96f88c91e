/*
 * Robolectric tests for the emergency-services listing screen, each starting the activity for a
 * saved city and a service key and waiting for its asynchronous load. They cover four behaviours:
 * the loaded rows, the toolbar search filter, the call dialog that opens the dialer, the error
 * view with its retry, and the placeholder shown for a city with no services.
 */
package com.garnozo.com.emergencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmergencyListingActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    /**
     * The city is written to GlobalSettings before the activity is built, because the screen reads
     * it during setup(). The "KEY" extra chooses which kind of service is listed, and "ambulance"
     * also sets the title checked below.
     */
    private EmergencyListingActivity open(String city, String key) {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setUserLocation(city);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyListingActivity.class)
                .putExtra("KEY", key);
        return Robolectric.buildActivity(EmergencyListingActivity.class, intent).setup().get();
    }

    private static ListView list(EmergencyListingActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_emergencies);
    }

    @Test
    public void listsTheSavedCitysServicesSearchesAndDials() throws Exception {
        final EmergencyListingActivity activity = open("New Delhi", "ambulance");
        // The rows arrive asynchronously, so the test polls the adapter count until it reaches 2
        // instead of asserting straight after setup().
        Stubs.idleUntil(() -> list(activity).getAdapter().getCount() == 2);
        assertEquals("Ambulance", activity.getTitle().toString());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_emergency_search).getActionView();
        // The query is upper case while the row's name is not, so a single match shows the filter
        // ignores case; submit is false, so only the text-change path filters.
        search.setQuery("METRO", false);
        assertEquals(1, list(activity).getAdapter().getCount());
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("Metro Emergency Van",
                ((TextView) row.findViewById(R.id.tv_emergency_service_name)).getText().toString());
        assertEquals("New Delhi, Delhi",
                ((TextView) row.findViewById(R.id.tv_emergency_location)).getText().toString());

        // The call button opens a list dialog of two numbers. Choosing position 1 must start
        // ACTION_DIAL with that number, which only opens the dialer and places no call.
        row.findViewById(R.id.btn_emergency_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01123300202", dial.getData().toString());

        search.setQuery("", false);
        assertEquals(2, list(activity).getAdapter().getCount());
    }

    @Test
    public void aServerFailureShowsTheErrorViewAndTryAgainRecovers() throws Exception {
        // Only the first request to the listing host fails, so the retry below reaches the normal
        // answer and loads two rows.
        Stubs.failNext("api.health-directory.example", 1);
        final EmergencyListingActivity activity = open("Jaipur", "bloodbank");
        final View error = activity.findViewById(R.id.ll_error_view);
        Stubs.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getAdapter().getCount());

        activity.findViewById(R.id.tryAgainButton).performClick();
        // The error view must be hidden at the moment of the click, before the reload has returned
        // any rows.
        assertEquals(View.GONE, error.getVisibility());
        Stubs.idleUntil(() -> list(activity).getAdapter().getCount() == 2);
    }

    @Test
    public void aCityWithNoServicesShowsThePlaceholder() throws Exception {
        // A city with no services must show the placeholder layout and leave the adapter empty
        // rather than show the error view.
        final EmergencyListingActivity activity = open("Udaipur", "ambulance");
        final View placeholder = activity.findViewById(R.id.soonLaunchLayout);
        Stubs.idleUntil(() -> placeholder.getVisibility() == View.VISIBLE);
        assertTrue(list(activity).getAdapter().isEmpty());
    }
}
