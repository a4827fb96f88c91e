/*
 * Checks the city picker that is fed by a Serializable list extra. Tapping a row saves its name as
 * the user location in GlobalSettings and returns the City with RESULT_OK. No server is involved,
 * so nothing needs waiting for.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.City;
import com.garnozo.com.helpers.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CitiesListActivityTest {

    /**
     * Only the name is set, because the picker needs nothing else in this test.
     */
    private static City city(String name) {
        City city = new City();
        city.setName(name);
        return city;
    }

    @Test
    public void thePickedCityBecomesTheLocationAndTheResult() {
        ArrayList<City> cities = new ArrayList<>();
        cities.add(city("Jaipur"));
        cities.add(city("Mumbai"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitiesListActivity.class).putExtra("cities", cities);
        CitiesListActivity activity = Robolectric.buildActivity(CitiesListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_simple);
        // The count is checked without idling, since the list comes from the intent and not from a
        // request.
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second city added.
        shadowOf(list).performItemClick(1);
        assertEquals("Mumbai", new GlobalSettings(activity).getUserLocation());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Mumbai", ((City) shadowOf(activity).getResultIntent().getSerializableExtra("city")).getName());
    }
}
