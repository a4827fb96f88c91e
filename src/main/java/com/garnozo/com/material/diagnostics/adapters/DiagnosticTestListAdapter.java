/*
 * Lists tests in a RecyclerView, one item_diagnostic_test row per DiagnosticTestItem, showing the
 * test name and, when present, a detail text with its header.
 */
package com.garnozo.com.material.diagnostics.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.material.diagnostics.models.DiagnosticTestItem;

import java.util.List;

public class DiagnosticTestListAdapter extends RecyclerView.Adapter<DiagnosticTestListAdapter.MyViewHolder> {

    private List<DiagnosticTestItem> dTestArrayList;
    Context context;

    public DiagnosticTestListAdapter(List<DiagnosticTestItem> dTestArrayList, Context context) {
        this.context = context;
        this.dTestArrayList = dTestArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_diagnostic_test, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DiagnosticTestItem item = dTestArrayList.get(position);
        holder.test_title.setText(item.getTest_name());
        String test_detail = item.getTest_detail();
        // The raw detail value is logged at error level on every bind, even when it is null.
        Log.e("jeev","Test detail : "+ item.getTest_detail());
        // A null detail, or "na" in any letter case, hides both the detail and its header;
        // INVISIBLE keeps their space in the row, unlike GONE.
        if(test_detail!=null && !test_detail.equalsIgnoreCase("na")){
            holder.test_detail.setText(test_detail);
            holder.test_detail.setVisibility(View.VISIBLE);
            holder.test_detail_header.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are reused: a row bound after one with
            // a detail would otherwise keep showing it. The old text stays in place but is not
            // visible.
            holder.test_detail.setVisibility(View.INVISIBLE);
            holder.test_detail_header.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return dTestArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView test_title,
                test_detail,
                test_detail_header;

        public MyViewHolder(View itemView) {
            super(itemView);
            test_title = itemView.findViewById(R.id.tv_diagnostic_test_name);
            test_detail = itemView.findViewById(R.id.tv_test_detail);
            test_detail_header = itemView.findViewById(R.id.tv_test_detail_header);
        }
    }

}
