/*
 * Shows booked appointments as list rows, copying the patient name, mobile number, doctor,
 * hospital, appointment date and booking date from each model into six text views of the row
 * layout. The list is held as passed, so the row count and contents follow its current state.
 */
package com.garnozo.com.healthcare.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.AppointmentModel;

import java.util.ArrayList;

public class ShowAppointmentAdapter extends BaseAdapter{

    private Activity activity;
    private ArrayList<AppointmentModel> appointmentList;
    private CoordinatorLayout coordinatorLayout;
    private int layout;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The layout id is stored, but the row layout inflated in getView is always the appointment
     * one.
     */
    public ShowAppointmentAdapter(Activity activity, int layout, ArrayList<AppointmentModel> appointmentList, CoordinatorLayout coordinatorLayout) {
        this.activity = activity;
        this.appointmentList = appointmentList;
        this.layout = layout;
        this.coordinatorLayout = coordinatorLayout;
    }


    @Override
    public int getCount() {
        return appointmentList.size();
    }

    @Override
    public Object getItem(int i) {

        return appointmentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Recycled rows are safe to reuse because all six views are set again for each position
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_show_appointment, null);
        }

        AppointmentModel item = appointmentList.get(position);

        TextView patientName = convertView.findViewById(R.id.tv_patient_name);
        TextView guardianMobile = convertView.findViewById(R.id.tv_guardian_mobile);
        TextView doctorName = convertView.findViewById(R.id.tv_doctor_name);
        TextView hospitalName = convertView.findViewById(R.id.tv_hospital_name);
        TextView appointmentDate = convertView.findViewById(R.id.tv_appointment_date);
        TextView bookingDate = convertView.findViewById(R.id.tv_booking_date);

        patientName.setText(item.getPatientName());
        // The patient's mobile number goes into the view whose id names the guardian's mobile.
        guardianMobile.setText(item.getPatientMobile());
        doctorName.setText(item.getDoctorName());
        hospitalName.setText(item.getHospitalName());
        appointmentDate.setText(item.getAppointmentDate());
        bookingDate.setText(item.getCreatedAtDate());



        return convertView;
    }
}
