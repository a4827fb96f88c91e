/*
 * RecyclerView adapter that renders hospital cards from a list of HealthCareFeedItem. Each card
 * shows a Glide-loaded image, name, city and state, address, and bed capacity when it is known.
 * The book-appointment button sends the hospital's departments, doctor list, name, and id to
 * BookAppointmentActivity with booking type "hospital"; the get-cost button only logs.
 */
package com.garnozo.com.material.hospitals.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;

import java.util.ArrayList;

public class ProcedureHospitalsAdapter extends RecyclerView.Adapter<ProcedureHospitalsAdapter.HospitalListItemViewHolder> {


    private ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList;
    Activity activity;

    public ProcedureHospitalsAdapter(Activity activity, ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList) {
        this.healthCareFeedItemArrayList = healthCareFeedItemArrayList;
        this.activity = activity;
    }

    @Override
    public ProcedureHospitalsAdapter.HospitalListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_procedure_hospital_item, parent, false);
        return new HospitalListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HospitalListItemViewHolder holder, final int position) {

        // The hospital drawable is shown while the image loads and is also used if the load fails,
        // so each card shows some image.
        Glide.with(holder.ivHospital.getContext())
                .load(healthCareFeedItemArrayList.get(position).getImage())
                .placeholder(R.drawable.ic_hospital_svg)
                .error(R.drawable.ic_hospital_svg)
                .into(holder.ivHospital);

        holder.tv_hospital_name.setText(healthCareFeedItemArrayList.get(position).getHealth_care_name());
        String location = healthCareFeedItemArrayList.get(position).getCity() + ", " + healthCareFeedItemArrayList.get(position).getState();
        holder.tvCityState.setText(location);
        holder.tvAddress.setText(healthCareFeedItemArrayList.get(position).getLocation());
        // Capacity has no null check, so each item needs a non-null capacity. "NA" in any case
        // hides both the text and the icon, while "120" shows "120 Beds".
        String capacity = healthCareFeedItemArrayList.get(position).getCapacity();
        if (capacity.equalsIgnoreCase("NA")) {
            holder.tvCapacity.setVisibility(View.GONE);
            holder.ivCapacity.setVisibility(View.GONE);
        }
        else {
            holder.tvCapacity.setText(capacity + " Beds");
            // Both views are made visible again because a recycled holder may have been hidden for
            // an earlier "NA" item.
            holder.tvCapacity.setVisibility(View.VISIBLE);
            holder.ivCapacity.setVisibility(View.VISIBLE);
        }

        holder.btnBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("appdev", position + " clicked for Get appointment with healthcare id : " + healthCareFeedItemArrayList.get(position).getHealth_care_name());
                Intent intent = new Intent(activity, BookAppointmentActivity.class);
                intent.putExtra("specialities", healthCareFeedItemArrayList.get(position).getDepartments());
                intent.putExtra("doctors", healthCareFeedItemArrayList.get(position).getDoctorModelList());
                intent.putExtra("hospital", healthCareFeedItemArrayList.get(position).getHealth_care_name());
                // The hospital's id goes along with its name, so the booking screen gets both.
                intent.putExtra("current_hid", healthCareFeedItemArrayList.get(position).getId());
                intent.putExtra("booking_type", "hospital");
                activity.startActivity(intent);
            }
        });

        // Get cost only logs the position and the hospital's name.
        holder.btnGetCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("appdev", position + " clicked for Get cost with healthcare id : " + healthCareFeedItemArrayList.get(position).getHealth_care_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        return healthCareFeedItemArrayList.size();
    }

    public class HospitalListItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hospital_name;
        private ImageView ivHospital;
        private TextView tvCityState;
        private TextView tvAddress;
        private TextView tvCapacity;
        private ImageView ivCapacity;
        private Button btnBookAppointment;
        private Button btnGetCost;

        public HospitalListItemViewHolder(View itemView) {
            super(itemView);
            tv_hospital_name = itemView.findViewById(R.id.tv_hospital_name);
            ivHospital = itemView.findViewById(R.id.iv_hospital_image);
            tvCityState = itemView.findViewById(R.id.tv_city_state);
            tvAddress = itemView.findViewById(R.id.tv_hospital_complete_address);
            ivCapacity = itemView.findViewById(R.id.iv_capacity);
            tvCapacity = itemView.findViewById(R.id.tv_capacity);
            btnBookAppointment = itemView.findViewById(R.id.btn_get_appointment);
            btnGetCost = itemView.findViewById(R.id.btn_get_cost);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
