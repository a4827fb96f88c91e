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

/**
 * ListView adapter that shows one doctor name per row.
 */
public class DoctorListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DoctorModel> specialityItem;

    public DoctorListAdapter(Context context, List<DoctorModel> specialityModelList) {
        this.context = context;
        this.specialityItem = specialityModelList;
    }

    @Override
    public int getCount() {
        return specialityItem.size();
    }

    @Override
    public Object getItem(int location) {
        return specialityItem.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id.
        return position;
    }

    /**
     * The inflater is fetched on the first call. Recycled views are reused, but the name is set
     * again every time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_speciality_doctor, null);
        TextView doctorName = (TextView) convertView.findViewById(R.id.tv_reminder_timing);
        doctorName.setText(specialityItem.get(position).getdName());
        return convertView;
    }
}
