/*
 * Shows one service, picked by index from SubCategoriesActivity.services, with its banner image,
 * title and HTML description, and lets the user pick service items into a Cart.
 * ServiceItemsAdapter builds a row per service item. Each row's holder forwards checkbox and
 * number-picker events to callbacks that update the row text and then call
 * onServiceSelectionChanged. That method changes the cart and refreshes the total and the continue
 * button through updateCartAndButton. itemCount, fixed in onCreate, decides whether the cart
 * layout or the plain description layout is shown.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.HorizontalNumberPicker;
import com.garnozo.com.gsonobjects.Cart;
import com.garnozo.com.gsonobjects.Service;
import com.garnozo.com.gsonobjects.ServiceItem;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.interfaces.OnServiceSelectionChangedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailActivity extends Activity implements OnServiceSelectionChangedListener {

    /**
     * Intent extra key holding the index into SubCategoriesActivity.services; onCreate falls back
     * to index 0 when the extra is absent.
     */
    public static final String EXTRA_PARAM_ID = "place_id";
    /**
     * Service detail object
     */
    private Service mService;

    /**
     * Detail TextViews
     */
    private TextView mTitle;
    private TextView mDescription;
    private ImageView mImageView;
    private static final String TAG  = DetailActivity.class.getCanonicalName();

    private Button btnContinue;
    private TextView tvCartTotal;
    RelativeLayout serviceItemSegment;
    private ArrayList<ServiceItem> serviceItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // The service comes from the shared static list, not from the intent itself. That list
        // must already hold an entry at the passed index when this activity starts.
        mService = SubCategoriesActivity.services.get(getIntent().getIntExtra(EXTRA_PARAM_ID, 0));
        // Counted once here, so later changes to the item list do not update itemCount, although
        // the adapter reads the list size on every call.
        itemCount = mService.getService_items().size();
        mImageView = findViewById(R.id.placeImage);
        mTitle = findViewById(R.id.tvSubCategoryName);
        mDescription = findViewById(R.id.tv_service_description);
        buttonColor = getResources().getColor(R.color.newButtonColor);
        serviceItemSegment = findViewById(R.id.service_item_segment);

        // Must run after the title, description and image views above are found, because it writes
        // into all three.
        showBannerImage();

        SwitchCompat detailSwitch = findViewById(R.id.detailsSwitch);
        // The switch toggles the description's visibility through setDescriptionVisible.
        detailSwitch.setOnCheckedChangeListener(onCheckedChanged());

        btnContinue = findViewById(R.id.btn_diagnostic_booking);
        tvCartTotal = findViewById(R.id.tv_cart_total);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does not start a booking; it only shows a notice. The login case in
                // onActivityResult repeats this same click.
                Toast.makeText(getApplicationContext(), "New Cart feature will be launched soon !", Toast.LENGTH_SHORT).show();
            }
        });

        ListView serviceItemList = findViewById(R.id.lv_service_items);
        // The adapter reads mService directly, so mService must be set before any row is drawn.
        serviceItemList.setAdapter(new ServiceItemsAdapter());

        // If there are service items, then show the cart
        if (itemCount > 0) {
            mDescription.setVisibility(View.GONE);
            tvCartTotal.setVisibility(View.VISIBLE);
            // With items, the button wraps its content so it can sit beside the cart total;
            // without items it spans the full width.
            btnContinue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else {
            // else show the description
            serviceItemSegment.setVisibility(View.GONE);
            mDescription.setVisibility(View.VISIBLE);
            tvCartTotal.setVisibility(View.GONE);
            btnContinue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only events from the details switch reach setDescriptionVisible, because the listener checks
     * the button's id.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChanged() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int id = compoundButton.getId();
                if (id == R.id.detailsSwitch) {
                    setDescriptionVisible(isChecked);
                }
            }
        };
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden description gives up its space in the layout.
     */
    private void setDescriptionVisible(boolean visible) {
        if (visible) {
            mDescription.setVisibility(View.VISIBLE);
        }
        else {
            mDescription.setVisibility(View.GONE);
        }
    }

    int buttonColor;
    /**
     * Number of service items when the activity was created; a positive value means the cart
     * layout is in use.
     */
    int itemCount;
    /**
     * Holds the selected service items for this activity instance and is changed only in
     * onServiceSelectionChanged.
     */
    private Cart cart = new Cart();
    /**
     * Show Banner Image
     */
    private void showBannerImage() {
        mTitle.setText(mService.getName());
        mDescription.setText(Html.fromHtml(mService.getDescription()));
        Picasso.with(this).load(mService.getImage())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(mImageView);
    }

    /**
     * Entry point used by the row callbacks to reach onServiceSelectionChanged.
     */
    private void serviceSelectionChanged(ServiceItem serviceItem, boolean isSelected) {
        try {
            onServiceSelectionChanged(serviceItem, isSelected);
        }
        catch (ClassCastException e) {
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case Common.RequestCodes.SERVICE_BOOKING_CHAIN:
                // Passes the booking result up to the activity that started this one and closes
                // this screen, so a finished booking also leaves this page.
                setResult(RESULT_OK, data);
                finish();
                break;
            case Common.RequestCodes.LOGIN_STATUS_CHANGE:
                // After a login change, the continue action runs again as if the user had pressed
                // it.
                btnContinue.performClick();
                break;
        }
    }

    /**
     * Example: with items and a cart total of 250.0, the formatted total is shown and the button
     * is enabled. A total of 0 shows the empty-cart text and disables it. Without items, the
     * button is enabled.
     */
    private void updateCartAndButton() {

        // with no service items the button is always enabled
        if (itemCount > 0) {

            // get the updated cart total. if zero, disable the book button. also set text.
            Double cartSum = cart.getTotalAmount();
            if (cartSum > 0) {
                tvCartTotal.setText(getString(R.string.rs_x_decimal, cartSum));
                btnContinue.setEnabled(true);
            }
            else {
                tvCartTotal.setText(R.string.cart_empty_text);
                btnContinue.setEnabled(false);
            }
        }
        else {
            btnContinue.setEnabled(true);
        }
    }

    @Override
    public void onServiceSelectionChanged(ServiceItem serviceItem, boolean isSelected) {
        if (isSelected) {
            cart.addOrReplace(serviceItem);
        }
        else {
            cart.remove(serviceItem);
        }

        updateCartAndButton();
    }

    /**
     * Reads mService's item list on every call rather than a copy, so getCount, getItem and
     * getView follow that list as it stands.
     */
    private class ServiceItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mService.getService_items().size();
        }

        @Override
        public ServiceItem getItem(int position) {
            return mService.getService_items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ServiceItemsAdapterVH vh;

            // setup the view holder pattern
            if (convertView == null) {
                convertView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.item_service_item, parent, false);
                // The callbacks are made once per inflated row. They find their item through
                // vh.getAdapterPosition(), so a recycled row acts on whatever item it was last
                // bound to.
                vh = new ServiceItemsAdapterVH(convertView, new ServiceItemsAdapterVH.MyCheckedChanged() {
                    @Override
                    public void onCheckedChanged(ServiceItemsAdapterVH vh, boolean isChecked) {
                        if (isChecked) {    // only if the item is checked, show the number picker
                            vh.hnpCount.setVisibility(View.VISIBLE);
                            vh.llItemPriceWrap.setVisibility(View.VISIBLE);
                        }
                        else {              // else hide the number picker
                            vh.hnpCount.setVisibility(View.GONE);
                            vh.llItemPriceWrap.setVisibility(View.GONE);
                        }

                        ServiceItem serviceItem = mService.getService_items().get(vh.getAdapterPosition());

                        // A quantity of 1 takes the unit's singular name and any other quantity
                        // the plural, both lowercased. The item total is price times quantity,
                        // e.g. 150 × 2 = 300.
                        vh.tvCount.setText(getString(R.string.mul_x_units, serviceItem.getCartQuantity(), ((serviceItem.getCartQuantity() == 1) ? serviceItem.getUnit().getSingular() : serviceItem.getUnit().getPlural()).toLowerCase()));
                        vh.tvItemTotal.setText(getString(R.string.rs_x, serviceItem.getPrice() * serviceItem.getCartQuantity()));
                        serviceSelectionChanged(serviceItem, isChecked);
                    }
                }, new ServiceItemsAdapterVH.MyValueChanged() {
                    @Override
                    public void onValueChanged(ServiceItemsAdapterVH vh, int value) {

                        ServiceItem serviceItem = mService.getService_items().get(vh.getAdapterPosition());

                        // The new quantity is stored on the item itself, so later bindings and the
                        // cart see it.
                        serviceItem.setCartQuantity(value);
                        vh.tvCount.setText(getString(R.string.mul_x_units, value, (value == 1 ? serviceItem.getUnit().getSingular() : serviceItem.getUnit().getPlural()).toLowerCase()));
                        vh.tvItemTotal.setText(getString(R.string.rs_x, serviceItem.getPrice() * value));
                        // Re-reports with the current checkbox state. A checked row sends its item
                        // to the cart again with the new quantity, and an unchecked row is removed
                        // again. Either way the total is refreshed.
                        serviceSelectionChanged(serviceItem, vh.cbItemName.isChecked());
                    }
                });
                // The holder is kept on the view so a recycled row reuses its views and callbacks.
                convertView.setTag(vh);
            }
            else {
                vh = (ServiceItemsAdapterVH) convertView.getTag();
            }

            // store position in vh
            vh.position = position;
            // a recycled row takes this item's state, as in ServiceItemsFragment
            vh.cbItemName.setChecked(cart.getServiceItems().contains(mService.getService_items().get(position)));

            // set the vh's values
            vh.hnpCount.setMaxLimit(mService.getService_items().get(position).getMax_order());
            // The picker is capped at the item's maximum order and starts at its current cart
            // quantity.
            vh.hnpCount.setSelectedNumber(mService.getService_items().get(position).getCartQuantity());
            vh.cbItemName.setText(mService.getService_items().get(position).getName());
            vh.tvPrice.setText(getString(R.string.rs_x, mService.getService_items().get(position).getPrice()));
            // The per-unit label always uses the singular unit name.
            vh.tvUnitName.setText(getString(R.string._per_x, mService.getService_items().get(position).getUnit().getSingular().toLowerCase()));

            // Show description if it exists. else hide the TextView
            if (mService.getService_items().get(position).getDescription() != null && !mService.getService_items().get(position).getDescription().trim().isEmpty()) {
                vh.tvDescription.setText(mService.getService_items().get(position).getDescription());
                vh.tvDescription.setVisibility(View.VISIBLE);
            }
            else {
                vh.tvDescription.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's views and its bound position. It listens to its own checkbox and number picker
     * and forwards each event, with itself, to the two callbacks given by the adapter.
     */
    private static class ServiceItemsAdapterVH implements CompoundButton.OnCheckedChangeListener, HorizontalNumberPicker.OnValueChangeListener {
        public interface MyCheckedChanged {
            void onCheckedChanged(ServiceItemsAdapterVH vh, boolean isChecked);
        }

        public interface MyValueChanged {
            void onValueChanged(ServiceItemsAdapterVH vh, int value);
        }

        public CheckBox cbItemName;
        public HorizontalNumberPicker hnpCount;
        public TextView tvPrice;
        public TextView tvDescription;
        public LinearLayout llItemPriceWrap;
        public TextView tvCount;
        public TextView tvItemTotal;
        public TextView tvUnitName;

        private MyCheckedChanged myCheckedChanged;
        private MyValueChanged myValueChanged;

        public ServiceItemsAdapterVH(View v, MyCheckedChanged checkedChanged, MyValueChanged valueChanged) {
            myCheckedChanged = checkedChanged;
            myValueChanged = valueChanged;

            cbItemName = v.findViewById(R.id.tv_item_name);
            tvPrice = v.findViewById(R.id.tv_price);
            tvDescription = v.findViewById(R.id.tv_description);
            hnpCount = v.findViewById(R.id.hnp_count);
            tvItemTotal =v.findViewById(R.id.tv_item_total);
            tvCount = v.findViewById(R.id.tv_count);
            llItemPriceWrap = v.findViewById(R.id.ll_item_price_wrap);
            tvUnitName = v.findViewById(R.id.tv_unit_name);

            // Listeners are set here, so events fire from the first binding on, including the
            // setChecked call made in getView.
            cbItemName.setOnCheckedChangeListener(this);
            hnpCount.setOnValueChangeListener(this);
        }

        public int getAdapterPosition() {
            return position;
        }
        /**
         * Written by getView on each binding and read by the row callbacks through
         * getAdapterPosition.
         */
        public int position;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            myCheckedChanged.onCheckedChanged(this, isChecked);
        }

        @Override
        public void onValueChanged(int value) {
            myValueChanged.onValueChanged(this, value);
        }
    }
}
