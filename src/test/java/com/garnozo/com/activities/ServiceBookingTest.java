/*
 * Drives the service booking flow end to end under Robolectric against the stub server that
 * Stubs.awaitServer waits for. A service detail screen fills a cart, BookingActivity picks an
 * address, a date and an hour, and PaymentActivity returns the order, with each result handed back
 * up the chain by hand. Other tests check that a recycled item row rebinds to its new item, that
 * the category's service list opens the right detail screen, and that ServiceItemsFragment shows
 * the same items in a bare host. Every test parses the same category JSON, and the services come
 * from the stub's category endpoint, so the names and prices asserted here depend on the stub's
 * data.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.AddressView;
import com.garnozo.com.customobjects.HorizontalNumberPicker;
import com.garnozo.com.fragments.ServiceItemsFragment;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.gsonobjects.Service;
import com.garnozo.com.gsonobjects.ServiceCategory;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceBookingTest {
    /**
     * Category fixture with a convenience charge of 99 and two date slots; the booking test picks
     * the first date and the second of its hours 9, 10 and 14, so the saved order must show hour
     * 10.
     */
    private static final String CATEGORY = "{\"id\":1,\"name\":\"Home nursing\",\"min_amount\":1000,\"conv_charge\":99,"
            + "\"dateSlots\":[{\"date\":\"2030-06-03\",\"timeslots\":[9,10,14]},{\"date\":\"2030-06-04\",\"timeslots\":[11,16]}]}";

    @Before
    public void setUp() throws Exception {
        // The stub server must be up before any activity makes its first call, and the token is
        // stored before any screen starts so that the screens can send it with their requests.
        Stubs.awaitServer();
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-asha");
    }

    /**
     * Fetches the category's services from the stub and parses element 1 of the answer, the body,
     * as an array; the tests use the first service, whose first item is Injection.
     */
    private static Service[] services() throws Exception {
        return new Gson().fromJson(Http.call("https://api.health-app.example/v4/service-categories/1", null)[1], Service[].class);
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView binds view holders only during layout, so the list is measured and laid
        // out at 1000 by 1000 first; without this the holder lookup finds nothing for the
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aServiceIsBookedForADateAndHourAndOrderedWithPayNow() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TabbedServiceDetailActivity.class)
                .putExtra("service", services()[0])
                .putExtra("service_category", new Gson().fromJson(CATEGORY, ServiceCategory.class));
        // setup runs create, start and resume; idling the main looper afterwards lets posted work
        // fill the items list before its rows are read.
        TabbedServiceDetailActivity detail = Robolectric.buildActivity(TabbedServiceDetailActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = detail.findViewById(R.id.lv_service_items);
        // Rows are built straight from the adapter with no view to reuse, so the list needs no
        // layout of its own here.
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Injection", ((CheckBox) row.findViewById(R.id.tv_item_name)).getText().toString());
        // Booking stays disabled while nothing is checked in the cart.
        assertFalse(detail.findViewById(R.id.btn_book).isEnabled());
        ((CheckBox) row.findViewById(R.id.tv_item_name)).setChecked(true);
        ((HorizontalNumberPicker) row.findViewById(R.id.hnp_count)).setSelectedNumber(2);
        // The total follows the checkbox and the picker at once, with no idling; two units of the
        // first item make 300.
        assertEquals("Rs. 300.00", ((TextView) detail.findViewById(R.id.tv_cart_total)).getText().toString());
        detail.findViewById(R.id.btn_book).performClick();
        // The booking screen is started for a result, so its answer has to be fed back later with
        // receiveResult and this same intent.
        Intent toBooking = shadowOf(detail).getNextStartedActivityForResult().intent;

        // booking: the default address, then a date and an hour enable the confirm button
        final BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, toBooking).setup().get();
        final AddressView address = booking.findViewById(R.id.av_selected_address);
        // The default address arrives from the stub asynchronously, and the address view turns
        // visible when it has been loaded.
        Stubs.idleUntil(() -> address.getVisibility() == View.VISIBLE);
        // 399 is the cart's 300 plus the category's convenience charge of 99.
        assertEquals("Rs. 399.00", ((TextView) booking.findViewById(R.id.tv_cart_total)).getText().toString());
        View confirm = booking.findViewById(R.id.btn_diagnostic_booking);
        // Picking a date alone leaves confirm disabled; an hour is needed as well.
        item((RecyclerView) booking.findViewById(R.id.rv_date_list), 0).performClick();
        assertFalse(confirm.isEnabled());
        // Position 1 among the first date's hours 9, 10 and 14 is hour 10, which the saved order
        // is checked for at the end.
        item((RecyclerView) booking.findViewById(R.id.rv_time_slots), 1).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Intent toPayment = shadowOf(booking).getNextStartedActivityForResult().intent;

        final PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, toPayment).setup().get();
        payment.findViewById(R.id.btn_continue).performClick();
        // The continue click places the order through the stub, and the screen finishes once the
        // answer is back, so the test idles until then.
        Stubs.idleUntil(payment::isFinishing);
        Intent result = shadowOf(payment).getResultIntent();
        // pay_too records the pay-now choice, and the payable amount matches the 399 shown on the
        // booking screen.
        assertTrue(result.getBooleanExtra("pay_too", false));
        OrderDetails order = (OrderDetails) result.getSerializableExtra("order_details");
        assertEquals("Home nursing", order.getService_category());
        assertEquals(399.0, order.getAmount_payable(), 0.001);

        // the result travels back through the booking to the caller of the service screen
        shadowOf(booking).receiveResult(toPayment, Activity.RESULT_OK, result);
        assertTrue(booking.isFinishing());
        shadowOf(detail).receiveResult(toBooking, Activity.RESULT_OK, shadowOf(booking).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Reading the order back from the stub confirms that the chosen date and hour 10 reached
        // the server.
        assertTrue(Http.call("https://api.health-app.example/v4/orders/" + order.getId() + "?token=token-asha", null)[1]
                .contains("2030-06-03 10:00"));
    }

    @Test
    public void aRecycledItemRowTakesTheStateOfItsNewItem() throws Exception {
        // The row built for item 0 is checked, then handed back as the reusable view for item 1;
        // the adapter must rebind the name and the checked state from item 1 instead of keeping
        // item 0's.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SubCategoriesActivity.class)
                .putExtra("service_category", new Gson().fromJson(CATEGORY, ServiceCategory.class));
        final SubCategoriesActivity list = Robolectric.buildActivity(SubCategoriesActivity.class, start).setup().get();
        final ListView services = list.findViewById(R.id.lv_simple);
        // The services list fills from the stub, so the test waits for both entries before
        // clicking.
        Stubs.idleUntil(() -> services.getAdapter().getCount() == 2);
        shadowOf(services).performItemClick(0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView items = detail.findViewById(R.id.lv_service_items);
        View row = items.getAdapter().getView(0, null, items);
        ((CheckBox) row.findViewById(R.id.tv_item_name)).setChecked(true);
        // Passing the old row as the view to reuse is what a scrolling ListView does when a row
        // leaves the screen.
        row = items.getAdapter().getView(1, row, items);
        assertEquals("Wound dressing", ((CheckBox) row.findViewById(R.id.tv_item_name)).getText().toString());
        assertFalse(((CheckBox) row.findViewById(R.id.tv_item_name)).isChecked());
        // The cart still counts the checked first item at 150, because rebinding the row must not
        // uncheck it in the cart.
        assertEquals("Rs. 150.00", ((TextView) detail.findViewById(R.id.tv_cart_total)).getText().toString());
    }

    @Test
    public void theServicesOfACategoryOpenTheirDetail() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SubCategoriesActivity.class)
                .putExtra("service_category", new Gson().fromJson(CATEGORY, ServiceCategory.class));
        final SubCategoriesActivity list = Robolectric.buildActivity(SubCategoriesActivity.class, start).setup().get();
        final ListView services = list.findViewById(R.id.lv_simple);
        Stubs.idleUntil(() -> services.getAdapter().getCount() == 2);
        // Position 1 is the second service, whose name must reach the detail screen's header
        // through the started intent.
        shadowOf(services).performItemClick(1);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
        assertEquals("Elder care", ((TextView) detail.findViewById(R.id.tvSubCategoryName)).getText().toString());
    }

    @Test
    public void aServicesItemsShowOnAnotherScreenToo() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceItemsFragment fragment = new ServiceItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("service", services()[0]);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously so that its list exists before
        // findViewById; the fragment gets only the service in its arguments, with no category.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView items = host.findViewById(R.id.lv_service_items);
        CheckBox first = items.getAdapter().getView(0, null, items).findViewById(R.id.tv_item_name);
        assertEquals("Injection", first.getText().toString());
        assertFalse(first.isChecked());
    }
}
