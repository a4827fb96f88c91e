/*
 * Lets the user choose cash on delivery or pay-now for a cart passed in the intent, then places
 * the order through the API. onCreate works out the payable total by adding the convenience charge
 * to orders below the category minimum. It shows that total and ties the radio choice to the
 * cart's payment_type. The continue button asks for confirmation on cash orders before calling
 * placeOrder; pay-now orders go straight to placeOrder. On success the order details go back to
 * the caller as the activity result, and failures are shown in dialogs.
 */
package com.garnozo.com.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.OrderSummaryView;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.Cart;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;

import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity {

    @SuppressWarnings("unused")
    private static final String TAG = PaymentActivity.class.getName();

    /**
     * Shared by the listeners and placeOrder; the payment_type they set on it travels to the
     * server with the order.
     */
    private Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cart = (Cart) getIntent().getSerializableExtra("cart");
        // With no cart there is nothing to show, and the early return skips setup that would
        // dereference it.
        if (cart == null) {
            finish();
            return;
        }

        OrderSummaryView orderSummary = findViewById(R.id.osv_summary);
        RadioGroup paymentOptions = findViewById(R.id.rg_payment_options);
        final Button continueButton = findViewById(R.id.btn_continue);

        final Double total_amount = cart.getTotalAmount();
        final Double conv_charge = cart.getServiceCategory().getConv_charge();
        // The comparison is strict: with a total of 400, a minimum of 500 and a charge of 50, the
        // payable amount is 450; a total of 500 or 600 stays unchanged.
        final Double total_amount_payble = total_amount < cart.getServiceCategory().getMin_amount() ? total_amount + conv_charge : total_amount;

        paymentOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Type 1 means cash on delivery and type 2 means pay now; the continue button's
                // switch relies on these same two values.
                switch (checkedId) {
                    case R.id.rb_cod:
                        continueButton.setText(R.string.confirm_order);
                        cart.setPayment_type(1);
                        break;
                    case R.id.rb_pay_now:
                        continueButton.setText(getString(R.string.pay_x, total_amount_payble));
                        cart.setPayment_type(2);
                        break;
                }
            }
        });

        // The listener is already attached, so this check runs it and sets payment_type to 2 and
        // the button text before the user touches anything.
        paymentOptions.check(R.id.rb_pay_now);

        orderSummary.setValues(null, total_amount, conv_charge, total_amount_payble);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A payment_type other than 1 or 2 matches neither case, so clicking does nothing.
                switch (cart.getPayment_type()) {
                    case 1:
                        new AlertDialog.Builder(PaymentActivity.this)
                                .setMessage(getString(R.string.cod_confirm_message, total_amount_payble))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        placeOrder();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                    case 2:
                        placeOrder();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen; super still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a new callback with its own progress dialog, so a retry from onError goes
     * through the same steps again with the same cart.
     */
    public void placeOrder() {
        Common.APICommon
                .getInstance()
                .placeOrder(cart, new GlobalSettings(this).getApiToken())
                .enqueue(new RetrofitCallback<OrderDetails>(this) {
                    // Created in onStart; onFinish dismisses it and relies on onStart having run
                    // first.
                    private ProgressDialog progressDialog;

                    @Override
                    public void onResponseSuccess(Response<OrderDetails> response) {
                        Intent result = new Intent();
                        result.putExtra("order_details", response.body());

                        // Only pay-now results carry pay_too; a cash order is already complete, so
                        // it shows the success toast here instead.
                        if (cart.getPayment_type() == 2) {
                            result.putExtra("pay_too", true);
                        } else {
                            Toast.makeText(PaymentActivity.this, R.string.order_successful, Toast.LENGTH_LONG).show();
                        }

                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onResponseError(ApiError apiError, int responseCode) {
                        new AlertDialog.Builder(PaymentActivity.this)
                                .setCancelable(false)
                                .setMessage(apiError.getMessage())
                                .setPositiveButton(R.string.okay, null)
                                .show();
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        new AlertDialog.Builder(PaymentActivity.this)
                                .setCancelable(false)
                                .setMessage(apiError.getMessage())
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retries with the cart as it is now, including the
                                        // current payment_type.
                                        placeOrder();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void onStart() {
                        progressDialog = new ProgressDialog(PaymentActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(PaymentActivity.this.getString(R.string.please_wait));
                        progressDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }
                });
    }
}
