/*
 * Binds one row per speciality, showing its name and how many doctors in the supplied doctor list
 * belong to it. The adapter keeps the activity, the speciality list and the doctor list it was
 * built with. getView recounts the matching doctors each time a row is bound. Tapping a row
 * filters the doctors again by the same rule. It then opens ProcedureListActivity with the
 * filtered list and the speciality name, or shows a snackbar when no doctor matches.
 */
package com.garnozo.com.material.hospitals.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.SpecialityModel;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.healthcare.ProcedureListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialityDoctorCountListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SpecialityModel> specialityItems;
    List<DoctorModel> doctors = new ArrayList<>();

    public SpecialityDoctorCountListAdapter(Activity activity, List<SpecialityModel> specialityItems, List<DoctorModel> doctors) {
        this.activity = activity;
        this.specialityItems = specialityItems;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return specialityItems.size();
    }

    @Override
    public Object getItem(int position) {
        return specialityItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id refers to a different speciality if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first bind and reused for every later
        // row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is, so everything shown on it must be set again below:
        // the name, the count and the click listener.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_speciality_doctors_count, null);

        TextView specialityName = convertView
                .findViewById(R.id.tv_sample_name);

        TextView doctorsCount = convertView
                .findViewById(R.id.tv_total_doctors);
        LinearLayout lvSpeciality = convertView.findViewById(R.id.lv_speciality_container);

        // speciality for the row
        final SpecialityModel speciality = specialityItems.get(position);


        // name
        specialityName.setText(speciality.getName());
        // Copied into a final local so the anonymous listener can use the row's context to start
        // the activity or show the snackbar.
        final View finalConvertView = convertView;
        lvSpeciality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DoctorModel> filteredDoctors = new ArrayList<>();
                for (int i = 0; i < doctors.size(); i++) {
                    // Both names are lowercased and stripped of all whitespace before they are
                    // compared. Containment plus equal length means the doctor's speciality must
                    // be the whole name, not a longer one that holds it. Example: "Cardio logy"
                    // matches "cardiology" because both become cardiology, 10 characters long.
                    // "Neurocardiology" is rejected because 15 differs from 10.
                    if (doctors.get(i).getSpeciality().toString().toLowerCase().replaceAll("\\s", "").contains(speciality.getName().toLowerCase().replaceAll("\\s", ""))
                            && doctors.get(i).getSpeciality().toString().replaceAll("\\s", "").length() == speciality.getName().replaceAll("\\s", "").length()) {
                        filteredDoctors.add(doctors.get(i));
                    }
                }
                if (filteredDoctors.size() > 0) {
                    Intent doctorsIntent = new Intent(finalConvertView.getContext(), ProcedureListActivity.class);
                    // The list goes in as a Serializable extra, so the DoctorModel objects must be
                    // serializable for the launch to succeed.
                    doctorsIntent.putExtra("filteredDoctors", (Serializable) filteredDoctors);
                    doctorsIntent.putExtra("speciality", speciality.getName());
                    finalConvertView.getContext().startActivity(doctorsIntent);
                } else {
                    Common.showNoInternetSnackBarWithView(finalConvertView, "No Doctors Available for this Speciality !");
                }
            }
        });
        // This is the same match rule as in the click handler. A change to one must be made in
        // both, or the shown count and the opened list will disagree.
        int count = 0;
        for (int i = 0; i < doctors.size(); i++) {
            if (doctors.get(i).getSpeciality().toString().toLowerCase().replaceAll("\\s", "").contains(speciality.getName().toString().toLowerCase().replaceAll("\\s", "")) && doctors.get(i).getSpeciality().toString().replaceAll("\\s", "").length() == speciality.getName().toString().replaceAll("\\s", "").length()) {
                count++;
            }
        }
        // With three matching doctors the row reads "( 3 Doctors )".
        doctorsCount.setText("( " + count + " Doctors )");
        return convertView;
    }
}
