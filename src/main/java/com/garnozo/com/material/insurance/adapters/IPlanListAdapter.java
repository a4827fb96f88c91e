/*
 * Shows each InsurancePlanItem's plan name in a row, and on a tap starts
 * InsurancePlanDetailActivity with that item as the parcelable extra "ipDetails". The row count
 * and items are read straight from the list passed to the constructor, so later changes to that
 * list appear only after RecyclerView is notified.
 */
package com.garnozo.com.material.insurance.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.material.insurance.InsurancePlanDetailActivity;
import com.garnozo.com.material.insurance.models.InsurancePlanItem;

import java.util.List;

public class IPlanListAdapter extends RecyclerView.Adapter<IPlanListAdapter.MyViewHolder> {

    private static final String TAG = "IPlanListAdapter";

    Context context;
    private List<InsurancePlanItem> planList;

    InsurancePlanItem currentPlan;

    /**
     * Keeps the name TextView so the lookup happens once per inflated row rather than on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView insurance_plan_name;

        public MyViewHolder(View view) {
            super(view);
            insurance_plan_name = view.findViewById(R.id.tv_insurance_plan_name);
        }
    }


    public IPlanListAdapter(List<InsurancePlanItem> planList, Context context) {
        this.context = context;
        this.planList = planList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_insurance_plan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // currentPlan is overwritten on every bind, so it holds whichever row was bound last, not
        // the row that was tapped.
        currentPlan = planList.get(position);
        holder.insurance_plan_name.setText(currentPlan.getPlan_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InsurancePlanDetailActivity.class);
                // The detail activity reads the item back with getParcelable under this same key.
                intent.putExtra("ipDetails", planList.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }
}
