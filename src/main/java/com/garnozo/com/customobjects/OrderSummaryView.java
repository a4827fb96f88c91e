/*
 * Extends CartSummaryView by turning numeric amounts into rupee strings and relabelling its charge
 * row. Every constructor relabels, so the label is right however the view is made, including
 * inflation from XML.
 */
package com.garnozo.com.customobjects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;

/** A CartSummaryView that takes amounts as numbers and shows them as rupees. */
public class OrderSummaryView extends CartSummaryView {

    public OrderSummaryView(Context context) {
        super(context);
        labelCharge();
    }

    public OrderSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelCharge();
    }

    public OrderSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelCharge();
    }

    public void setValues(String note, Double subTotal, Double convCharge, Double total) {
        // Each amount is formatted through rs_x_decimal and then handed to the inherited String
        // overload.
        setValues(note, rupees(subTotal), rupees(convCharge), rupees(total));
    }

    /** The third row (after the message and the total) is the charge: here a convenience charge. */
    private void labelCharge() {
        ((TextView) ((ViewGroup) getChildAt(2)).getChildAt(0)).setText(R.string.conv_charge);
    }

    private String rupees(Double amount) {
        // The Double is the format's single argument.
        return getContext().getString(R.string.rs_x_decimal, amount);
    }
}
