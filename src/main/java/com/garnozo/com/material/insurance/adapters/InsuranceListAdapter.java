/*
 * Shows insurance companies in rows, each with a logo loaded by Glide, the company name and its
 * network hospitals. Tapping the row or the View Profile button passes the company's insurance id
 * to the listener given by the caller, which decides what happens next. The Get Insurance button
 * instead starts GetInsuranceActivity directly, with the company name and the form type
 * "Insurance" as extras.
 */
package com.garnozo.com.material.insurance.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.material.insurance.GetInsuranceActivity;
import com.garnozo.com.material.insurance.models.InsuranceItem;

import java.util.List;

public class InsuranceListAdapter extends RecyclerView.Adapter<InsuranceListAdapter.MyViewHolder> {

    Context context;
    private List<InsuranceItem> insuranceList;

    /**
     * Supplied by the owner of the list; it receives the insurance id for both row clicks and View
     * Profile clicks.
     */
    private InsuranceRecyclerViewClickListener itemListener;


    public InsuranceListAdapter(List<InsuranceItem> insuranceList, Context context, InsuranceRecyclerViewClickListener itemListener) {
        this.context = context;
        this.insuranceList = insuranceList;
        this.itemListener = itemListener;
    }

    /**
     * The View argument is the clicked view, the row or the button, so the receiver can tell the
     * two apart while getting the same id.
     */
    public interface InsuranceRecyclerViewClickListener {
        void insuranceRecyclerViewClickListener(View v, String insuranceId);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView insurance_title, network_hospitals;
        public ImageView iv_insurance_profile;
        public Button btnViewProfile, btnGetInsurance;

        public MyViewHolder(View view) {
            super(view);
            iv_insurance_profile = view.findViewById(R.id.e_service_image);
            insurance_title = view.findViewById(R.id.tv_insurance_company_name);
            network_hospitals = view.findViewById(R.id.tv_network_hospitals);
            btnViewProfile = view.findViewById(R.id.btnViewProfile);
            btnGetInsurance = view.findViewById(R.id.btnGetInsurance);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_insurance_list, parent, false);


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InsuranceItem insuranceItem = insuranceList.get(position);
        // Glide shows the insurance icon while the image loads and again if loading fails. Loading
        // into the holder's ImageView replaces any earlier request for that recycled view.
        Glide.with(context).load(insuranceItem.getProfile_image()).placeholder(R.drawable.home_icon_insurance_blue).error(R.drawable.home_icon_insurance_blue).into(holder.iv_insurance_profile);
        holder.insurance_title.setText(insuranceItem.getCompanyName());
        holder.network_hospitals.setText(insuranceItem.getNetworkHospitals());

        //set click listener for profile item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the whole row reports the id of the item at the position captured
                // when this holder was bound.
                itemListener.insuranceRecyclerViewClickListener(v, insuranceList.get(position).getInsuranceId());
            }
        });

        //on click view profile button pass the clicked item's insurance id to the listener.
        holder.btnViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same id as the row click; only the View passed to the listener
                // differs.
                itemListener.insuranceRecyclerViewClickListener(v, insuranceList.get(position).getInsuranceId());
            }
        });

        //Click get button to open the get form for the insurance company.
        holder.btnGetInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GetInsuranceActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // for example an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("insurance_company_name", insuranceList.get(position).getCompanyName());
                // The receiver reads these two string extras by these exact keys, so renaming
                // either key here requires the same change there.
                intent.putExtra("form_type", "Insurance");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return insuranceList.size();
    }
}
