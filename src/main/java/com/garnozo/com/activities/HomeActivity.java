package com.garnozo.com.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.garnozo.com.R;
import com.garnozo.com.fragments.FirstMyFragment;
import com.garnozo.com.fragments.ThirdFragment;
import com.garnozo.com.gsonobjects.OpeningResponse;
import com.garnozo.com.helpers.CommonApiCalls;

/**
 * The home screen: the home fragment (its own toolbar and drawer) and the coupons tab, switched
 * by the bottom bar. Takes the opening data Splash or Login hands on; signed in, it sends the push
 * token to the app's server.
 */
public class HomeActivity extends AppCompatActivity {

    private OpeningResponse openingResponse;
    private Fragment home, coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        openingResponse = (OpeningResponse) getIntent().getSerializableExtra("opening_data");
        new CommonApiCalls().updateTokenApi(this);
        home = getSupportFragmentManager().findFragmentByTag("home");
        coupons = getSupportFragmentManager().findFragmentByTag("coupons");
        if (home == null) {
            home = FirstMyFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_home_container, home, "home").commit();
        }
        BottomNavigationView bottomBar = findViewById(R.id.bnv_home);
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId() == R.id.nav_coupons);
                return true;
            }
        });
    }

    private void showTab(boolean showCoupons) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showCoupons && coupons == null) {
            coupons = ThirdFragment.newInstance();
            transaction.add(R.id.fl_home_container, coupons, "coupons");
        } else if (showCoupons) {
            transaction.show(coupons);
        } else if (coupons != null) {
            transaction.hide(coupons);
        }
        if (showCoupons) transaction.hide(home); else transaction.show(home);
        transaction.commit();
    }
}
