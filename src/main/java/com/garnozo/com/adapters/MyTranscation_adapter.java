/*
 * Lists MyTranscationModel entries as rows showing a booking id, a date and the amount as a debit.
 * Binding only sets text; the rows have no click handling.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.Model.MyTranscationModel;
import com.garnozo.com.R;

import java.util.ArrayList;

public class MyTranscation_adapter extends RecyclerView.Adapter<MyTranscation_adapter.viewholder> {


    Context context;
    Activity activity;
    ArrayList<MyTranscationModel> transactions;
    /**
     * Overwritten on each bind with the row just bound.
     */
    viewholder holder;
    public MyTranscation_adapter(Context context, Activity activity, ArrayList<MyTranscationModel> transactions) {
        this.context = context;
        this.activity = activity;
        this.transactions=transactions;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.mytranscationn_item, parent, false);
        return new viewholder(item);

    }
    int position = 0;

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int position) {
        this.holder = holder;
        // The transaction id is shown under a booking label: id "B17" appears as "Booking Id
        // :B17".
        holder.transactionView.setText("Booking Id :" + transactions.get(position).getTranscation_id());
        holder.dateView.setText(transactions.get(position).getDate());
        // Each amount gets a leading minus and a suffix: amt "250" shows as "- 250 Rs.".
        holder.amountView.setText("- "+transactions.get(position).getAmt()+" Rs.");




    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        TextView transactionView, amountView,dateView;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            amountView = itemView.findViewById(R.id.amt);
            transactionView = itemView.findViewById(R.id.tran);


        }


    }

    /**
     * Drops the first character: "#12" gives "12", and an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public String removeFirstChar(String s) {
        return s.substring(1);
    }

    /**
     * Looks the key up in the private "pref" file, falling back to "0" when it is missing.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }



    }
