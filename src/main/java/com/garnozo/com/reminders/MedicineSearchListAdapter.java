/*
 * Shows SearchModel names and narrows them with a case-insensitive substring filter. mAll is the
 * list passed in and is not changed here. mShown is what getCount, getItem and getView read, and
 * the filter swaps it for a new list of matches.
 */
package com.garnozo.com.reminders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.search.SearchModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The medicines the search found, one name a row (tv_sample_name); the filter keeps the names holding a text. */
public class MedicineSearchListAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final int mLayout;
    private final List<SearchModel> mAll;
    private List<SearchModel> mShown;

    public MedicineSearchListAdapter(Context context, int layout, ArrayList<SearchModel> items) {
        mContext = context;
        mLayout = layout;
        mAll = items;
        mShown = items;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public SearchModel getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mShown.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout passed to the constructor must contain tv_sample_name.
        View row = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        ((TextView) row.findViewById(R.id.tv_sample_name)).setText(getItem(position).getName());
        return row;
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // mShown is only replaced on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // A null text becomes "", which every name contains, so clearing the query shows
                // all items again. Locale.ROOT avoids locale-specific case rules such as the
                // Turkish dotted i.
                String part = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
                List<SearchModel> found = new ArrayList<SearchModel>();
                for (SearchModel item : mAll) {
                    // For example the text "asp" keeps "Aspirin".
                    if (item.getName().toLowerCase(Locale.ROOT).contains(part)) found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                mShown = (List<SearchModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
