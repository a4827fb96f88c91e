/*
 * Reads a centre and its tests from the launching intent, fills a header with the centre's images,
 * name and location, then builds a two-tab pager. The centre and tests are kept in fields because
 * the inner adapter reads them whenever it builds a page, so they must be assigned before the
 * adapter is set. Each page gets its data through fragment arguments rather than through direct
 * references.
 */
package com.garnozo.com.material.diagnostics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.material.diagnostics.models.DiagnosticItem;
import com.garnozo.com.material.diagnostics.models.DiagnosticTestItem;

import java.util.ArrayList;

/**
 * A diagnostic centre's screen, started by DiagnosticListingActivity with "ddata" (the centre),
 * "dtests" (its tests) and "pos": a header, then an Overview tab and a Tests tab.
 */
public class DiagnosticContainerActivity extends AppCompatActivity {

    private DiagnosticItem centre;
    /**
     * Read by VPTabAdapter whenever the tests page is built, not only once at startup.
     */
    private ArrayList<DiagnosticTestItem> tests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar is null-checked before use, and its title is blanked so the header's name
        // is the only heading.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // A missing "ddata" extra leaves centre null, and the Glide calls below then throw.
        centre = getIntent().getParcelableExtra("ddata");
        tests = getIntent().getParcelableArrayListExtra("dtests");

        // The profile image shows the same drawable while loading and on failure; the cover is
        // cropped to fill its view and falls back to a different image on error.
        Glide.with(getApplicationContext()).load(centre.getDiagnostic_profile_image())
                .placeholder(R.drawable.diagnostic_center).error(R.drawable.diagnostic_center)
                .into((ImageView) findViewById(R.id.user_profile_photo));
        Glide.with(getApplicationContext()).load(centre.getDiagnostic_cover_image()).centerCrop()
                .placeholder(R.drawable.placeholder).error(R.drawable.healthcare)
                .into((ImageView) findViewById(R.id.iv_bg_cover_diagnostic));
        ((TextView) findViewById(R.id.user_profile_name)).setText(centre.getDiagnostic_name());
        ((TextView) findViewById(R.id.tv_diagnostic_location))
                .setText(centre.getDiagnostic_city() + ", " + centre.getDiagnostic_state());

        ViewPager vpTab = findViewById(R.id.vp_tab);
        vpTab.setAdapter(new VPTabAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tl_service_categories)).setupWithViewPager(vpTab);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike the other screens, up finishes the activity and still returns super's result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and later rebuild them through
     * getItem, so each page is created fresh with its own arguments Bundle.
     */
    private class VPTabAdapter extends FragmentStatePagerAdapter {

        VPTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment fragment;
            // Position 0 is the overview; every other position, which with getCount at 2 means
            // only position 1, is the tests page.
            if (position == 0) {
                fragment = new DiagnosticOverviewFragment();
                args.putString("accreditation", centre.getDiagnostic_accreditation());
                args.putString("timings", centre.getDiagnostic_timings());
                args.putString("facilities", centre.getDiagnostic_facility());
                args.putString("address", centre.getDiagnostic_address());
                args.putString("contact", centre.getDiagnostic_contact());
            } else {
                fragment = new DiagnosticTestsFragment();
                args.putParcelableArrayList("dtests", tests);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles must follow the same position order as getItem, or a tab's label will
            // not match its page.
            return position == 0 ? "Overview" : "Tests";
        }
    }
}
