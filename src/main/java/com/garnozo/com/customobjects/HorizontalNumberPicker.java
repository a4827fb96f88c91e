/*
 * A horizontally scrolling row of numbers from 1 to maxLimit, where the user taps one to select
 * it. Number n is shown at adapter position n - 1. A tap passes position + 1 to setSelectedNumber,
 * which stores the number, scrolls to it, notifies the listener and rebinds every item so that
 * only the selected one is highlighted. Both the selection and the limit start at 1, and
 * setMaxLimit changes only the number of items, not the selection.
 */
package com.garnozo.com.customobjects;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnozo.com.R;

public class HorizontalNumberPicker extends LinearLayout {

    private static final String TAG = "com.garnozo.com.customobjects.HorizontalNumberPicker";
    private RecyclerView rvHorizontalNumberPicker;
    private NumberPickerAdapter numberPickerAdapter;
    public interface OnValueChangeListener { public void onValueChanged(int newValue); }
    private int selectedNumber = 1;
    private OnValueChangeListener onValueChangeListener;

    public HorizontalNumberPicker(Context context) {
        super(context);
        initialize(context);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {

        LayoutInflater.from(context).inflate(R.layout.horizontal_number_picker, this, true);

        rvHorizontalNumberPicker = findViewById(R.id.rv_hnp);
        // The list's own size does not depend on its content, so RecyclerView can skip relaying
        // out itself when items change.
        rvHorizontalNumberPicker.setHasFixedSize(true);
        rvHorizontalNumberPicker.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        numberPickerAdapter = new NumberPickerAdapter();
        rvHorizontalNumberPicker.setAdapter(numberPickerAdapter);
    }

    public void setMaxLimit(int maxLimit) {

        numberPickerAdapter.setMaxLimit(maxLimit);
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int number) {

        // Selecting the current number again does nothing: there is no scroll, no callback and no
        // rebind.
        if (selectedNumber == number) { return; }
        selectedNumber = number;
        // smoothScrollToPosition takes an adapter position; number n sits at position n - 1.
        rvHorizontalNumberPicker.smoothScrollToPosition(number - 1);

        // The listener runs for calls from code as well as for taps, and it runs before the items
        // are redrawn.
        if (onValueChangeListener != null) { onValueChangeListener.onValueChanged(number); }

        // Rebinding all items is what moves the highlight from the old number to the new one.
        numberPickerAdapter.notifyItemRangeChanged(0, numberPickerAdapter.getItemCount());
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {

        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * A static holder that forwards clicks through its own callback, because a static class cannot
     * reach the picker's state.
     */
    private static class NumberPickerVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final MyOnClickListener myOnClickListener;
        public TextView textView;

        public NumberPickerVH(View itemView, MyOnClickListener myOnClickListener) {

            super(itemView);
            this.myOnClickListener = myOnClickListener;
            textView = (TextView) itemView;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Converts the adapter position back to the number; if the holder has no position
            // (-1), this passes 0.
            myOnClickListener.onClick(getAdapterPosition() + 1);
        }

        public interface MyOnClickListener {

            public void onClick(int number);
        }
    }

    private class NumberPickerAdapter extends RecyclerView.Adapter<NumberPickerVH> {

        /**
         * The item count stays 1 until setMaxLimit is called.
         */
        private int maxLimit = 1;

        @Override
        public NumberPickerVH onCreateViewHolder(ViewGroup parent, int viewType) {

            View textView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_textview_number_picker, parent, false);
            return new NumberPickerVH(textView, new NumberPickerVH.MyOnClickListener() {
                @Override
                public void onClick(int number) {
                    setSelectedNumber(number);
                }
            });
        }

        @Override
        public void onBindViewHolder(NumberPickerVH holder, int position) {

            // Position 0 shows "1" and position 4 shows "5".
            int adapterNumber = holder.getAdapterPosition() + 1;

            holder.textView.setText(String.valueOf(adapterNumber));
            // Both branches set the background and the text color, because a recycled view may
            // still carry the other state.
            if (selectedNumber == adapterNumber) {

                holder.textView.setBackgroundResource(R.drawable.hnp_item_selected);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                holder.textView.setBackgroundResource(R.drawable.hnp_item);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        }

        @Override
        public int getItemCount() {

            return maxLimit;
        }

        public void setMaxLimit(int newMaxLimit) {

            maxLimit = newMaxLimit;
            notifyDataSetChanged();
        }
    }
}
