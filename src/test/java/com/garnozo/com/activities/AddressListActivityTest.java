/*
 * Checks that the address picker, opened with a stored API token, loads its list from the stub
 * server and returns the tapped row as a Serializable Address extra with RESULT_OK.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.Address;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @Test
    public void returnsThePickedAddress() throws Exception {
        Stubs.awaitServer();
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-asha");
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lv_simple);
        // Waits for the asynchronous load; for this token the stub answers with two addresses.
        Stubs.idleUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        // Position 1 is the second row; its id and locality come from the stub data.
        assertEquals(12, address.getId());
        assertEquals("C Scheme", address.getLocality());
    }
}
