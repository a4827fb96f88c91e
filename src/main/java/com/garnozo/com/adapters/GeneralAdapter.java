package com.garnozo.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.Model.GeneralModel;
import com.garnozo.com.R;

import java.util.ArrayList;

/** The doctor's general advice for a booking, one line per row. */
public class GeneralAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GeneralModel> items;

    public GeneralAdapter(Context context, ArrayList<GeneralModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_listview_textview, parent, false);
        }
        ((TextView) row.findViewById(R.id.tv_sample_name)).setText(items.get(i).getAdvice());
        return row;
    }
}
