/*
 * Lists orders fetched page by page from the API and opens a detail screen for a tapped order.
 * onCreate connects the ListView to MyOrdersListAdapter and to an EndlessScrollListener. That
 * listener's loadMore callback calls getOrders, which appends each page to the adapter and tells
 * the listener whether to keep paging. A tap reads the row's OrderSummary id and calls
 * getOrderDetails, which shows a cancellable progress dialog while fetching, then hands the
 * OrderDetails to OrderDetailActivity. The adapter and the scroll listener are fields because the
 * network callbacks update both after onCreate has returned.
 */
package com.garnozo.com.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.EndlessScrollListener;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.gsonobjects.OrderSummary;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class YourOrdersActivity extends AppCompatActivity {

    private static final String TAG = YourOrdersActivity.class.getName();

    /**
     * Holds every loaded OrderSummary; getOrders appends to it and the click handler reads from it
     * by position.
     */
    private MyOrdersListAdapter myOrdersListAdapter;
    /**
     * Anchor view for the empty-list Snackbar that getOrders shows.
     */
    private CoordinatorLayout clMyOrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_orders);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView lvOrders = findViewById(R.id.lv_orders);
        clMyOrderDetail = findViewById(R.id.cl_my_orders);

        myOrdersListAdapter = new MyOrdersListAdapter(this, R.id.lv_orders);
        lvOrders.setAdapter(myOrdersListAdapter);

        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the order id is passed on; the full record is fetched fresh by
                // getOrderDetails.
                OrderSummary item = myOrdersListAdapter.getItem(position);
                getOrderDetails(item.getId());
            }
        });

        // The listener decides when a page is needed and which page number to ask for; getOrders
        // reports back to it through resetPage, stopLoading and stopLoadingMorePages.
        endlessScrollListener = new EndlessScrollListener(YourOrdersActivity.this, lvOrders) {
            @Override
            public void loadMore(int page) {
                getOrders(page);
            }
        };
        lvOrders.setOnScrollListener(endlessScrollListener);
    }

    /**
     * Assigned in onCreate and read by the getOrders callbacks, so responses depend on onCreate
     * having set it.
     */
    private EndlessScrollListener endlessScrollListener;

    /**
     * Fetches one page of orders with the stored API token and merges it into the list; page 1 is
     * treated as a full reload.
     */
    private void getOrders(final int page) {
        Common.APICommon.getInstance()
                .getOrders(page, new GlobalSettings(this).getApiToken())
                .enqueue(new RetrofitCallback<List<OrderSummary>>(this) {
                    @Override
                    public void onResponseSuccess(Response<List<OrderSummary>> response) {
                        // Page 1 replaces the list: resetting the listener's page count and
                        // clearing the adapter before addAll keeps a reload from duplicating rows
                        // already shown.
                        if (page == 1) {
                            endlessScrollListener.resetPage();
                            myOrdersListAdapter.clear();
                        }
                        myOrdersListAdapter.addAll(response.body());
                        // An empty page means no more orders, so paging stops for good; a
                        // non-empty page only ends the current loading state, so the listener can
                        // ask for another page.
                        if (response.body().size() < 1) {
                            endlessScrollListener.stopLoadingMorePages();
                        } else {
                            endlessScrollListener.stopLoading();
                        }
                        // The empty-state Snackbar appears only when page 1 came back empty and
                        // the adapter holds nothing; LENGTH_INDEFINITE keeps it on screen until it
                        // is dismissed.
                        if (page == 1 && myOrdersListAdapter.getCount() < 1) {
                            Snackbar snackbar = Snackbar.make(clMyOrderDetail, "No Orders Yet", Snackbar.LENGTH_INDEFINITE);
                            View sbView = snackbar.getView();
                            // The Snackbar's own text view is looked up by the design library id
                            // so its colour can be set to white.
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(ContextCompat.getColor(YourOrdersActivity.this, R.color.white));
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onResponseError(ApiError apiError, int code) {
                        // A server error ends the screen: the dialog cannot be cancelled, so the
                        // only way out is OK, which calls finish.
                        new AlertDialog.Builder(YourOrdersActivity.this)
                                .setMessage(apiError.getMessage())
                                .setCancelable(false)
                                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        // For a failed request the user can retry the same page number, which
                        // starts a fresh getOrders call, or cancel, which closes the screen.
                        new AlertDialog.Builder(YourOrdersActivity.this)
                                .setMessage(apiError.getMessage())
                                .setCancelable(false)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getOrders(page);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .show();
                    }

                    // Paging shows no progress dialog, so the start and finish hooks do nothing.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Fetches full details for one order and opens OrderDetailActivity with them. The Call is held
     * in a final local so the progress dialog's cancel listener can abort this exact request.
     */
    private void getOrderDetails(final int orderId) {
        final Call<OrderDetails> call = Common.APICommon.getInstance()
                .getOrder(orderId, new GlobalSettings(this).getApiToken());
        call.enqueue(new RetrofitCallback<OrderDetails>(this) {

            // Assigned in onStart and dismissed in onFinish, so this callback needs onStart to run
            // before onFinish.
            private Dialog dialog;

            @Override
            public void onResponseSuccess(Response<OrderDetails> response) {
                startOrderDetailActivity(response.body());
            }

            @Override
            public void onResponseError(ApiError apiError, int code) {
                // Unlike a failed page load, a server error here leaves the list open; OK just
                // closes the dialog.
                new AlertDialog.Builder(YourOrdersActivity.this)
                        .setMessage(apiError.getMessage())
                        .setPositiveButton(R.string.okay, null)
                        .show();
            }

            @Override
            public void onError(ApiError apiError) {
                // Retry calls getOrderDetails again with the same id, which builds a new Call
                // instead of reusing this one.
                new AlertDialog.Builder(YourOrdersActivity.this)
                        .setMessage(apiError.getMessage())
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getOrderDetails(orderId);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void onStart() {
                // Backing out of the progress dialog cancels the request it belongs to.
                dialog = Common.showProgressDialog(YourOrdersActivity.this, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        call.cancel();
                    }
                });
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * OrderDetails is put as an Intent extra, so it must be Serializable or Parcelable, and the
     * detail screen has to read it under the same "order_details" key.
     */
    private void startOrderDetailActivity(OrderDetails orderDetails) {
        Intent orderDetailIntent = new Intent(this, OrderDetailActivity.class);
        orderDetailIntent.putExtra("order_details", orderDetails);
        startActivity(orderDetailIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still handed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches a row's four TextViews so recycled rows skip the findViewById lookups.
     */
    private static class MyOrdersVH {
        private TextView tvServiceName;
        private TextView tvOrderId;
        private TextView tvBookingDate;
        private TextView tvOrderStatus;

        public MyOrdersVH(View view) {
            tvServiceName = view.findViewById(R.id.tv_service_name);
            tvOrderId = view.findViewById(R.id.tv_order_id);
            tvBookingDate = view.findViewById(R.id.tv_booking_date);
            tvOrderStatus = view.findViewById(R.id.tv_order_status);
        }
    }

    /**
     * Renders each OrderSummary as a row; getView inflates item_your_orders itself.
     */
    private class MyOrdersListAdapter extends ArrayAdapter<OrderSummary> {

        public MyOrdersListAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            MyOrdersVH myOrdersVH;
            // A new row stores its holder as the view tag; a recycled row takes the holder back
            // from that tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_your_orders, parent, false);
                myOrdersVH = new MyOrdersVH(convertView);
                convertView.setTag(myOrdersVH);
            } else {
                myOrdersVH = (MyOrdersVH) convertView.getTag();
            }
            OrderSummary orderSummary = getItem(position);
            myOrdersVH.tvServiceName.setText(orderSummary.getService_category());
            myOrdersVH.tvOrderId.setText(orderSummary.getOrder_id());
            // The booking date comes from the quote's preferred timestamp first, else from the
            // next visit's scheduled time, else the field is hidden. Visibility is set on every
            // branch because a recycled row may still carry GONE or VISIBLE from the order it
            // showed before.
            if (orderSummary.getOrder_quote() != null) {
                myOrdersVH.tvBookingDate.setText(orderSummary.getOrder_quote().getPreferred_timestamp());
                myOrdersVH.tvBookingDate.setVisibility(View.VISIBLE);
            } else if (orderSummary.getNext_visit() != null && orderSummary.getNext_visit().getScheduled_time() != null) {
                myOrdersVH.tvBookingDate.setText(orderSummary.getNext_visit().getScheduled_time());
                myOrdersVH.tvBookingDate.setVisibility(View.VISIBLE);
            } else
                myOrdersVH.tvBookingDate.setVisibility(View.GONE);
            // getLatest_event is not null-checked, so each order must carry a latest event for its
            // status text.
            myOrdersVH.tvOrderStatus.setText(orderSummary.getLatest_event().getEvent());
            return convertView;
        }
    }
}
