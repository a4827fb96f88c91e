/*
 * Tests the shop screens of ProductsMainActivity against the stub server, signed in by a token
 * stored in setUp. The main test goes from the category list to a category's products and into one
 * product, adds it to the cart, chooses cash at home, confirms, and reads the order from the
 * result intent. Another test makes the server fail while product pages load and expects the list
 * to fill once it answers again. The last checks that the pay button text follows the cart total
 * when a quantity changes.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.HorizontalNumberPicker;
import com.garnozo.com.customobjects.CartSummaryView;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductsMainActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-asha");
    }

    /**
     * A RecyclerView creates and binds its view holders only during layout, so the list is
     * measured and laid out at a fixed 1000 by 2000 first. Without this,
     * findViewHolderForAdapterPosition would find no holder for the row.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void browsesACategoryAddsAProductToTheCartAndOrdersIt() throws Exception {
        final ProductsMainActivity activity = Robolectric.buildActivity(ProductsMainActivity.class).setup().get();
        Stubs.idleUntil(() -> activity.findViewById(R.id.rv_product_categories) != null);
        RecyclerView categories = activity.findViewById(R.id.rv_product_categories);
        // The stub offers two categories, and the first one is opened.
        assertEquals(2, categories.getAdapter().getItemCount());
        item(categories, 0).findViewById(R.id.btn_view_all).performClick();

        // the category's products arrive page by page (two to a page) until an empty page
        Stubs.idleUntil(() -> activity.findViewById(R.id.lv_products_list) != null);
        final ListView products = activity.findViewById(R.id.lv_products_list);
        // Each check lays the list out again so its scrolling can ask for the next page. With two
        // products a page, three products arrive over two pages and an empty third page ends the
        // loading. The expected count is those three plus one further adapter row.
        Stubs.idleUntil(() -> {
            products.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            products.layout(0, 0, 1000, 2000);
            return products.getAdapter().getCount() == 3 + 1;
        });
        shadowOf(products).performItemClick(0);
        Stubs.idleUntil(() -> activity.findViewById(R.id.btn_add_to_cart) != null);
        assertEquals("Vitamin C 500", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
        activity.findViewById(R.id.btn_add_to_cart).performClick();

        Stubs.idleUntil(() -> activity.findViewById(R.id.cartSummaryView) != null);
        CartSummaryView summary = activity.findViewById(R.id.cartSummaryView);
        // One product in the cart makes the payable 170.00, the same amount the returned order
        // must carry below.
        assertEquals("170.00", summary.getAmountPayable());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        ((RadioGroup) activity.findViewById(R.id.rgPaymentOptions)).check(R.id.rbCashAtHome);
        // Proceeding with cash at home shows a confirmation alert, and its positive button places
        // the order.
        activity.findViewById(R.id.btnProceedPayment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Stubs.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of true means this passes only if the activity sets pay_too to false itself.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("pay_too", true));
        OrderDetails order = (OrderDetails) shadowOf(activity).getResultIntent().getSerializableExtra("order_details");
        assertEquals(170.0, order.getAmount_payable(), 0.001);
    }

    @Test
    public void aProductPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        final ProductsMainActivity activity = Robolectric.buildActivity(ProductsMainActivity.class).setup().get();
        Stubs.idleUntil(() -> activity.findViewById(R.id.rv_product_categories) != null);
        // the server fails for a while (the first page among the calls that fail), then answers again
        Stubs.failNext("api.health-app.example", 10);
        item(activity.findViewById(R.id.rv_product_categories), 0).findViewById(R.id.btn_view_all).performClick();
        Stubs.idleUntil(() -> activity.findViewById(R.id.lv_products_list) != null);
        final ListView products = activity.findViewById(R.id.lv_products_list);
        Stubs.idleUntil(() -> {
            // requestLayout marks the list as needing layout, so each pass lays it out anew and
            // can trigger another page request.
            products.requestLayout();
            products.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            products.layout(0, 0, 1000, 2000);
            return products.getAdapter().getCount() == 3 + 1;
        });
        // The first row must be the first product, so the page that failed was loaded in its place
        // at the top.
        assertEquals("Vitamin C 500", ((TextView) products.getAdapter().getView(0, null, products)
                .findViewById(R.id.tv_product_name)).getText().toString());
    }

    @Test
    public void thePayNowButtonShowsTheAmountAfterTheCartChanges() throws Exception {
        // A second user's token is stored, and a product is added to that user's cart through the
        // API before the activity opens, so the cart starts non-empty.
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-meera");
        Http.call("https://api.health-app.example/v4/cart/add/201?token=token-meera", "{}");
        final ProductsMainActivity activity = Robolectric.buildActivity(ProductsMainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_cart);
        Stubs.idleUntil(() -> activity.findViewById(R.id.cartSummaryView) != null);
        final CartSummaryView summary = activity.findViewById(R.id.cartSummaryView);
        final String before = summary.getAmountPayable();
        TextView payNow = activity.findViewById(R.id.btnProceedPayment);
        // The button text is the pay_x_now string filled with the current payable amount.
        assertEquals(activity.getString(R.string.pay_x_now, before), payNow.getText().toString());

        // Raising the first cart row's quantity to 2 changes the payable. The wait holds until it
        // differs from the earlier amount, and then the button must show the new one.
        RecyclerView cart = activity.findViewById(R.id.rvCart);
        ((HorizontalNumberPicker) item(cart, 0).findViewById(R.id.hnp)).setSelectedNumber(2);
        Stubs.idleUntil(() -> !before.equals(summary.getAmountPayable()));
        assertEquals(activity.getString(R.string.pay_x_now, summary.getAmountPayable()), payNow.getText().toString());
    }
}
