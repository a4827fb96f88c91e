/*
 * Shows the cart's items in a RecyclerView and sends quantity changes and removals to the API,
 * passing each new CartSummary to the caller. Each CartListVH forwards number picker changes and
 * remove-button clicks as adapter positions through two callbacks built in onCreateViewHolder. A
 * quantity change is sent only when it differs from the stored quantity. On success the local
 * CartItem is updated, and the row is rebound when the request ends. A removal asks for
 * confirmation first, and the item leaves mCartItems only after the server accepts it; both
 * requests show a progress dialog while they run.
 */
package com.garnozo.com.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.customobjects.HorizontalNumberPicker;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.CartItem;
import com.garnozo.com.gsonobjects.CartSummary;
import com.garnozo.com.gsonobjects.UpdateCartQuantity;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;

import java.util.ArrayList;

import retrofit2.Response;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartListVH> {

    private Context mContext;
    /**
     * Backing list in display order; view holder positions index into it, so changes go through
     * addItems or removeItem to keep the RecyclerView notifications in step.
     */
    private ArrayList<CartItem> mCartItems = new ArrayList<>();
    /**
     * Receives the CartSummary returned by each successful update or removal, so the host can
     * refresh its totals.
     */
    private CartSummaryChangeListener mCartSummaryChangeListener;

    public interface CartSummaryChangeListener {
        void onChange(CartSummary cartSummary);
    }

    public CartListAdapter(Context mContext, CartSummaryChangeListener cartSummaryChangeListener) {
        this.mContext = mContext;
        this.mCartSummaryChangeListener = cartSummaryChangeListener;
    }

    @Override
    public CartListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartListVH(LayoutInflater.from(mContext).inflate(R.layout.item_cart_list, parent, false),
                new CartListVH.HNPValueChangedListener() {
                    @Override
                    public void onValueChanged(int position, int value) {
                        // Equal values are ignored, so a picker reporting the quantity already
                        // stored sends no request.
                        CartItem cartItem = mCartItems.get(position);
                        if (cartItem.getQuantity() != value)
                            updateCartItemQuantity(cartItem, value);
                    }
                }, new CartListVH.OnRemoveItemListener() {
            @Override
            public void onRemove(int position) {
                // The item is captured before the dialog opens, so confirming removes the item
                // that was tapped even if positions shift while the dialog is shown.
                final CartItem cartItem = mCartItems.get(position);
                new AlertDialog.Builder(mContext)
                        .setMessage(mContext.getString(R.string.remove_cart_item_alert, cartItem.getName()))
                        .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeCartItemAPI(cartItem);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }

    /**
     * Sends a new quantity for one item; the local quantity changes only once the server accepts
     * it.
     */
    private void updateCartItemQuantity(final CartItem cartItem, final int quantity) {
        UpdateCartQuantity updateCartQuantity = new UpdateCartQuantity();
        updateCartQuantity.setQuantity(quantity);
        Common.APICommon.getInstance()
                .updateCartQuantity(updateCartQuantity, cartItem.getId(), new GlobalSettings(mContext).getApiToken())
                .enqueue(new RetrofitCallback<CartSummary>(mContext) {

                    private Dialog mProgressDialog;

                    @Override
                    public void onResponseSuccess(Response<CartSummary> response) {
                        // The response's summary goes straight to the listener so the host's
                        // totals match the server's.
                        cartItem.setQuantity(quantity);
                        mCartSummaryChangeListener.onChange(response.body());
                    }

                    @Override
                    public void onResponseError(ApiError apiError, int code) {
                        new AlertDialog.Builder(mContext)
                                .setMessage(apiError.getMessage())
                                .setPositiveButton(R.string.okay, null)
                                .show();
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        new AlertDialog.Builder(mContext)
                                .setMessage(apiError.getMessage())
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry repeats the request with the same item and
                                        // quantity.
                                        updateCartItemQuantity(cartItem, quantity);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void onStart() {
                        mProgressDialog = Common.showProgressDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        mProgressDialog.dismiss();
                        // The row is found by item, not by its old position. Rebinding resets the
                        // picker from cartItem's quantity, which changes only on success. A
                        // refused change therefore shows the stored value again, and an accepted
                        // one refreshes the item total.
                        notifyItemChanged(mCartItems.indexOf(cartItem));
                    }
                });
    }

    /**
     * Deletes one item on the server and, on success, removes it from the list and its row.
     */
    private void removeCartItemAPI(final CartItem cartItem) {
        Common.APICommon.getInstance()
                .removeCartItem(cartItem.getId(), new GlobalSettings(mContext).getApiToken())
                .enqueue(new RetrofitCallback<CartSummary>(mContext) {

                    private Dialog mProgressDialog;

                    @Override
                    public void onResponseSuccess(Response<CartSummary> response) {
                        // Local removal waits for the server's confirmation, so a failed request
                        // leaves the row in place.
                        removeItem(cartItem);
                        mCartSummaryChangeListener.onChange(response.body());
                    }

                    @Override
                    public void onResponseError(ApiError apiError, int code) {
                        new AlertDialog.Builder(mContext)
                                .setMessage(apiError.getMessage())
                                .setPositiveButton(R.string.okay, null)
                                .show();
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        new AlertDialog.Builder(mContext)
                                .setMessage(apiError.getMessage())
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        removeCartItemAPI(cartItem);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void onStart() {
                        mProgressDialog = Common.showProgressDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        mProgressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onBindViewHolder(CartListVH holder, int position) {
        CartItem cartItem = mCartItems.get(position);
        // Glide shows the placeholder drawable until the thumbnail has loaded.
        Glide.with(mContext)
                .load(cartItem.getThumb_url())
                .placeholder(R.drawable.placeholder)
                .into(holder.ivImage);
        holder.tvProductName.setText(cartItem.getName());
        holder.tvPrice.setText(mContext.getString(R.string.rs_x_decimal, cartItem.getPrice()));
        // The item total is price times quantity; for example, a price of 120 and a quantity of 3
        // give 360, formatted through rs_x_decimal.
        holder.tvItemTotal.setText(mContext.getString(R.string.rs_x_decimal, cartItem.getPrice() * cartItem.getQuantity()));
        holder.hnp.setMaxLimit(cartItem.getMax_order());
        holder.hnp.setSelectedNumber(cartItem.getQuantity());
    }

    /**
     * Appends items and notifies only the inserted range: with 3 items already shown and 2 added,
     * positions 3 and 4 are reported as inserted.
     */
    public void addItems(ArrayList<CartItem> list) {
        int previousSize = mCartItems.size();
        mCartItems.addAll(list);
        notifyItemRangeInserted(previousSize, list.size());
    }

    /**
     * The item must already be in the list; indexOf uses CartItem equality to decide which entry
     * and which row position are removed.
     */
    public void removeItem(CartItem cartItem) {
        int indexOfItem = mCartItems.indexOf(cartItem);
        mCartItems.remove(indexOfItem);
        notifyItemRemoved(indexOfItem);
    }

    @Override
    public int getItemCount() {
        return mCartItems.size();
    }

    /**
     * Holds one cart row's views and reports user actions to the adapter as positions, so the
     * adapter looks up the item at the moment of the event rather than at bind time.
     */
    protected static class CartListVH extends RecyclerView.ViewHolder implements View.OnClickListener, HorizontalNumberPicker.OnValueChangeListener {

        public ImageView ivImage;
        public TextView tvProductName;
        public TextView tvPrice;
        public TextView tvItemTotal;
        public HorizontalNumberPicker hnp;
        private Button btnRemoveItem;
        private final HNPValueChangedListener mHNPValueChangedListener;
        private final OnRemoveItemListener mOnRemoveItemListener;

        public CartListVH(View itemView, HNPValueChangedListener valueChangedListener, OnRemoveItemListener onRemoveItemListener) {
            super(itemView);
            this.mHNPValueChangedListener = valueChangedListener;
            this.mOnRemoveItemListener = onRemoveItemListener;
            ivImage = itemView.findViewById(R.id.iv_image);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            btnRemoveItem = itemView.findViewById(R.id.btnRemoveItem);
            tvItemTotal = itemView.findViewById(R.id.tvItemTotal);
            hnp = itemView.findViewById(R.id.hnp);
            hnp.setOnValueChangeListener(this);
            btnRemoveItem.setOnClickListener(this);
        }

        @Override
        public void onValueChanged(int newval) {
            // getAdapterPosition gives the row's current place, which stays correct after earlier
            // rows have been removed.
            mHNPValueChangedListener.onValueChanged(this.getAdapterPosition(), newval);
        }

        public interface HNPValueChangedListener {
            void onValueChanged(int position, int newValue);
        }

        @Override
        public void onClick(View v) {
            mOnRemoveItemListener.onRemove(this.getAdapterPosition());
        }

        interface OnRemoveItemListener {
            void onRemove(int position);
        }
    }
}
