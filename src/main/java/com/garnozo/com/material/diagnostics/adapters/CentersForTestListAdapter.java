/*
 * Binds a list of DiagnosticByNameItem records into RecyclerView rows showing a center's name,
 * city, test category, test name, formatted price and optional profile text. onCreateViewHolder
 * inflates item_centers_for_filters, and MyViewHolder looks up its text views once per row.
 * onBindViewHolder then fills those views for a position and sets a row click that hands the
 * item's center id to the listener given at construction. The list is kept by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.garnozo.com.material.diagnostics.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.material.diagnostics.models.DiagnosticByNameItem;

import java.util.List;

public class CentersForTestListAdapter extends RecyclerView.Adapter<CentersForTestListAdapter.MyViewHolder> {

    private List<DiagnosticByNameItem> centersList;
    private CentersForFilterRecyclerViewClickListener itemListener;
    Context context;

    /**
     * The context is used only to read the rupee symbol string resource while binding. The
     * listener must be non-null, since every row click calls it.
     */
    public CentersForTestListAdapter(List<DiagnosticByNameItem> centersList, Context context, CentersForFilterRecyclerViewClickListener itemListener) {
        this.context = context;
        this.centersList = centersList;
        this.itemListener = itemListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_centers_for_filters, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DiagnosticByNameItem item = centersList.get(position);
        holder.tv_center_name.setText(item.getCenter_name());
        holder.tv_center_city.setText(item.getTest_city());
        holder.tv_Pathology_Radiology.setText(item.getTest_category());
        holder.tv_test_name.setText(item.getTest_name());
        // The price string is parsed with Integer.valueOf, so it must hold a plain integer such as
        // "1500", or binding throws NumberFormatException. The number is then passed through
        // Common.getUSNumerFormat and shown after the rupee symbol and a space.
        holder.tv_test_price.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.getUSNumerFormat(Integer.valueOf(item.getTest_price())));
        // Profile text is shown only when present and not "na" in any letter case; otherwise the
        // view is cleared.
        if(item.getTest_profile()!=null && !item.getTest_profile().equalsIgnoreCase("na")){
            holder.tv_test_profile.setText(item.getTest_profile());
        }
        else {
            // Clearing is needed because holders are reused: without it, a row with no profile
            // would keep the text of the row it was recycled from.
            holder.tv_test_profile.setText("");
        }
        // The final item captured here means a click reports the center id of the item bound at
        // this moment, not whatever the list holds at that position later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.centerForFiltersClickListener(view, item.getCenter_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return centersList.size();
    }

    public interface CentersForFilterRecyclerViewClickListener {
        void centerForFiltersClickListener(View view, String center_id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_center_name,
                tv_center_city,
                tv_Pathology_Radiology,
                tv_test_name,
                tv_test_price, tv_test_profile;
        public Button btnGetInsurance, btnViewProfile;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_center_name =  itemView.findViewById(R.id.tv_diagnostic_name);
            tv_center_city =  itemView.findViewById(R.id.tv_diagnostic_center_city);

            tv_Pathology_Radiology =  itemView.findViewById(R.id.tv_test_type);
            tv_test_name =  itemView.findViewById(R.id.tv_test_name);
            tv_test_price =  itemView.findViewById(R.id.tv_test_detail);
            tv_test_profile = itemView.findViewById(R.id.tv_test_profile);

        }
    }

}
