/*
 * Shows a service's items as a list of rows, each with a checkbox and a quantity picker, and
 * passes every selection or quantity change to the hosting activity. onViewCreated takes the items
 * from the "service" argument, or an empty list, and reads the cart from the host when the host is
 * a TabbedServiceDetailActivity. A row holder listens to its own checkbox and picker and forwards
 * events to two callbacks made by the adapter. These callbacks find the item through the holder's
 * position, which getView rewrites on every bind, so a recycled row acts on the item it now shows.
 * Quantities are stored on the ServiceItem objects themselves through setCartQuantity.
 */
package com.garnozo.com.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.activities.TabbedServiceDetailActivity;
import com.garnozo.com.customobjects.HorizontalNumberPicker;
import com.garnozo.com.gsonobjects.Cart;
import com.garnozo.com.gsonobjects.Service;
import com.garnozo.com.gsonobjects.ServiceItem;

import java.util.ArrayList;

public class ServiceItemsFragment extends Fragment {
    private static final String TAG = ServiceItemsFragment.class.getCanonicalName();
    private ArrayList<ServiceItem> serviceItems;

    /**
     * Stays null when the host is another activity; getView then starts every row unchecked.
     */
    private Cart cart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_items, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A host of another type makes the cast throw, which is caught, so cart stays null.
        try {
            TabbedServiceDetailActivity activity = (TabbedServiceDetailActivity) getActivity();
            cart = activity.getCart();
        } catch (ClassCastException e) {
        }

        Bundle arguments = getArguments();
        Service service = (Service) arguments.getSerializable("service");

        // With no "service" argument the list is empty and the adapter shows no rows.
        if (service != null) {
            serviceItems = service.getService_items();
        } else serviceItems = new ArrayList<>();

        ListView lvServiceItems = view.findViewById(R.id.lv_service_items);
        lvServiceItems.setAdapter(new ServiceItemsAdapter());
    }

    /**
     * Host notifications are dropped silently when the host is not a TabbedServiceDetailActivity,
     * matching how the cart is read.
     */
    private void serviceSelectionChanged(ServiceItem serviceItem, boolean isChecked) {
        try {
            TabbedServiceDetailActivity activity = (TabbedServiceDetailActivity) getActivity();
            activity.onServiceSelectionChanged(serviceItem, isChecked);
        } catch (ClassCastException e) {
        }
    }

    private class ServiceItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceItems.size();
        }

        @Override
        public ServiceItem getItem(int position) {
            return serviceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItemsAdapterVH vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_item, parent, false);
                // The callbacks are created once per inflated row and kept with it, so they must
                // not capture position; they read vh.getAdapterPosition() on each event instead.
                vh = new ServiceItemsAdapterVH(convertView, new ServiceItemsAdapterVH.MyCheckedChanged() {
                    @Override
                    public void onCheckedChanged(ServiceItemsAdapterVH vh, boolean isChecked) {
                        if (isChecked) {
                            vh.hnpCount.setVisibility(View.VISIBLE);
                            vh.llItemPriceWrap.setVisibility(View.VISIBLE);
                        } else {
                            vh.hnpCount.setVisibility(View.GONE);
                            vh.llItemPriceWrap.setVisibility(View.GONE);
                        }

                        // Example of the two texts below: quantity 1 uses the unit's singular form
                        // and 3 the plural, both lowercased; a price of 50 with quantity 3 gives a
                        // total of 150, formatted through rs_x.
                        ServiceItem serviceItem = serviceItems.get(vh.getAdapterPosition());
                        vh.tvCount.setText(getString(R.string.mul_x_units, serviceItem.getCartQuantity(),
                                (serviceItem.getCartQuantity() == 1 ? serviceItem.getUnit().getSingular() : serviceItem.getUnit().getPlural()).toLowerCase()));
                        vh.tvItemTotal.setText(getString(R.string.rs_x, serviceItem.getPrice() * serviceItem.getCartQuantity()));

                        // Called on checking and on unchecking, so the host learns of both
                        // additions and removals.
                        serviceSelectionChanged(serviceItem, isChecked);
                    }
                }, new ServiceItemsAdapterVH.MyValueChanged() {

                    @Override
                    public void onValueChanged(ServiceItemsAdapterVH vh, int count) {
                        // The new count is written onto the shared item before the texts are
                        // built, so a later bind shows it.
                        ServiceItem serviceItem = serviceItems.get(vh.getAdapterPosition());
                        serviceItem.setCartQuantity(count);

                        vh.tvCount.setText(getString(R.string.mul_x_units, count,
                                (count == 1 ? serviceItem.getUnit().getSingular() : serviceItem.getUnit().getPlural()).toLowerCase()));
                        vh.tvItemTotal.setText(getString(R.string.rs_x, serviceItem.getPrice() * count));
                        // The host is notified even while the row is unchecked and passes on the
                        // current checkbox state.
                        serviceSelectionChanged(serviceItem, vh.cbItemName.isChecked());
                    }
                });
                convertView.setTag(vh);
            } else {
                vh = (ServiceItemsAdapterVH) convertView.getTag();
            }
            // Set before setChecked below: when the checked state changes, CompoundButton calls
            // the listener, which reads this position, so the callback then refreshes and reports
            // the right item.
            vh.position = position;
            vh.hnpCount.setMaxLimit(serviceItems.get(position).getMax_order());
            // Checked means the host's cart already contains an equal item; contains relies on
            // ServiceItem equality. Another host has no cart, so nothing starts checked.
            vh.cbItemName.setChecked(cart != null && cart.getServiceItems().contains(serviceItems.get(position)));
            vh.hnpCount.setSelectedNumber(serviceItems.get(position).getCartQuantity());
            vh.cbItemName.setText(serviceItems.get(position).getName());
            vh.tvPrice.setText(getString(R.string.rs_x, serviceItems.get(position).getPrice()));
            vh.tvUnitName.setText(getString(R.string._per_x, serviceItems.get(position).getUnit().getSingular().toLowerCase()));
            // A description that is null or only whitespace, such as "  ", hides the view, so a
            // recycled row never shows stale text.
            if (serviceItems.get(position).getDescription() != null && !serviceItems.get(position).getDescription().trim().isEmpty()) {
                vh.tvDescription.setText(serviceItems.get(position).getDescription());
                vh.tvDescription.setVisibility(View.VISIBLE);
            } else {
                vh.tvDescription.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; all fragment work happens in the callbacks
     * the adapter passes in.
     */
    private static class ServiceItemsAdapterVH implements CompoundButton.OnCheckedChangeListener, HorizontalNumberPicker.OnValueChangeListener {

        public interface MyCheckedChanged {
            void onCheckedChanged(ServiceItemsAdapterVH vh, boolean isChecked);
        }

        public interface MyValueChanged {
            void onValueChanged(ServiceItemsAdapterVH vh, int count);
        }

        /**
         * Written by getView on each bind and returned by getAdapterPosition.
         */
        public int position;

        public CheckBox cbItemName;
        public TextView tvPrice;
        public TextView tvUnitName;
        public TextView tvDescription;
        public TextView tvItemTotal;
        public LinearLayout llItemPriceWrap;
        public HorizontalNumberPicker hnpCount;
        public TextView tvCount;

        private MyCheckedChanged myCheckedChanged;
        private MyValueChanged myValueChanged;

        public ServiceItemsAdapterVH(View root, MyCheckedChanged myCheckedChanged, MyValueChanged myValueChanged) {
            this.myCheckedChanged = myCheckedChanged;
            this.myValueChanged = myValueChanged;
            cbItemName = root.findViewById(R.id.tv_item_name);
            tvPrice = root.findViewById(R.id.tv_price);
            tvDescription = root.findViewById(R.id.tv_description);
            hnpCount = root.findViewById(R.id.hnp_count);
            tvItemTotal = root.findViewById(R.id.tv_item_total);
            tvCount = root.findViewById(R.id.tv_count);
            llItemPriceWrap = root.findViewById(R.id.ll_item_price_wrap);
            tvUnitName = root.findViewById(R.id.tv_unit_name);
            // Registered once, when the row is inflated; later binds change only the data, not the
            // listeners.
            cbItemName.setOnCheckedChangeListener(this);
            hnpCount.setOnValueChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            myCheckedChanged.onCheckedChanged(this, isChecked);
        }

        @Override
        public void onValueChanged(int value) {
            myValueChanged.onValueChanged(this, value);
        }

        public int getAdapterPosition() {
            return position;
        }
    }
}
