/*
 * Shows diagnostic centers in a RecyclerView, one item_diagnostics row each, with a Glide-loaded
 * profile image, the name, a "city, state" line and the address. onBindViewHolder fills a holder
 * for a position and attaches a click that passes that center's diagnostic id to the
 * RecyclerViewClickListener given at construction.
 */
package com.garnozo.com.material.diagnostics.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.material.diagnostics.models.DiagnosticItem;

import java.util.List;

public class DiagnosticListAdapter extends RecyclerView.Adapter<DiagnosticListAdapter.MyViewHolder> {

    private List<DiagnosticItem> diagnosticList;
    private ProgressDialog progress;
    private static final String TAG = DiagnosticListAdapter.class.getSimpleName();

    private RecyclerViewClickListener itemListener;
    DiagnosticItem currentItem;

    Context context;

    public DiagnosticListAdapter(List<DiagnosticItem> diagnosticList, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.diagnosticList = diagnosticList;
        this.itemListener = itemListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_diagnostics, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // currentItem is a shared field that every bind overwrites, so it only reflects the last
        // row bound; the click handler below re-reads the list instead of using it.
        currentItem = diagnosticList.get(position);
        // Glide loads getDiagnostic_profile_image() into the row's ImageView, showing the
        // diagnostic_center drawable while loading and again if the load fails.
        Glide.with(this.context)
                .load(currentItem.getDiagnostic_profile_image())
                .placeholder(R.drawable.diagnostic_center)
                .error(R.drawable.diagnostic_center)
                .into(holder.iv_diagnostic_profile);
        holder.diagnostic_title.setText(currentItem.getDiagnostic_name());
        // For example, city "Pune" and state "Maharashtra" give "Pune, Maharashtra"; a null part
        // is printed as "null" by string concatenation.
        holder.diagnostic_city_state.setText(currentItem.getDiagnostic_city() + ", " + currentItem.getDiagnostic_state());
        holder.diagnostic_address.setText(currentItem.getDiagnostic_address());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.recyclerViewClickListener(view, diagnosticList.get(position).getDiagnostic_id());


            }
        });

    }

    @Override
    public int getItemCount() {
        return diagnosticList.size();
    }

    public interface RecyclerViewClickListener {
        void recyclerViewClickListener(View view, String diagnostic_id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView diagnostic_title,
                diagnostic_city_state,
                diagnostic_address;

        public ImageView iv_diagnostic_profile;


        public MyViewHolder(View itemView) {
            super(itemView);
            iv_diagnostic_profile = itemView.findViewById(R.id.diagnostic_image);
            diagnostic_title = itemView.findViewById(R.id.tv_diagnostic_name);
            diagnostic_address = itemView.findViewById(R.id.tv_diagnostic_complete_address);
            // The id names cross over: the combined city/state text goes to tv_diagnostic_address,
            // and the street address goes to tv_diagnostic_complete_address.
            diagnostic_city_state = itemView.findViewById(R.id.tv_diagnostic_address);
        }
    }

}
