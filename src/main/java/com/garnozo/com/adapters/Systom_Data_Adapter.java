/*
 * Feeds a ListView one text row per symptom string, and only replaces the text when the ListView
 * hands back a recycled row.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.R;

import java.util.ArrayList;

/**
 * The patient's symptoms, one per row: on the booking form (mode "0"), on an appointment card and
 * on the appointment details (mode "1"). The rows look the same in both modes.
 */
public class Systom_Data_Adapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Kept by reference, so the caller's later changes show after notifyDataSetChanged.
     */
    private final ArrayList<String> symptoms;

    public Systom_Data_Adapter(Activity activity, ArrayList<String> symptoms, String mode) {
        this.activity = activity;
        this.symptoms = symptoms;
    }

    @Override
    public int getCount() {
        return symptoms.size();
    }

    @Override
    public Object getItem(int i) {
        return symptoms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View row, ViewGroup parent) {
        // Inflates only when no recycled row is given; a reused row keeps its layout and just gets
        // new text.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.item_listview_textview, parent, false);
        }
        ((TextView) row.findViewById(R.id.tv_sample_name)).setText(symptoms.get(i));
        return row;
    }
}
