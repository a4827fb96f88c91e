/*
 * Binds each CouponsModel into a coupons_item row, inflating only when the ListView has no row to
 * recycle, and fills the code and description on every bind.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.Model.CouponsModel;
import com.garnozo.com.R;

import java.util.ArrayList;

/**
 * The coupons tab's rows: code and description, as CouponAdapter shows them. A tab has no payment
 * to apply a coupon to, so the row's apply label is hidden.
 */
public class TabCouponAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; position indexes it directly in getItem and getView.
     */
    private ArrayList<CouponsModel> items;
    Activity activity;
    String title;

    public TabCouponAdapter(Activity activity, Context context, ArrayList<CouponsModel> items, String title) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupons_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.couponcode)).setText(items.get(position).getCode());
        ((TextView) view.findViewById(R.id.details)).setText(items.get(position).getDescription());
        // Set on every bind, not only on inflation, so a recycled row never shows the apply view,
        // whatever its layout declares.
        view.findViewById(R.id.apply).setVisibility(View.GONE);
        return view;
    }
}
