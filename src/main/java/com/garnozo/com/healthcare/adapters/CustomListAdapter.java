/*
 * Shows one text row per speciality, filled with that model's name. The list given to the
 * constructor is held as passed, so the row count and contents follow whatever that list holds
 * when the list view asks.
 */
package com.garnozo.com.healthcare.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.models.SpecialityModel;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {

    private List<SpecialityModel> specialityItem;
    private LayoutInflater inflater;
    private Activity activity;
    public CustomListAdapter(Activity activity,List<SpecialityModel>specialities)
    {
        this.activity=activity;
        specialityItem=specialities;
    }
    @Override
    public int getCount() {
        return specialityItem.size();
    }

    @Override
    public Object getItem(int position) {
        return specialityItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity on the first row request and kept for every
        // later row.
        if(inflater==null)
        {
            inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row already holds the inflated layout, so only its text is replaced below.
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.item_listview_textview,null);
        }

        TextView nametext=convertView.findViewById(R.id.tv_sample_name);

        nametext.setText(specialityItem.get(position).getName());
        return convertView;


    }
}
