package com.garnozo.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garnozo.com.R;
import com.garnozo.com.fragments.FifthWalkThroughFragment;
import com.garnozo.com.fragments.FirstWalkThroughFragment;
import com.garnozo.com.fragments.FourthWalkThroughFragment;
import com.garnozo.com.fragments.SecondWalkThroughFragment;
import com.garnozo.com.fragments.ThirdWalkThroughFragment;
import com.garnozo.com.helpers.GlobalSettings;

/**
 * The first-run tour: pages through the five walkthrough fragments; the last page's button marks
 * the tour shown and opens the home screen with the opening data Splash handed on.
 */
public class WalkThroughActivity extends AppCompatActivity {

    private final Fragment[] pages = {new FirstWalkThroughFragment(), new SecondWalkThroughFragment(),
            new ThirdWalkThroughFragment(), new FourthWalkThroughFragment(), new FifthWalkThroughFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        final ViewPager pager = findViewById(R.id.vp_walk_through);
        final Button next = findViewById(R.id.btn_walk_through_next);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                next.setText(position == pages.length - 1 ? R.string.walk_through_done : R.string.walk_through_next);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() < pages.length - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    return;
                }
                new GlobalSettings(WalkThroughActivity.this).setTourShown(true);
                startActivity(new Intent(WalkThroughActivity.this, HomeActivity.class)
                        .putExtra("opening_data", getIntent().getSerializableExtra("opening_data")));
                finish();
            }
        });
    }
}
