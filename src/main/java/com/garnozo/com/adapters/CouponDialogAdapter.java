/*
 * Lists coupons, one row per CouponsModel with its code, its description and an Apply button.
 * Applying a coupon works out the discounted fee from PaymentPage.doc_fees. It then writes the
 * total, the payable amount string, the code, the discount label and the applied state straight
 * into PaymentPage's static fields and views, and dismisses PaymentPage.dialogSheet. PaymentPage
 * must therefore have those static views and the sheet assigned before any row is clicked.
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

public class CouponDialogAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<CouponsModel> items;
    public static int coupontype;
    Activity activity;
    public static String mycode;
    public static int paidamt;

    public CouponDialogAdapter(Activity activity, Context context, ArrayList<CouponsModel> items){


        this.context = context;
        this.items = items;
        this.activity=activity;
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // Rows are recycled: a layout is inflated only when no old view is offered, and every
        // field is rebound below so a reused row never keeps the previous coupon.
        if(convertView==null){
            LayoutInflater inflater=LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.coupons_item, parent, false);
        }

        TextView couponcode=convertView.findViewById(R.id.couponcode);
        final TextView details=convertView.findViewById(R.id.details);
        TextView apply=convertView.findViewById(R.id.apply);

        // The listener captures this bind's position, so on click it reads whichever coupon sits
        // at that index in items.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // type "1" is a flat amount, anything else is a percentage of the fee
                if (items.get(position).getType().equalsIgnoreCase("1")){

                    // A flat coupon subtracts its amount directly, e.g. fees 500 and amt 50 give a
                    // total of 450; amt must parse as an int, or Integer.parseInt throws
                    // NumberFormatException, which nothing here catches.
                    int amount= Integer.parseInt(items.get(position).getAmt());
                    int total=PaymentPage.doc_fees-amount;
                    PaymentPage.copounamt.setText("Rs. "+items.get(position).getAmt());
                    PaymentPage.totalpayamt=String.valueOf(total);
                    PaymentPage.total.setText("Rs. "+total);
                    PaymentPage.codefinal.setText(items.get(position).getCode());
                    PaymentPage.copounamt.setText("Rs. "+items.get(position).getAmt());

                    PaymentPage.totalpayamt=String.valueOf(total);
                    PaymentPage.couponicon.setImageResource(R.drawable.ic_delete);
                    PaymentPage.applied.setText("Coupon Applied");
                    Toast.makeText(context,"Coupon Applied",Toast.LENGTH_SHORT).show();
                    PaymentPage.dialogSheet.dismiss();
                }
                else  {
                    int amount= Integer.parseInt(items.get(position).getAmt());
                    // Multiplying before dividing keeps integer precision: fees 500 at 10 gives
                    // 5000/100 = 50 off and a total of 450, while fees 499 at 15 gives 7485/100,
                    // truncated to 74.
                    int discount=PaymentPage.doc_fees*amount/100;
                    int total=PaymentPage.doc_fees-discount;
                    PaymentPage.totalpayamt=String.valueOf(total);
                    PaymentPage.total.setText(""+total);
                    PaymentPage.codefinal.setText(items.get(position).getCode());
                    // The label shows the computed rupee discount, not the percentage stored on
                    // the coupon.
                    PaymentPage.copounamt.setText("Rs. "+discount);
                    PaymentPage.totalpayamt=String.valueOf(total);
                    Toast.makeText(context,"Coupon Applied",Toast.LENGTH_SHORT).show();
                    PaymentPage.couponicon.setImageResource(R.drawable.ic_delete);
                    PaymentPage.applied.setText("Coupon Applied");
                    PaymentPage.dialogSheet.dismiss();
                }

            }
        });




        details.setText(items.get(position).getDescription());
        couponcode.setText(items.get(position).getCode());
        return convertView;
    }


}
