/*
 * Binds DateSlot entries to chip rows and tracks one selected date by its string rather than by
 * position, so the selection holds wherever that date sits in the list. A tap is reported upward
 * as an adapter position. The caller maps it back through getDateAt and decides whether to call
 * setSelectedDate, which redraws every chip.
 */
package com.garnozo.com.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.DateSlot;
import com.garnozo.com.helpers.Common;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * The bookable dates as a horizontal row of chips ("Mon\nJune 3"). The selection is kept as the
 * date string (yyyy-MM-dd); the selected chip is filled.
 */
public class RVDateListAdapter extends RecyclerView.Adapter<RVDateListAdapter.DateVH> {

    /**
     * Receives the tapped row's adapter position; the adapter never changes the selection on a tap
     * by itself.
     */
    public interface OnDateListItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final ArrayList<DateSlot> dateSlots;
    private final OnDateListItemClickListener listener;
    private String selectedDate;

    public RVDateListAdapter(Context context, ArrayList<DateSlot> dateSlots, OnDateListItemClickListener listener) {
        this.context = context;
        // A null list becomes an empty one so getItemCount returns 0 instead of throwing; a
        // non-null list is kept by reference, so the caller must notify after changing it.
        this.dateSlots = dateSlots == null ? new ArrayList<DateSlot>() : dateSlots;
        this.listener = listener;
    }

    public DateSlot getDateAt(int position) {
        return dateSlots.get(position);
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        // Rebinds every row so both the old and the new chip redraw; passing null clears the
        // selection.
        notifyDataSetChanged();
    }

    public boolean isDateListItemSelected() {
        return selectedDate != null;
    }

    @Override
    public DateVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_textview, parent, false);
        return new DateVH(view);
    }

    @Override
    public void onBindViewHolder(DateVH holder, int position) {
        String date = dateSlots.get(position).getDate();
        try {
            // If Common.formatDate cannot parse the date, the raw string is shown rather than
            // leaving the chip blank.
            holder.tvText.setText(Common.formatDate(date));
        } catch (ParseException e) {
            holder.tvText.setText(date);
        }
        // A null date never counts as selected, even while selectedDate is also null.
        boolean selected = date != null && date.equals(selectedDate);
        holder.itemView.setBackgroundResource(selected ? R.drawable.roundedcorners_primary_filled : R.drawable.roundedcorners_primary);
        holder.tvText.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.defaultTextColor));
    }

    @Override
    public int getItemCount() {
        return dateSlots.size();
    }

    class DateVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvText;

        DateVH(View view) {
            super(view);
            tvText = view.findViewById(R.id.tv_sample_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives the position as it is, including NO_POSITION (-1) while the
            // row is leaving the list.
            listener.onClick(getAdapterPosition());
        }
    }
}
