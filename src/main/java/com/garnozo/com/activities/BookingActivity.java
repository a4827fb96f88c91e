/*
 * Lets the user review the cart passed in the "cart" extra, pick a delivery address, a date and an
 * hourly time slot, then hands the cart on to PaymentActivity. The chosen date's time slots are
 * loaded into TimeSlotsAdapter. Each change of address, date or time runs checkValidations, which
 * copies the chosen date and hour into the cart and enables the confirm button only when all three
 * are set. Quantity changes and removals in the review list edit the cart itself and recompute
 * totals through updateCartDetails. The default address is fetched at start, and a result from the
 * address picker replaces it.
 */
package com.garnozo.com.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.adapters.RVDateListAdapter;
import com.garnozo.com.customobjects.AddressView;
import com.garnozo.com.customobjects.HorizontalNumberPicker;
import com.garnozo.com.customobjects.LineDividerItemDecoration;
import com.garnozo.com.customobjects.OrderSummaryView;
import com.garnozo.com.gsonobjects.Address;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.Cart;
import com.garnozo.com.gsonobjects.DateSlot;
import com.garnozo.com.gsonobjects.ServiceCategory;
import com.garnozo.com.gsonobjects.ServiceItem;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Response;

public class BookingActivity extends AppCompatActivity {
    private final static String TAG = BookingActivity.class.getName();

    /**
     * The single cart object shared by every adapter and listener here. Quantities, removals,
     * address id, date and hour are all written into it, and the same instance is passed on to
     * PaymentActivity.
     */
    private Cart cart;

    private Button btnConfirm, btnChangeAddress;
    private TextView tvCartTotal;
    private AddressView avSelectedAddress;
    private RecyclerView rvDateList, rvTimeSlots;
    /**
     * Rebuilt with the chosen date's hours whenever a different date is tapped. It holds no
     * selection until the user taps a time.
     */
    private TimeSlotsAdapter timeSlotsAdapter;
    private RVDateListAdapter dateListAdapter;
    private OrderSummaryView orderSummaryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Everything below reads this cart, including the date slots of its service category, so
        // the screen relies on the caller putting a Cart under "cart".
        cart = (Cart) getIntent().getSerializableExtra("cart");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rvDateList = findViewById(R.id.rv_date_list);
        btnConfirm = findViewById(R.id.btn_diagnostic_booking);
        avSelectedAddress = findViewById(R.id.av_selected_address);
        btnChangeAddress = findViewById(R.id.btn_change_address);
        tvCartTotal = findViewById(R.id.tv_cart_total);
        rvTimeSlots = findViewById(R.id.rv_time_slots);
        RecyclerView rvOrderReview = findViewById(R.id.rv_order_review);
        ReviewItemsAdapter orderItemsAdapter = new ReviewItemsAdapter();
        orderSummaryView = findViewById(R.id.osv_summary);

        // initialize
        rvOrderReview.setNestedScrollingEnabled(false);
        rvOrderReview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvOrderReview.addItemDecoration(new LineDividerItemDecoration(this));
        rvOrderReview.setAdapter(orderItemsAdapter);
        rvTimeSlots.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // When nothing is selected yet, the old position is -1 and getTimeAt returns -1, so any
        // real hour passes the equality check. Tapping the already selected hour returns early
        // without changes.
        timeSlotsAdapter = new TimeSlotsAdapter(this, new RVTimeSlotsVH.OnTimeSlotClickListener() {
            @Override
            public void onTimeSlotClick(int position) {
                int clickedTime = timeSlotsAdapter.getTimeAt(position);
                int oldSelectedHourPosition = timeSlotsAdapter.getSelectedHourPosition();
                int oldSelectedTime = timeSlotsAdapter.getTimeAt(oldSelectedHourPosition);

                if (oldSelectedTime == clickedTime) {
                    return;
                }
                timeSlotsAdapter.setSelectedHourPosition(position);

                // Both the old and the new position are rebound, so the old item loses its
                // highlight and the new one gains it.
                timeSlotsAdapter.notifyItemChanged(oldSelectedHourPosition);
                timeSlotsAdapter.notifyItemChanged(position);
                // Scrolling to the item after the tapped one brings that neighbour into view as
                // well.
                rvTimeSlots.smoothScrollToPosition(position + 1);
                checkValidations();
            }
        });
        rvTimeSlots.setAdapter(timeSlotsAdapter);

        btnChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookingActivity.this, AddressListActivity.class);
                startActivityForResult(intent, Common.RequestCodes.SELECT_ADDRESS);
            }
        });

        dateListAdapter = new RVDateListAdapter(this,
                cart.getServiceCategory().getDateSlots(), new RVDateListAdapter.OnDateListItemClickListener() {
            @Override
            public void onClick(int position) {
                DateSlot clickedDateSlot = dateListAdapter.getDateAt(position);
                // Re-tapping the current date returns here. Without this, replaceItems would run
                // again and clear the time the user already picked.
                if (clickedDateSlot.getDate().equals(dateListAdapter.getSelectedDate())) {
                    return;
                }
                dateListAdapter.setSelectedDate(clickedDateSlot.getDate());
                rvDateList.smoothScrollToPosition(position + 1);

                // replaceItems resets the time selection to -1, so the following checkValidations
                // disables the confirm button until a new time is picked.
                timeSlotsAdapter.replaceItems(clickedDateSlot.getTimeslots());
                checkValidations();
            }
        });
        rvDateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDateList.setAdapter(dateListAdapter);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookingActivity.this, PaymentActivity.class);
                // The cart already carries the address id, date and hour, because the button can
                // only be enabled after checkValidations has written them.
                intent.putExtra("cart", cart);
                startActivityForResult(intent, Common.RequestCodes.SERVICE_BOOKING_CHAIN);
            }
        });
        // Fetching the default address runs asynchronously, so the totals below are shown before
        // any address arrives.
        getDefaultAddress();
        updateCartDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled address picker or payment flow leaves the current state as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Common.RequestCodes.SELECT_ADDRESS:
                Address address = (Address) data.getSerializableExtra("address");
                setAddress(address);
                break;
            // A successful payment chain hands its result data up to this screen's caller and
            // closes this screen, so the whole booking flow unwinds together.
            case Common.RequestCodes.SERVICE_BOOKING_CHAIN:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Verifies if all the fields are validated and sets go button enable/disable accordingly.
     */
    private void checkValidations() {
        // An address id of zero or less counts as no address. In any failing case the cart's date
        // and hour are not updated.
        if (cart.getAddressId() <= 0 || !timeSlotsAdapter.isTimeSlotSelected() || !dateListAdapter.isDateListItemSelected()) {
                btnConfirm.setEnabled(false);
            return;
        }
        // The cart receives the date and hour only once all three choices are valid, so the cart
        // never holds half a booking.
        cart.setSelectedDate(dateListAdapter.getSelectedDate());
        cart.setSelectedTimeHour(timeSlotsAdapter.getTimeAt(timeSlotsAdapter.getSelectedHourPosition()));
        btnConfirm.setEnabled(true);
    }

    /**
     * sets the given address as the selected one.
     * @param address Address to be set.
     */
    private void setAddress(Address address) {
        // The cart stores only the address id, while the full address object goes to the view for
        // display.
        cart.setAddressId(address.getId());
        avSelectedAddress.setAddress(address);
        btnChangeAddress.setText(R.string.change_billing_address);
        checkValidations();
    }

    /**
     * sets the current cart values to the views.
     */
    private void updateCartDetails() {
        String noteText;
        // Worked example with minimum 500 and charge 50: a subtotal of 300 shows the charged note
        // and a total of 350. A subtotal of 600 shows the discounted note and a total of 600.
        Double subTotal = cart.getTotalAmount();
        ServiceCategory serviceCategory = cart.getServiceCategory();
        Double totalAmount;
        // Condition if the total shopping less, then print additional charge.
        if (subTotal < serviceCategory.getMin_amount()) {
            noteText = getString(R.string.conv_note_charged, serviceCategory.getMin_amount(), serviceCategory.getConv_charge());
            totalAmount = subTotal + serviceCategory.getConv_charge();
        } else {
            // else print that it is discounted.
            noteText = getString(R.string.conv_note_discounted, serviceCategory.getConv_charge());
            totalAmount = subTotal;
        }
        tvCartTotal.setText(getString(R.string.rs_x_decimal, totalAmount));
        // The convenience charge is passed to the summary in both branches, even when it is not
        // added to the total.
        orderSummaryView.setValues(noteText, subTotal, serviceCategory.getConv_charge(), totalAmount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * gets the default address and sets it as the selected address.
     */
    private void getDefaultAddress() {
        Common.APICommon.getInstance().getDefaultAddress(new GlobalSettings(this).getApiToken())
                .enqueue(new RetrofitCallback<Address>(this) {
                    // Kept in a field so that onFinish can dismiss the dialog created in onStart.
                    private Dialog progressDialog;

                    @Override
                    public void onStart() {
                        progressDialog = Common.showProgressDialog(BookingActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponseSuccess(Response<Address> response) {
                        // A missing body or a non-positive id is treated as "no default address".
                        // setAddress is not reached, so the address stays unset and confirm stays
                        // disabled.
                        if (response.body() == null || response.body().getId() <= 0) {
                            return;
                        }
                        setAddress(response.body());
                    }

                    @Override
                    public void onResponseError(ApiError error, int errorCode) {
                        // The server refused the request. The dialog cannot be cancelled, and its
                        // only button closes the booking screen.
                        new AlertDialog.Builder(BookingActivity.this)
                                .setMessage(error.getMessage())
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
                    public void onError(ApiError error) {
                        // Retry calls getDefaultAddress again, which issues a new request with a
                        // new callback and a new progress dialog. Cancel closes the screen.
                        new AlertDialog.Builder(BookingActivity.this)
                                .setMessage(error.getMessage())
                                .setCancelable(false)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getDefaultAddress();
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
                });
    }

    /**
     * Keeps no list of its own and reads cart.getServiceItems() on every call, so cart edits must
     * be followed by a matching notify call.
     */
    private class ReviewItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapterVH> {
        @Override
        public OrderItemsAdapterVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_service_item_review, parent, false);
            return new OrderItemsAdapterVH(view, new OrderItemsAdapterVH.MyValueChanged() {
                @Override
                public void onValueChanged(final OrderItemsAdapterVH holder, int newVal) {
                    // The item is looked up by the holder's current adapter position rather than
                    // the bound position, so it stays correct after earlier rows are removed.
                    ServiceItem serviceItem = cart.getServiceItems().get(holder.getAdapterPosition());
                    serviceItem.setCartQuantity(newVal);
                    // update UI
                    holder.tvCount.setText(getString(R.string.mul_x_units, newVal, (newVal == 1 ?
                            serviceItem.getUnit().getSingular() : serviceItem.getUnit().getPlural()).toLowerCase()));
                    holder.tvItemTotal.setText(getString(R.string.rs_x, serviceItem.getPrice() * newVal));
                    updateCartDetails();
                }
            }, new OrderItemsAdapterVH.ItemRemovedListener() {
                @Override
                public void onItemRemoved(final int position) {
                    // The position is captured when the remove button is tapped and used only
                    // after the user confirms.
                    new AlertDialog.Builder(BookingActivity.this)
                            .setMessage(R.string.review_item_remove_alert)
                            .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    cart.remove(cart.getServiceItems().get(position));
                                    // Removing the last item closes the screen instead of showing
                                    // an empty review list. updateCartDetails still runs
                                    // afterwards in both cases.
                                    if (cart.getServiceItems().size() < 1) {
                                        finish();
                                    } else {
                                        notifyItemRemoved(position);
                                    }
                                    updateCartDetails();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            });
        }

        @Override
        public void onBindViewHolder(OrderItemsAdapterVH holder, int position) {
            ServiceItem serviceItem = cart.getServiceItems().get(position);

            // setting maximum limit.
            holder.hnpCount.setMaxLimit(serviceItem.getMax_order());

            // setting selected quantity
            holder.hnpCount.setSelectedNumber(serviceItem.getCartQuantity());
            holder.tvItemName.setText(serviceItem.getName());
            holder.tvPrice.setText(getString(R.string.rs_x, serviceItem.getPrice()));
            holder.tvUnitName.setText(getString(R.string._per_x, serviceItem.getUnit().getSingular().toLowerCase()));
            // A description that is null or only whitespace hides the view. The else branch shows
            // it again, because recycled holders may have been hidden earlier.
            if (serviceItem.getDescription() == null || serviceItem.getDescription().trim().isEmpty()) {
                holder.tvDescription.setVisibility(View.GONE);
            } else {
                holder.tvDescription.setText(serviceItem.getDescription());
                holder.tvDescription.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return cart.getServiceItems().size();
        }
    }

    /**
     * Relays number-picker changes and remove-button clicks to the callbacks supplied by
     * ReviewItemsAdapter, passing itself or its adapter position so the adapter can find the cart
     * item.
     */
    private static class OrderItemsAdapterVH extends RecyclerView.ViewHolder implements View.OnClickListener,
            HorizontalNumberPicker.OnValueChangeListener {

        @SuppressWarnings("SameParameterValue")
        public interface MyValueChanged {
            void onValueChanged(OrderItemsAdapterVH holder, int newVal);
        }

        private MyValueChanged myValueChanged;

        public interface ItemRemovedListener {
            void onItemRemoved(int position);
        }

        private final ItemRemovedListener itemRemovedListener;

        public TextView tvItemName, tvPrice, tvDescription;
        public HorizontalNumberPicker hnpCount;
        public TextView tvItemTotal, tvCount, tvUnitName;
        public Button btnRemoveItem;

        public OrderItemsAdapterVH(View view, MyValueChanged myValueChanged, ItemRemovedListener itemRemovedListener) {
            super(view);
            this.myValueChanged = myValueChanged;
            this.itemRemovedListener = itemRemovedListener;
            tvItemName = view.findViewById(R.id.tv_item_name);
            tvPrice = view.findViewById(R.id.tv_price);
            tvDescription = view.findViewById(R.id.tv_description);
            hnpCount = view.findViewById(R.id.hnp_count);
            tvItemTotal = view.findViewById(R.id.tv_item_total);
            tvCount = view.findViewById(R.id.tv_count);
            tvUnitName = view.findViewById(R.id.tv_unit_name);
            btnRemoveItem = view.findViewById(R.id.btn_remove_item);

            // The holder itself is the listener for both the picker and the remove button. onClick
            // checks the view id to pick the action.
            hnpCount.setOnValueChangeListener(this);
            btnRemoveItem.setOnClickListener(this);
        }

        @Override
        public void onValueChanged(int newVal) {
            myValueChanged.onValueChanged(this, newVal);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_remove_item) {
                itemRemovedListener.onItemRemoved(getAdapterPosition());
            }
        }
    }

    /**
     * Shows one hour range per hour value of the selected date and tracks which position is
     * selected.
     */
    private static class TimeSlotsAdapter extends RecyclerView.Adapter<RVTimeSlotsVH> {

        private Context mContext;
        private RVTimeSlotsVH.OnTimeSlotClickListener mOnTimeSlotClickListener;

        /**
         * Parses an hour number in 24-hour form, which targetTimeFormat then renders as a 12-hour
         * time with a marker.
         */
        private SimpleDateFormat sourceTimeFormat = new SimpleDateFormat("H", Locale.getDefault());
        private SimpleDateFormat targetTimeFormat = new SimpleDateFormat("h a", Locale.getDefault());
        /**
         * -1 means no slot is selected. isTimeSlotSelected and checkValidations depend on this
         * value.
         */
        private int mSelectedHourPosition = -1;
        /**
         * Starts empty, so the list shows nothing until a date is chosen.
         */
        private ArrayList<Integer> mTimeList = new ArrayList<>();

        public TimeSlotsAdapter(Context context, RVTimeSlotsVH.OnTimeSlotClickListener onTimeSlotClickListener) {
            this.mContext = context;
            this.mOnTimeSlotClickListener = onTimeSlotClickListener;
        }

        public void replaceItems(ArrayList<Integer> items) {
            // Keeps the given list reference, and clears the selection because positions from the
            // previous date no longer apply.
            this.mTimeList = items;
            this.mSelectedHourPosition = -1;
            notifyDataSetChanged();
        }

        public int getTimeAt(int position) {
            // A negative position, such as the -1 meaning "none", yields -1 instead of indexing
            // the list.
            if (position >= 0) {
                return mTimeList.get(position);
            }
            return -1;
        }

        public int getSelectedHourPosition() {
            return this.mSelectedHourPosition;
        }

        public void setSelectedHourPosition(int selectedHourPosition) {
            this.mSelectedHourPosition = selectedHourPosition;
        }

        @Override
        public RVTimeSlotsVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.item_textview, parent, false);
            return new RVTimeSlotsVH(view, mOnTimeSlotClickListener);
        }

        @Override
        public void onBindViewHolder(RVTimeSlotsVH holder, int position) {
            int hour = getTimeAt(position);
            // The highlight compares hour values rather than positions, so any position whose hour
            // equals the selected hour is drawn as selected.
            if (getSelectedHourPosition() >= 0 && hour == getTimeAt(getSelectedHourPosition())) {
                holder.itemView.setBackgroundResource(R.drawable.roundedcorners_primary_filled);
                holder.tvText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.roundedcorners_primary);
                holder.tvText.setTextColor(ContextCompat.getColor(mContext, R.color.defaultTextColor));
            }
            holder.tvText.setText(getFormattedTime(hour));
        }

        private String getFormattedTime(int hour) {
            try {
                // Example: hour 14 becomes "2 PM - 3 PM" in an English locale. Both ends go
                // through the same parse and format pair.
                return this.targetTimeFormat.format(this.sourceTimeFormat.parse(String.valueOf(hour))) + " - " +
                        this.targetTimeFormat.format(this.sourceTimeFormat.parse(String.valueOf(hour + 1)));
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the item's text is set to null.
                return null;
            }
        }

        @Override
        public int getItemCount() {
            return mTimeList.size();
        }

        public boolean isTimeSlotSelected() {
            return mSelectedHourPosition >= 0;
        }
    }

    private static class RVTimeSlotsVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public interface OnTimeSlotClickListener {
            void onTimeSlotClick(int position);
        }

        private final OnTimeSlotClickListener onTimeSlotClickListener;

        public TextView tvText;

        public RVTimeSlotsVH(View view, OnTimeSlotClickListener onTimeSlotClickListener) {
            super(view);
            this.onTimeSlotClickListener = onTimeSlotClickListener;
            this.tvText = view.findViewById(R.id.tv_sample_name);
            // The whole item view is clickable, and each click reports the holder's current
            // adapter position to the listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            this.onTimeSlotClickListener.onTimeSlotClick(getAdapterPosition());
        }
    }
}
