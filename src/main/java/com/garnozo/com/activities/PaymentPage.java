/*
 * Shows one doctor's consult fee and details, lets the user apply or remove a coupon, then takes
 * the payment through Razorpay Checkout. When the gateway reports success, it books the
 * appointment, asks for a chat and records the transaction on the server. The fee arrives as the
 * "fees" intent extra. Coupon handling rewrites totalpayamt, the total label and the coupon
 * labels, and startPayment later charges whatever totalpayamt holds at that moment. The text of
 * the applied label doubles as the coupon state: "Coupon Applied" means a tap removes the coupon,
 * and "Coupon Code" means a tap opens the coupon sheet.
 */
package com.garnozo.com.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v13.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.CouponsModel;
import com.garnozo.com.R;
import com.garnozo.com.adapters.CouponDialogAdapter;
import com.garnozo.com.helpers.GlobalSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marcoscg.dialogsheet.DialogSheet;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so the Checkout opened from this activity reports its outcome
 * to onPaymentSuccess or onPaymentError rather than returning it from startPayment.
 */
public class PaymentPage extends Activity implements PaymentResultListener {
   TextView feesView,specialityView,docNameView,qualificationView,experienceView;
    Button paymentButton;
    ImageView collapseIcon;
    /**
     * True while the fee details panel is hidden, so the first tap on the collapse icon shows the
     * panel.
     */
    boolean collapsed = true;
    LinearLayout detailsLayout,applyLayout;
    private ProgressDialog progress;
    /**
     * Built in bookAppointment from the user id and a random number, then sent as order_id with
     * the booking and as transcation_id with the transaction record.
     */
    String transactionId;
    // the gateway's id of the payment, kept with the booking and the transaction
    String paymentId;
    /**
     * Static, so these labels are shared by every instance of the class and reachable from other
     * classes. total shows the payable amount, codefinal the applied code, copounamt the discount
     * as "Rs. <n>", and applied the coupon state text.
     */
    public   static TextView total,codefinal,copounamt,applied;
    public static int doc_fees;
    ProgressDialog loadingDialog;
   public static    EditText code;
    public static ImageView couponicon;
    public static DialogSheet dialogSheet;
    ArrayList<CouponsModel>coupons=new ArrayList<>();
    /**
     * "1" once a coupon has been applied and "0" after removal; recordTransaction reads it to
     * decide whether to send the coupon fields.
     */
    public String couponstatus="0";
    /**
     * The payable rupee amount as a string. startPayment parses it with parseInt, so it must hold
     * a whole number, and recordTransaction sends it as amt.
     */
    public static    String totalpayamt;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_page);
        ImageView back;
        // The "fees" extra must be a whole-number string, or parseInt throws here and the activity
        // fails to start.
        doc_fees=Integer.parseInt(getIntent().getStringExtra("fees"));
        // Non-cancelable, so it blocks the screen while a coupon request runs; every handler
        // dismisses it on success, failure and finish.
        loadingDialog = new ProgressDialog(PaymentPage.this);
        loadingDialog.setMessage("Please Wait....");
        loadingDialog.setCancelable(false);

        detailsLayout = findViewById(R.id.paydetails);
        back = findViewById(R.id.back);
        applyLayout=findViewById(R.id.apply);
        codefinal=findViewById( R.id.codefinal );
        applied=findViewById( R.id.applied );
        copounamt=findViewById( R.id.copounamt );
        couponicon=findViewById( R.id.couponicon );
          // Starts with no discount, so the payable amount equals the fee.
          totalpayamt=getIntent().getStringExtra("fees");
        applyLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // While a coupon is active, a tap removes it: the label, icon, total and discount
                // go back to the full fee, and couponstatus returns to "0" instead of the sheet
                // opening.
                if (applied.getText().toString().equalsIgnoreCase( "Coupon Applied" )){
                    couponicon.setImageResource( R.drawable.nextpage );
                    applied.setText( "Coupon Code" );
                    totalpayamt=getIntent().getStringExtra("fees");
                     total.setText( "Rs."+getIntent().getStringExtra("fees") );
                     copounamt.setText("Rs. 0");
                     couponstatus="0";
                }
                else {
                    // The coupon sheet is inflated fresh on each open. The list request below is
                    // asynchronous, so the sheet appears before its coupons arrive.
                    final View applyview = ((LayoutInflater) PaymentPage.this.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.coupon, null );
                    TextView avaliable=applyview.findViewById( R.id.avaliable );
                    final ListView listcoupon=applyview.findViewById( R.id.listcoupon );
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    asyncHttpClient.get( "http://health-api.example/api.php?request_for=couponslist", null, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog.show();
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            loadingDialog.dismiss();
                            // Cleared first so that reopening the sheet does not append a second
                            // copy of the coupons already listed.
                            coupons.clear();
                            // The reply is an object whose keys "0", "1", ... each hold one
                            // coupon. A key that is missing or lacks a field throws JSONException,
                            // which skips only that entry.
                            for (int i = 0; i < response.length(); i++) {

                                try {
                                    String code = response.getJSONObject( String.valueOf( i ) ).getString( "code" );
                                    String type = response.getJSONObject( String.valueOf( i ) ).getString( "type" );
                                    String description = response.getJSONObject( String.valueOf( i ) ).getString( "description" );
                                    String amt = response.getJSONObject( String.valueOf( i ) ).getString( "amt" );
                                    CouponsModel coupon=new CouponsModel();
                                    coupon.setCode(code);
                                    coupon.setType(type);
                                    coupon.setDescription(description);
                                    coupon.setAmt(amt);
                                    coupons.add(coupon);



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            listcoupon.setAdapter( new CouponDialogAdapter(PaymentPage.this,getApplicationContext(),coupons) );
                             }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFinish() {
                            loadingDialog.dismiss();
                        }

                    } );
                    final TextView apply=applyview.findViewById( R.id.apply );
                    // Assigned to the static code field, replacing the box from any earlier sheet,
                    // so the apply handler always reads the box on the sheet now open.
                    code=applyview.findViewById( R.id.code );
                    ImageView close=applyview.findViewById( R.id.close );
                    close.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogSheet.dismiss();

                        }
                    } );
                    code.addTextChangedListener( new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Apply turns green once anything is typed and back to black when the
                            // box is empty. The annotation is there because getColor(int) on a
                            // Context needs API 23.
                            if (charSequence.toString().length()>0){
                                Log.e("ddddd",charSequence.toString());

                                apply.setTextColor( getColor( R.color.greendark ) );
                            }
                            else{
                                Log.e("dddxxxdd",charSequence.toString());
                                apply.setTextColor( Color.BLACK );
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    } );
                    apply.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            // An empty code gets an inline error and no request is sent.
                            if (code.getText().toString().length()==0){
                                code.setError( "Please Enter coupon code." );
                            }
                            else {
                                // The code is checked only while no coupon is active; with one
                                // applied, this tap does nothing.
                                if (applied.getText().toString().equalsIgnoreCase( "Coupon Code" )){
                                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                                    RequestParams params=new RequestParams();
                                    params.put( "code",code.getText().toString() );
                                    asyncHttpClient.get( "http://health-api.example/api.php?request_for=check_code", params, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            loadingDialog.show();
                                        }


                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            loadingDialog.dismiss();

                                            try {
                                                // Besides "success", the reply holds coupon objects
                                                // under numbered keys, and only indices 0 to 2 are
                                                // read. Because response.length() also counts
                                                // "success", a reply with one coupon has length 2,
                                                // so keys "0" and "1" are tried and a missing "1"
                                                // falls into the inner catch.
                                                if (response.getString( "success" ).equalsIgnoreCase( "1" )){ for (int i = 0; i < response.length(); i++) {
                                                    if (i<=2){
                                                        try {
                                                            String code = response.getJSONObject( String.valueOf( i ) ).getString( "code" );
                                                            String type = response.getJSONObject( String.valueOf( i ) ).getString( "type" );
                                                            String description = response.getJSONObject( String.valueOf( i ) ).getString( "description" );
                                                            String amt = response.getJSONObject( String.valueOf( i ) ).getString( "amt" );

                                                            couponstatus="1";
                                                            // type "1" is a flat amount off, anything else a percentage
                                                            if (type.equalsIgnoreCase( "1" )){
                                                                // The discount is always taken from the original fee
                                                                // extra, not from the current total, so each applied
                                                                // coupon replaces the last instead of compounding.
                                                                // For example, fee "500" with amt "100" gives
                                                                // newTotal 400 and totalpayamt "400".
                                                                int newTotal= Integer.parseInt(getIntent().getStringExtra("fees"))-Integer.parseInt(amt);
                                                                copounamt.setText("Rs. "+amt);
                                                                totalpayamt= String.valueOf( newTotal );
                                                                total.setText( "Rs. "+newTotal );

                                                                codefinal.setText( code );
                                                                copounamt.setText("Rs. "+amt);
                                                                totalpayamt= String.valueOf( newTotal );
                                                                couponicon.setImageResource( R.drawable.ic_delete );
                                                                applied.setText( "Coupon Applied" );
                                                                dialogSheet.dismiss();
                                                                Toast.makeText( PaymentPage.this, "Coupon Applied", Toast.LENGTH_SHORT ).show();
                                                            }
                                                            else {
                                                                // A percentage off, computed in integer arithmetic
                                                                // with the multiplication first. Fee 500 at amt "15"
                                                                // gives 7500/100 = 75 off and a total of 425; fee
                                                                // 499 gives 7485/100 = 74, with the fraction
                                                                // dropped.
                                                                int discount= Integer.parseInt(getIntent().getStringExtra("fees"))* Integer.parseInt( amt )/100;
                                                                int newTotal=Integer.parseInt(getIntent().getStringExtra("fees"))-discount;
                                                                totalpayamt= String.valueOf( newTotal );
                                                                total.setText( ""+newTotal );

                                                                codefinal.setText( code );
                                                                copounamt.setText("Rs. "+discount);
                                                                totalpayamt= String.valueOf( newTotal );

                                                                dialogSheet.dismiss();
                                                                Toast.makeText( PaymentPage.this, "Coupon Applied", Toast.LENGTH_SHORT ).show();
                                                                couponicon.setImageResource( R.drawable.ic_delete );
                                                                applied.setText( "Coupon Applied" );
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();                            }
                                                    }

                                                }}
                                                else {
                                                    // Any success value other than "1" rejects the code
                                                    // and leaves the sheet open for another try.
                                                    Toast.makeText(PaymentPage.this, "Coupon invalid", Toast.LENGTH_SHORT).show();

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                                            super.onFailure(statusCode, headers, res, t);
                                            loadingDialog.dismiss();
                                        }

                                        @Override
                                        public void onFinish() {
                                            loadingDialog.dismiss();
                                        }

                                    } );
                                }
                            }

                        }
                    } );
                    // Kept in the static dialogSheet so that the close button and a successful
                    // apply can both dismiss it.
                    dialogSheet = new DialogSheet(PaymentPage.this);
                    dialogSheet.setView( applyview ) ;
                    dialogSheet.show();
                    avaliable.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full coupon list and passes the undiscounted fee as "amt".
                            Intent intent=new Intent( PaymentPage.this,Allcoupon.class );
                            intent.putExtra("amt",getIntent().getStringExtra("fees"));
                            startActivity( intent );
                        }
                    } );
                }
            }
        } );


        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

        feesView= findViewById(R.id.fees);
        specialityView=findViewById(R.id.doc_speciality);

        experienceView=findViewById(R.id.doctor_experience);
        qualificationView=findViewById(R.id.qualication);
        docNameView=findViewById(R.id.doc_name);
        total=findViewById( R.id.total );
        feesView.setText("Rs. "+getIntent().getStringExtra("fees"));
        qualificationView.setText(getIntent().getStringExtra("qulification"));
        experienceView.setText(getIntent().getStringExtra("exp")+"+ years Experience");
        specialityView.setText(getIntent().getStringExtra("speciality"));
        docNameView.setText("Dr. "+getIntent().getStringExtra("name"));
        // Still the full fee here, since no coupon can be applied before onCreate returns.
        total.setText("Rs. "+totalpayamt);

        paymentButton = findViewById(R.id.payment);
         paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

        collapseIcon = findViewById(R.id.collapse);
        collapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Shows or hides the details panel and swaps the arrow; collapsed mirrors the new
              // state so the next tap reverses it.
              if (collapsed) {
                    collapseIcon.setImageResource(R.drawable.up_arrow);
                    detailsLayout.setVisibility(View.VISIBLE);
                    collapsed = false;
                } else if (!collapsed) {
                    collapseIcon.setImageResource(R.drawable.down_arrow);
                    collapsed = true;
                    detailsLayout.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Charges totalpayamt through Razorpay Checkout. The amount is parsed before the try block, so
     * a non-numeric totalpayamt throws out of this method without the error toast.
     */
    public void startPayment() {
        final Activity activity = this;
        String p="" + totalpayamt;
        int j=Integer.parseInt(p);
        Log.e("VALUE",""+j);
        // amount in paise
        j=j*100;
        final Checkout checkout = new Checkout();

        try {
            // Contact and email are read from the stored user settings to prefill the Checkout
            // form.
            String phoneno= String.valueOf( new GlobalSettings( this ).getPhone() );
            String emailid= String.valueOf( new GlobalSettings( this ).getEmail() );
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", "");
            options.put("currency", "INR");
            // Checkout takes the paise value, so a payable "425" is sent as 42500.
            options.put("amount", j);

            JSONObject preFill = new JSONObject();
             preFill.put("email", emailid);
            preFill.put("contact", phoneno);

            options.put("prefill", preFill);

            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    @Override
    public void onPaymentSuccess(String s) {
        // The gateway passes its payment id as s. It is stored first because bookAppointment and
        // recordTransaction both send it. bookAppointment must run before recordTransaction
        // because it sets transactionId. All three calls only queue requests and return at once,
        // so their replies arrive in no fixed order.
        try {
            Toast.makeText(this, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
            paymentId = s;
            bookAppointment();
            requestChat();
            recordTransaction();
        } catch (Exception e) {
        }
    }



    /**
     * Posts the booking as form parameters. Volley calls getParams only when the request is sent,
     * so it reads transactionId and paymentId after both have been set.
     */
    private void bookAppointment() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "https://api.health-api.example/v4/appointment";

        // The reply body is not used; success needs no action here.
        final StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response.isEmpty();
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                // A failed booking is reported together with the payment id, since the charge has
                // already gone through. The transaction record is still sent on its own.
                Toast.makeText(PaymentPage.this, "Paid, but the appointment could not be booked: " + paymentId, Toast.LENGTH_LONG).show();
            }
        }

        ){
            @Override
            protected Map<String, String> getParams() {
                // Closes the loading dialog shown just before queuing as soon as the body is
                // built, not when the reply arrives.
                progress.dismiss();
                String userId=String.valueOf(new GlobalSettings(PaymentPage.this).getUserId());
                String orderId= transactionId;
                String docEmail=getIntent().getStringExtra("doctor");
                transactionId=orderId;
                String pName= getIntent().getStringExtra("pname");
                String pAge=getIntent().getStringExtra("age");
                String pGender=getIntent().getStringExtra("gender");
                String pEmail=getIntent().getStringExtra("p_email");
                String pMobile=getIntent().getStringExtra("mobileno");
                String pCondition= getIntent().getStringExtra("systoms");
                new GlobalSettings(PaymentPage.this).getEmail();
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("order_id",orderId);
                params.put("payment_id",paymentId);
                params.put("doctor",docEmail);
                // The doctor extra is sent as both doctor and hospital.
                params.put("hospital",docEmail);
                params.put("visited_before","no");

                // The booking date is day/month/year with slashes, unlike the dd-MM-yyyy of
                // requestChat and the yyyy-MM-dd of recordTransaction.
                String date=new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                params.put("date",date);
                Log.e("Date",date);
                params.put("patient_name",pName);
                params.put("patient_age",pAge);
                params.put("patient_gender",pGender);
                params.put("patient_email",pEmail);
                params.put("patient_mobile",pMobile);
                params.put("patient_condition",pCondition);
                params.put("speciality",getIntent().getStringExtra("speciality"));
                params.put("booking_type","doctor");
                // The booking moment as epoch milliseconds.
                params.put("ago_time",""+new Date().getTime());
                params.put("doc_status","0");
                params.put("video_status","0");
                Log.e("email",getIntent().getStringExtra("email"));
                params.put("doc_email",getIntent().getStringExtra("email"));
                return params;
            }
        };
        // Shown before queuing and dismissed from getParams.
        progress =ProgressDialog.show(this, "", "loading...");
        // Set before the transaction record (recordTransaction) is sent, which carries the same id.
        transactionId = new GlobalSettings(this).getUserId() + getRandomNumber();
        // Queued only after the id exists, so getParams never reads it unset. The id is the user
        // id text followed by the random number; for example, user 42 and 731 give "42731".
        queue.add(stringRequest);

    }
    /**
     * Returns a value from 0 to 9999 in plain decimal without padding, so 7 gives "7" and the
     * resulting ids vary in length.
     */
    private String getRandomNumber(){
        Random rand = new Random();
        HashSet<Integer> set=new HashSet<Integer>();

        int i=rand.nextInt(10000);
        set.add(i);
        return String.valueOf(i);
    }

    @Override
    public void onPaymentError(int errorCode, String errorDescription) {
        // Shows the gateway's error text, then finishAffinity closes this activity and those below
        // it in the task, so the user leaves the booking screens rather than returning to them.
        Toast.makeText(this, "Payment Failure: " + errorDescription, Toast.LENGTH_SHORT).show();
        ActivityCompat.finishAffinity((Activity) PaymentPage.this);
    }




    /**
     * Asks the server to open a chat with the doctor from the "email" extra. The order id sent is
     * the "orderid" extra, not transactionId, and the reply is ignored.
     */
    public void requestChat() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        final RequestParams params = new RequestParams();
        params.put("request_for", "request_for_chat");
        params.put("doc_email", getIntent().getStringExtra("email"));
        params.put("orderid", getIntent().getStringExtra("orderid"));

        // Sends the current moment three ways: the default-locale date-time text, HH:mm, and
        // dd-MM-yyyy.
        params.put("date_time",DateFormat.getDateTimeInstance().format(new Date()));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat=
                new SimpleDateFormat("HH:mm");
        String currentDateTimeString = simpleDateFormat.format(Calendar.getInstance().getTime());
        params.put("time",currentDateTimeString);

        SimpleDateFormat dt = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        params.put("date",dt.format(new Date()));

        params.put("user_id",String.valueOf( new GlobalSettings( PaymentPage.this ).getUserId() ));

        asyncHttpClient.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.e("aaa", params.toString());

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);

            }

        });

    }
    /**
     * Records the payment on the server. Only a success reply opens PaymentSuccessfull with the
     * doctor's email; on failure the user stays on this page.
     */
    public void recordTransaction() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        final RequestParams params = new RequestParams();
        params.put("request_for", "insert_my_transcation");
        params.put("username",String.valueOf( new GlobalSettings( PaymentPage.this ).getUserName() ));
         params.put("user_id",String.valueOf( new GlobalSettings( PaymentPage.this ).getUserId()));
         params.put("amt",totalpayamt);
        Date currentDateTime = new Date();
        SimpleDateFormat dt = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        params.put("date",dt.format(new Date()));

        params.put("doc_email",getIntent().getStringExtra("email"));
        // time carries the undiscounted fee extra, while amt carries the amount actually charged.
        params.put("time",getIntent().getStringExtra("fees"));

        // With a coupon, coupon_amt is cut from the label text: "Rs. 75" split once on the space
        // gives "75". Without one, all three coupon fields are "0".
        if (couponstatus.equalsIgnoreCase("1")){
            params.put("coupon",codefinal.getText().toString());
            params.put("coupon_used","1");
            params.put("coupon_amt","" +copounamt.getText().toString().split( " ",2 )[1]);

        }
        else {
            params.put("coupon","0");
            params.put("coupon_used","0");
            params.put("coupon_amt","0");}
        params.put("specility",getIntent().getStringExtra("speciality"));
        params.put("doc_name",getIntent().getStringExtra("name"));
        params.put("transcation_id",transactionId);
        params.put("payment_id",paymentId);

        asyncHttpClient.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.e("aaa", params.toString());

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Intent intent = new Intent(PaymentPage.this,PaymentSuccessfull.class);
                intent.putExtra("email",getIntent().getStringExtra("email"));
                startActivity(intent);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);

            }

        });

    }


    @Override
    public void onBackPressed() {
        // Back, from the arrow or the system key, asks for confirmation first. Yes clears the task
        // and starts HomeActivity fresh; No only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle("Exit Payment");
        alertDialog.setMessage("Are you sure you want to exit from payment?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                ActivityCompat.finishAffinity(PaymentPage.this);
                startActivity(new Intent(PaymentPage.this,HomeActivity.class));
            }
        });
        alertDialog.setNegativeButton("No", null);
        alertDialog.show();
    }
}
