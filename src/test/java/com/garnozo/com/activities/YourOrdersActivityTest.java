/*
 * Checks the orders list and a single order's payment under Robolectric. An order is placed
 * straight on the stub server, then the list, the order detail and its pay button are driven
 * through a failed and then a successful checkout. orders() measures and lays out the list at 1000
 * by 2000 on every call, so that its rows are bound before each check. The stored token picks the
 * stub user, and one of those users has no orders at all.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;
import com.razorpay.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YourOrdersActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    private static ListView orders(YourOrdersActivity activity) {
        ListView list = activity.findViewById(R.id.lv_orders);
        // Measuring with exact specs and laying out makes the ListView create and bind its rows as
        // it would on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsTheOrdersOpensOneAndPaysForIt() throws Exception {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-ravi");
        // The order goes straight to the stub without the app, with two units of item 103 in the
        // second date slot at hour 16; element 0 of the answer is compared with the HTTP status.
        String placed = Http.call("https://api.health-app.example/v4/orders?token=token-ravi",
                "{\"serviceItems\":[{\"id\":103,\"cartQuantity\":2}],\"serviceCategory\":{\"id\":1},"
                        + "\"selectedDate\":\"2030-06-04\",\"selectedTimeHour\":16,\"addressId\":21,\"payment_type\":2}")[0];
        assertEquals("200", placed);

        final YourOrdersActivity activity = Robolectric.buildActivity(YourOrdersActivity.class).setup().get();
        // The list already holds the user's earlier stub orders, and the one just placed is
        // expected first.
        Stubs.idleUntil(() -> orders(activity).getAdapter().getCount() > 1);
        View row = orders(activity).getAdapter().getView(0, null, orders(activity));
        assertEquals("Home nursing", ((TextView) row.findViewById(R.id.tv_service_name)).getText().toString());
        // Hour 16 of the placed order is shown as 16:00.
        assertEquals("2030-06-04 16:00", ((TextView) row.findViewById(R.id.tv_booking_date)).getText().toString());
        assertEquals("Order placed", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());

        shadowOf(orders(activity)).performItemClick(0);
        // Opening an order starts its detail screen asynchronously, so the test waits for the
        // intent; its payable amount is 1800.
        Stubs.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toDetail = shadowOf(activity).getNextStartedActivity();
        OrderDetails order = (OrderDetails) toDetail.getSerializableExtra("order_details");
        assertEquals(1800.0, order.getAmount_payable(), 0.001);

        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                toDetail.putExtra("pay_too", true)).setup().get();
        final View pay = detail.findViewById(R.id.btn_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // The first checkout fails, which shows a payment-failed toast and leaves the button for
        // another try.
        Stubs.idleUntil(() -> detail.getString(R.string.payment_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, pay.getVisibility());

        // deliverSuccessForTest hands the detail screen a successful payment id, after which the
        // button hides and both statuses change.
        Checkout.deliverSuccessForTest(detail, "pay_test_1");
        Stubs.idleUntil(() -> pay.getVisibility() == View.GONE);
        assertEquals(detail.getString(R.string.order_paid),
                ((TextView) detail.findViewById(R.id.tv_payment_status)).getText().toString());
        assertEquals("Payment received", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
    }

    @Test
    public void noOrdersSaysSo() throws Exception {
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-tara");
        final YourOrdersActivity activity = Robolectric.buildActivity(YourOrdersActivity.class).setup().get();
        // The snackbar can appear after the list is laid out, so the list is laid out again on
        // every look.
        Stubs.idleUntil(() -> {
            orders(activity);
            View bar = activity.findViewById(R.id.snackbar_text);
            return bar != null && "No Orders Yet".equals(((TextView) bar).getText().toString());
        });
        // Even with no orders, the adapter reports one entry.
        assertEquals(1, orders(activity).getAdapter().getCount());
    }
}
