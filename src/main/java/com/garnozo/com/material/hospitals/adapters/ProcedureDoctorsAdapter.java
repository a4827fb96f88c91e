/*
 * RecyclerView adapter that renders doctor cards from a list of HealthCareFeedItem. Each card
 * shows name, speciality, history text, optional experience and fees, hospital, and city and
 * state. The book-appointment button starts BookAppointmentActivity with doctor-booking extras,
 * while the get-cost button only logs the doctor's name.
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
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;

import java.util.ArrayList;

public class  ProcedureDoctorsAdapter extends RecyclerView.Adapter<ProcedureDoctorsAdapter.DoctorListItemViewHolder> {


    private ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList;
    Activity activity;

    /**
     * The list is stored by reference and must be non-null, because its size is logged right away.
     */
    public ProcedureDoctorsAdapter(Activity activity, ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList) {
        this.healthCareFeedItemArrayList = healthCareFeedItemArrayList;
        Log.e("appdev", "List size for doctors is : " + healthCareFeedItemArrayList.size());
        this.activity = activity;
    }

    @Override
    public ProcedureDoctorsAdapter.DoctorListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_procedure_doctor_item, parent, false);
        return new ProcedureDoctorsAdapter.DoctorListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DoctorListItemViewHolder holder, final int position) {
        holder.tv_doctor_name.setText(healthCareFeedItemArrayList.get(position).getHealth_care_name());
        holder.tv_speciality.setText(healthCareFeedItemArrayList.get(position).getSpeciality());
        holder.tv_education.setText(healthCareFeedItemArrayList.get(position).getHistory());

        // Visibility is reset to VISIBLE before the check because holders are recycled, and a card
        // hidden for an earlier item would otherwise stay hidden. A null, empty, or "NA" value in
        // any case hides the line, while "12" shows "12 Years of practice".
        String experience = healthCareFeedItemArrayList.get(position).getExperience();
        holder.tv_experience.setVisibility(View.VISIBLE);
        if (experience != null && !experience.isEmpty() && !experience.equalsIgnoreCase("NA"))
            holder.tv_experience.setText(experience + " Years of practice");
        else
            holder.tv_experience.setVisibility(View.GONE);

        String fees = healthCareFeedItemArrayList.get(position).getFees();
        holder.tv_fees.setVisibility(View.VISIBLE);
        // Fees follow the same rule: "500" shows "500 Fees", and null, empty, or "NA" hides the
        // view.
        if (fees != null && !fees.isEmpty() && !fees.equalsIgnoreCase("NA"))
            holder.tv_fees.setText(healthCareFeedItemArrayList.get(position).getFees() + " Fees");
        else
            holder.tv_fees.setVisibility(View.GONE);

        holder.tv_doctors_hospital.setText(healthCareFeedItemArrayList.get(position).getDoctorsHospital());
        // Location is shown as city and state joined by a comma and a space.
        String location = healthCareFeedItemArrayList.get(position).getCity() + ", " + healthCareFeedItemArrayList.get(position).getState();
        holder.tv_city_state.setText(location);

        // Each bind replaces the click listener set by an earlier bind of this holder, so the
        // click uses the item for this position.
        holder.btnBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("appdev", position + " clicked for Get appointment with healthcare id : " + healthCareFeedItemArrayList.get(position).getHealth_care_name());
                // A doctor booking gets the doctor's speciality, name and hospital.
                Intent intent = new Intent(activity, BookAppointmentActivity.class);
                intent.putExtra("specialities", healthCareFeedItemArrayList.get(position).getSpeciality());
                intent.putExtra("doctor", healthCareFeedItemArrayList.get(position).getHealth_care_name());
                intent.putExtra("hospital", healthCareFeedItemArrayList.get(position).getDoctorsHospital());
                // The value "doctor" tells the booking screen which set of extras was sent; the
                // hospitals adapter sends "hospital" with different keys.
                intent.putExtra("booking_type", "doctor");
                activity.startActivity(intent);
            }
        });

        // Get cost only logs the position and the doctor's name.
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

    /**
     * Looks up each card's views once, when the card is inflated, so binding does not repeat
     * findViewById.
     */
    public class DoctorListItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_doctor_name;
        private TextView tv_speciality;
        private TextView tv_education;
        private TextView tv_experience;
        private TextView tv_fees;
        private TextView tv_doctors_hospital;
        private TextView tv_city_state;
        private Button btnBookAppointment;
        private Button btnGetCost;

        public DoctorListItemViewHolder(View itemView) {
            super(itemView);
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
            tv_speciality = itemView.findViewById(R.id.tv_doctor_speciality);
            tv_education = itemView.findViewById(R.id.tv_education_value);
            tv_experience = itemView.findViewById(R.id.tv_experience);
            tv_fees = itemView.findViewById(R.id.tv_fees);
            tv_doctors_hospital = itemView.findViewById(R.id.tv_doctors_hospital);
            tv_city_state = itemView.findViewById(R.id.tv_location);
            btnBookAppointment = itemView.findViewById(R.id.btn_get_appointment);
            btnGetCost = itemView.findViewById(R.id.btn_get_cost);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
