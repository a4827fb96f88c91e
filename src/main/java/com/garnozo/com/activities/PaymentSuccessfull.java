/*
 * Confirmation screen shown after a recorded payment. Tapping the confirm view clears the task and
 * opens ChatStartAvtivity, passing on the "email" extra this screen was started with.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.garnozo.com.R;

public class PaymentSuccessfull extends Activity {

    TextView confirmView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.successpage);
        confirmView= findViewById(R.id.con);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity runs first, so the chat screen starts with no payment screens
                // behind it and back cannot return to them.
                ActivityCompat.finishAffinity(PaymentSuccessfull.this);
                Intent intent= new Intent(PaymentSuccessfull.this,ChatStartAvtivity.class);
                intent.putExtra("email",getIntent().getStringExtra("email"));
                startActivity(intent);
            }
        });
    }
}
