/*
 * ListView adapter that shows one doctor name per row from the list given to its constructor. Rows
 * reuse recycled views, and each item's id is its position.
 */
package com.garnozo.com.material.hospitals.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.models.DoctorModel;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DoctorModel> doctors;

    public DoctorListAdapter(Context context, List<DoctorModel> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the context on the first getView call and kept for later
        // calls.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, and only its name text is rebound.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_speciality_doctor, null);
        TextView doctorName = convertView.findViewById(R.id.tv_reminder_timing);
        doctorName.setText(doctors.get(position).getdName());
        return convertView;
    }
}
