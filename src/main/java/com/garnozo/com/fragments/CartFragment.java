/*
 * Shows a products cart passed in the "products_cart" argument, lets the user pick a delivery
 * address and a payment option, and places the order. onViewCreated fills a CartListAdapter and a
 * CartSummaryView from the cart, sets the default address and checks pay now, whose button label
 * carries the amount payable. Pressing that button needs an address and asks for confirmation.
 * placeProductsOrder then sends a request marked as cash unless pay now is checked. On success the
 * order details and the pay-now choice go back to the parent activity as its result and the
 * activity finishes; address picks come back through onActivityResult.
 */
package com.garnozo.com.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.activities.AddressListActivity;
import com.garnozo.com.adapters.CartListAdapter;
import com.garnozo.com.customobjects.AddressView;
import com.garnozo.com.customobjects.CartSummaryView;
import com.garnozo.com.customobjects.VerticalSpaceDividerItemDecoration;
import com.garnozo.com.gsonobjects.Address;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.CartSummary;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.gsonobjects.ProductOrderRequest;
import com.garnozo.com.gsonobjects.ProductsCart;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;

import retrofit2.Response;

public class CartFragment extends ProductsBaseFragment {
    /**
     * Its label changes to the change-address text once an address is set.
     */
    private Button btnSelectAddress;
    /**
     * Holds the chosen address; while it has none, the pay button only shows an alert.
     */
    private AddressView mAvAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart must be in the arguments; its items, summary and default address fill the
        // screen.
        ProductsCart cart = (ProductsCart) getArguments().getSerializable("products_cart");
        RecyclerView rvCart = view.findViewById(R.id.rvCart);
        final Button btnPaynow = view.findViewById(R.id.btnProceedPayment);
        final CartSummaryView cartSummaryView = view.findViewById(R.id.cartSummaryView);
        final RadioGroup paymentOptions = view.findViewById(R.id.rgPaymentOptions);
        // Keeps the summary view, and the pay now label's amount, in step whenever the adapter
        // reports a new summary.
        final CartListAdapter listAdapter = new CartListAdapter(getContext(), new CartListAdapter.CartSummaryChangeListener() {
            @Override
            public void onChange(CartSummary summary) {
                cartSummaryView.setValues(summary.getMessage(), summary.getCart_total(), summary.getDelivery_charge(), summary.getAmount_payable());
                if (paymentOptions.getCheckedRadioButtonId() == R.id.rbPayNow)
                    btnPaynow.setText(getString(R.string.pay_x_now, cartSummaryView.getAmountPayable()));
            }
        });
        mAvAddress = view.findViewById(R.id.avAddress);
        btnSelectAddress = view.findViewById(R.id.btnSelectAddress);
        rvCart.setNestedScrollingEnabled(false);
        // Rows get a 10 dp gap, converted to pixels for this device.
        rvCart.addItemDecoration(new VerticalSpaceDividerItemDecoration(Common.dpToPixel(getContext(), 10)));
        rvCart.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvCart.setAdapter(listAdapter);
        btnPaynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An order needs an address; without one only an alert is shown and nothing is
                // sent.
                if (mAvAddress.getAddress() == null) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.validation_address_alert)
                            .setPositiveButton(R.string.okay, null)
                            .show();
                    return;
                }

                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.confirm_products)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cash is the opposite of pay now, e.g. cash at home gives is_cash
                                // true and payNow false.
                                boolean payNow = paymentOptions.getCheckedRadioButtonId() == R.id.rbPayNow;
                                ProductOrderRequest request = new ProductOrderRequest();
                                request.setIs_cash(!payNow);
                                request.setAddressId(mAvAddress.getAddress().getId());
                                placeProductsOrder(request, payNow);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
        paymentOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.rbCashAtHome:
                        btnPaynow.setText(R.string.confirm_order);
                        break;
                    case R.id.rbPayNow:
                        // The label embeds the amount payable, read from the summary view when the
                        // selection or the summary changes.
                        btnPaynow.setText(getString(R.string.pay_x_now, cartSummaryView.getAmountPayable()));
                        break;
                }
            }
        });
        listAdapter.addItems(cart.getCartItems());
        CartSummary summary = cart.getCartSummary();
        cartSummaryView.setValues(summary.getMessage(), summary.getCart_total(), summary.getDelivery_charge(), summary.getAmount_payable());
        // A null default address leaves the address view empty and the button text unchanged.
        setAddress(cart.getDefaultAddress());
        // When this changes the selection it runs the listener above, which reads the amount from
        // the summary view, so it must come after setValues.
        paymentOptions.check(R.id.rbPayNow);
        btnSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request code is the one onActivityResult handles as an address pick.
                Intent intent = new Intent(getContext(), AddressListActivity.class);
                // This request code is the one onActivityResult treats as an address pick.
                startActivityForResult(intent, Common.RequestCodes.SELECT_ADDRESS);
            }
        });
    }

    private void placeProductsOrder(final ProductOrderRequest request, final boolean payNow) {
        // Sends the request with the saved API token; onStart shows a progress dialog that cannot
        // be cancelled and onFinish dismisses it.
        Common.APICommon.getInstance().placeProductsOrder(request, new GlobalSettings(getContext()).getApiToken()).enqueue(new RetrofitCallback<OrderDetails>(getContext()) {
            // Created in onStart and dismissed in onFinish, so onFinish relies on onStart having
            // run first.
            private ProgressDialog mProgressDialog;

            @Override
            public void onResponseSuccess(Response<OrderDetails> response) {
                // The result carries the order details and, as pay_too, the pay-now choice.
                Intent intent = new Intent();
                intent.putExtra("order_details", response.body());
                intent.putExtra("pay_too", payNow);
                getParentActivity().setResult(Activity.RESULT_OK, intent);
                getParentActivity().finish();

                // The success toast appears only for cash orders.
                if (!payNow) {
                    Toast.makeText(getContext(), R.string.order_successful, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponseError(ApiError apiError, int errorCode) {
                // API errors show the server's message once; unlike onError there is no retry.
                new AlertDialog.Builder(getContext())
                        .setMessage(apiError.getMessage())
                        .setPositiveButton(R.string.okay, null)
                        .show();
            }

            @Override
            public void onError(ApiError apiError) {
                new AlertDialog.Builder(getContext())
                        .setMessage(apiError.getMessage())
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry sends the same request object and pay-now choice again.
                                placeProductsOrder(request, payNow);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void onStart() {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.show();
            }

            @Override
            public void onFinish() {
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, keeping the current address.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case Common.RequestCodes.SELECT_ADDRESS:
                //Select Address
                setAddress((Address) data.getSerializableExtra("address"));
                break;
        }

    }

    /**
     * Ignores null, so an empty result never clears an address already shown.
     */
    private void setAddress(Address address) {
        if (address != null) {
            mAvAddress.setAddress(address);
            btnSelectAddress.setText(R.string.change_delivery_address);
        }
    }
}
