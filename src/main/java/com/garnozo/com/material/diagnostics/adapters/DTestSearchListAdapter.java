/*
 * Drives an autosuggest list of test or procedure names. getView shows each name in an
 * item_test_name_search row, and a tap hides the keyboard and opens the next screen for that name.
 * showNextScreen picks the target from searchType: procedure searches go to
 * ProcedureSearchResultActivity, and anything else goes to CentersForTestListActivity along with
 * the diagnostic items given at construction. The Filter does no matching; it copies the whole
 * name list, and publishResults installs that copy as testNameList, which getCount and getView
 * then read.
 */
package com.garnozo.com.material.diagnostics.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.material.diagnostics.CentersForTestListActivity;
import com.garnozo.com.material.diagnostics.models.DiagnosticByNameItem;
import com.garnozo.com.material.hospitals.ProcedureSearchResultActivity;

import java.util.ArrayList;

/**
 * Adapter class for the test / procedure name autosuggest result list.
 */
public class DTestSearchListAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    private ArrayList<String> testNameList;
    private static final String TAG = DTestSearchListAdapter.class.getSimpleName();
    LayoutInflater inflater;
    LinearLayout searchHolder;
    private View view;
    ArrayList<DiagnosticByNameItem> diagnosticItems;
    private String searchType;

    /**
     * testNames backs the rows, while diagnostic_items is only forwarded when a test name is
     * chosen.
     */
    public DTestSearchListAdapter(Activity activity, int resource, ArrayList<String> testNames,
                                  ArrayList<DiagnosticByNameItem> diagnostic_items, String searchType) {
        this.activity = activity;
        testNameList = testNames;

        diagnosticItems = diagnostic_items;
        this.searchType = searchType;

    }

    public int getCount() {
        return testNameList.size();
    }

    /**
     * Rows are identified by position only: getItem gives null and getItemId gives 0 for every
     * position, and the click handler reads testNameList directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }



    /**
     * create a new View for each item referenced by the Adapter
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        view = convertView;

        // The inflater is fetched once, on first use, and kept for later calls.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // if it's not recycled, inflate a new view
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_test_name_search, null);
        }
        // searchHolder and view are overwritten on each call, so they only ever refer to the last
        // row bound. The click listener below is attached to this row's holder directly.
        searchHolder = convertView.findViewById(R.id.search_holder);

        // set the values --> for specific data fields
        TextView searchTV = convertView.findViewById(R.id.result_name);

        // assign the autosuggest text
        searchTV.setText(testNameList.get(position));
        searchHolder.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // position is final and captured, so a tap opens the name at that index of
                        // whatever testNameList holds at the time of the tap.
                        showNextScreen(testNameList.get(position));
                    }
                });

        return convertView;
    }


    private void showNextScreen(String test_name) {
        // The comparison ignores case, so "Procedures" or "PROCEDURES" also leads to the procedure
        // result screen; every other value leads to the centers list.
        if (searchType.equalsIgnoreCase("procedures")) {
            Intent intent = new Intent(activity, ProcedureSearchResultActivity.class);
            intent.putExtra("procedure_name", test_name);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CentersForTestListActivity.class);
            intent.putExtra("test_name", test_name);
            // The list travels as parcelables, as DiagnosticByNameItem is one.
            intent.putParcelableArrayListExtra("labs", diagnosticItems);
            activity.startActivity(intent);
        }
    }

    /**
     * custom filter that passes on all items of the list whenever a key is entered
     */
    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            ArrayList<String> filteredItems = new ArrayList<String>();

            // With a null constraint nothing is copied and count stays 0, so publishResults takes
            // the invalidated branch.
            if (constraint != null && testNameList != null) {

                int length = testNameList.size();
                int i = 0;
                while (i < length) {
                    String item = testNameList.get(i);
                    filteredItems.add(item);

                    i++;
                }

                // set the Filtered result to return
                result.values = filteredItems;
                result.count = filteredItems.size();

            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            ArrayList<String> filteredItems = (ArrayList<String>) results.values;
            // The published list replaces testNameList, so from then on the adapter shows it
            // rather than the list passed to the constructor.
            testNameList = filteredItems;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    };

    public Filter getFilter() {
        // return the custom filter
        return filter;
    }

}
