/*
 * Lists coupons and applies the chosen one to a payment amount held in PaymentPage's static
 * fields. Tapping a row's apply view computes a new total from PaymentPage.doc_fees and the coupon
 * amount, writes it to PaymentPage's total text and totalpayamt, and marks the coupon as applied.
 * It then dismisses PaymentPage.dialogSheet and finishes the activity passed in.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garnozo.com.Model.CouponsModel;
import com.garnozo.com.R;
import com.garnozo.com.activities.PaymentPage;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CouponsModel> items;
    Activity activity;
    String title;
    public static String mycode;
    public static int coupontype;
    public static int paidamt;
    public CouponAdapter(Activity activity, Context context, ArrayList<CouponsModel> items,  String title) {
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
        return position;
    }

    /**
     * Recycled rows still have their views looked up on each call, and a new click listener
     * replaces the old one so it always uses this call's position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupons_item, parent, false);
        }

        TextView codeView = view.findViewById(R.id.couponcode);
        TextView descriptionView = view.findViewById(R.id.details);
        TextView applyView = view.findViewById(R.id.apply);

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the type equals "1", ignoring case, the amount is subtracted directly:
                // doc_fees 500 with amount "100" gives a total of 400. getAmt must parse as an
                // int, or parseInt throws.
                if (items.get(position).getType().equalsIgnoreCase("1")) {
                    int total = PaymentPage.doc_fees - Integer.parseInt(items.get(position).getAmt());
                    PaymentPage.copounamt.setText("Rs. " + items.get(position).getAmt());
                    PaymentPage.totalpayamt = String.valueOf(total);
                    PaymentPage.total.setText("Rs. " + total);
                    PaymentPage.codefinal.setText(items.get(position).getCode());
                    PaymentPage.copounamt.setText("Rs. " + items.get(position).getAmt());
                    PaymentPage.totalpayamt = String.valueOf(total);
                    PaymentPage.couponicon.setImageResource(R.drawable.ic_delete);
                    PaymentPage.applied.setText("Coupon Applied");
                    Toast.makeText(context, "Coupon Applied", Toast.LENGTH_SHORT).show();
                    PaymentPage.dialogSheet.dismiss();
                } else {
                    // Any other type is a percentage of doc_fees using integer division: doc_fees
                    // 500 with amount "10" gives a discount of 50 and a total of 450, while
                    // doc_fees 333 gives 3330 / 100 = 33.
                    int discount = PaymentPage.doc_fees * Integer.parseInt(items.get(position).getAmt()) / 100;
                    int total = PaymentPage.doc_fees - discount;
                    PaymentPage.totalpayamt = String.valueOf(total);
                    PaymentPage.total.setText(total + "");
                    PaymentPage.codefinal.setText(items.get(position).getCode());
                    PaymentPage.copounamt.setText("Rs. " + discount);
                    PaymentPage.totalpayamt = String.valueOf(total);
                    Toast.makeText(context, "Coupon Applied", Toast.LENGTH_SHORT).show();
                    PaymentPage.couponicon.setImageResource(R.drawable.ic_delete);
                    PaymentPage.applied.setText("Coupon Applied");
                    PaymentPage.dialogSheet.dismiss();
                }
                // Both coupon types reach this line, so the activity passed in is finished only
                // after PaymentPage has been updated.
                activity.finish();

            }
        });


        descriptionView.setText(items.get(position).getDescription());
        codeView.setText(items.get(position).getCode());
        return view;
    }
}
