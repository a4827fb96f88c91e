/*
 * Builds a price breakdown in code, stacked vertically: a highlighted message row, the cart total,
 * the delivery charge, a 1 dp black divider, then a bold amount payable row. Each row is a
 * horizontal LinearLayout whose label takes the free width and whose value wraps its text at the
 * right end. setValues fills the four value fields with strings exactly as given, and
 * getAmountPayable reads the payable text back from its TextView.
 */
package com.garnozo.com.customobjects;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;

public class CartSummaryView extends LinearLayout {

    private TextView mTvMessage;
    private TextView mTvCartTotal;
    private TextView mTvDeliveryCharge;
    private TextView mTvAmountPayable;

    public CartSummaryView(Context context) {
        super(context);
        initialize();
    }

    public CartSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CartSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * With weight, a width of 0 plus a weight of 1 makes the view take all the width left in its
     * row, which pushes the unweighted value view to the right edge; without weight, the view is
     * only as wide as its text. TableRow.LayoutParams extends LinearLayout.LayoutParams, so the
     * horizontal wrappers accept these params.
     */
    private TextView generateTextView(boolean withWeightage) {

        TextView textView = new TextView(getContext());
        if (withWeightage) {

            textView.setLayoutParams(new TableRow.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 1.0f));
        } else {
            textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        return textView;
    }

    /**
     * hasVerticalMargins adds the same margin both above and below the row.
     */
    private LinearLayout getWrapper(boolean hasVerticalMargins) {

        LinearLayout linearLayout = new LinearLayout(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hasVerticalMargins) {

            // 10 dp above and below, converted to pixels for the device density.
            layoutParams.setMargins(0, Common.dpToPixel(getContext(), 10), 0, Common.dpToPixel(getContext(), 10));
        }

        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(HORIZONTAL);

        return linearLayout;
    }

    private void initialize() {

        setOrientation(VERTICAL);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView tvCartTotalLabel = generateTextView(true);
        TextView tvDeliveryChargeLabel = generateTextView(true);
        TextView tvAmountPayableLabel = generateTextView(true);

        // The message is weighted and has no value view beside it, so it spans the whole row.
        mTvMessage = generateTextView(true);
        mTvCartTotal = generateTextView(false);
        mTvAmountPayable = generateTextView(false);
        mTvDeliveryCharge = generateTextView(false);

        tvCartTotalLabel.setText(R.string.cart_total);
        tvDeliveryChargeLabel.setText(R.string.delivery_charge);
        tvAmountPayableLabel.setText(R.string.amount_payable);

        tvAmountPayableLabel.setTypeface(Typeface.DEFAULT_BOLD);
        mTvAmountPayable.setTypeface(Typeface.DEFAULT_BOLD);

        LinearLayout llMessageBox = getWrapper(true);
        mTvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTvMessage.setTypeface(Typeface.DEFAULT_BOLD);
        llMessageBox.addView(mTvMessage);
        addView(llMessageBox);

        LinearLayout llCartTotal = getWrapper(false);
        llCartTotal.addView(tvCartTotalLabel);
        llCartTotal.addView(mTvCartTotal);
        addView(llCartTotal);

        // Only the message and delivery charge rows get vertical margins, so the divider sits just
        // below the delivery charge row's bottom margin.
        LinearLayout llDeliveryCharge = getWrapper(true);
        llDeliveryCharge.addView(tvDeliveryChargeLabel);
        llDeliveryCharge.addView(mTvDeliveryCharge);
        addView(llDeliveryCharge);

        View line = new View(getContext());
        // The line is full width and 1 dp tall; children are added in display order, so it falls
        // between the charges and the payable amount.
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.dpToPixel(getContext(), 1)));
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        addView(line);

        LinearLayout llAmountPayable = getWrapper(false);
        llAmountPayable.addView(tvAmountPayableLabel);
        llAmountPayable.addView(mTvAmountPayable);
        addView(llAmountPayable);
    }

    public void setValues(String message, String cartTotal, String deliveryCharges, String amountPayable) {

        mTvMessage.setText(message);
        mTvCartTotal.setText(cartTotal);
        mTvDeliveryCharge.setText(deliveryCharges);
        mTvAmountPayable.setText(amountPayable);
    }

    /**
     * Returns whatever was last passed to setValues as the amount payable, or an empty string
     * before any call.
     */
    public String getAmountPayable() {

        return mTvAmountPayable.getText().toString();
    }
}
