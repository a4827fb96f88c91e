/*
 * Shows one insurance company's profile: a logo, a cover image, the company name and the covered
 * hospital count. Below them sits a two-tab pager with an Overview tab and a Plans tab. onCreate
 * reads the company and its plans from the launching intent, loads both images with Glide and
 * wires the tabs to the pager. It also adds a listener that swaps the tab icons, and makes the
 * get-insurance panel open GetInsuranceActivity. The inner pager adapter builds each tab's
 * fragment on demand from the insurance and plans fields, so those are read before the adapter is
 * attached.
 */
package com.garnozo.com.material.insurance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.DrawableCrossFadeFactory;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.garnozo.com.R;
import com.garnozo.com.material.insurance.models.InsuranceItem;
import com.garnozo.com.material.insurance.models.InsurancePlanItem;

import java.util.ArrayList;

public class InsuranceContainerActivity extends AppCompatActivity {

    private static final String TAG = InsuranceContainerActivity.class.getName();
    private TabLayout tlServiceCategories;
    /**
     * The number of tab titles sets the pager's page count. The code relies on exactly two
     * entries, at indexes 0 and 1.
     */
    private ArrayList<String> tabTitles = new ArrayList<>(2);
    private VPTabAdapter vpTabAdapter;
    private ViewPager vpTab;
    ImageView profilePhoto;
    TextView companyNameView, networkHospitalsView;
    InsuranceItem insurance;
    ArrayList<InsurancePlanItem> plans;
    RelativeLayout insuranceLayout;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_tabs);
        tabTitles.add(0, "Overview");
        tabTitles.add(1, "Plans");

        //Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Expects the company under "idata" and its plans under "iPlans", the keys
        // InsuranceListingActivity uses. The extras bundle is used without a null check, so
        // launching without extras fails here.
        Bundle bundle = getIntent().getExtras();
        insurance = (InsuranceItem) bundle.get("idata");
        plans = bundle.getParcelableArrayList("iPlans");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        vpTab = findViewById(R.id.vp_tab);
        vpTabAdapter = new VPTabAdapter(getSupportFragmentManager());
        ImageView coverImage = findViewById(R.id.iv_bg_cover_insurance);
        tlServiceCategories = findViewById(R.id.tl_service_categories);
        companyNameView = findViewById(R.id.user_profile_name);
        networkHospitalsView = findViewById(R.id.tv_network_hospitals);
        profilePhoto = findViewById(R.id.user_profile_photo);
        insuranceLayout = findViewById(R.id.get_insurance_layout);
        // The logo falls back to the insurance icon both while it loads and when loading fails.
        Glide.with(getApplicationContext()).load(insurance.getProfile_image())
                .placeholder(R.drawable.home_icon_insurance_blue)
                .error(R.drawable.home_icon_insurance_blue)
                .into(profilePhoto);

        String coverUrl = insurance.getCover_image();
        // A cover value of "na", in any case, is replaced by a fixed default image URL before
        // loading.
        if(coverUrl.equalsIgnoreCase("na")){
            coverUrl = "http://health-provider.example/newapp/healthcare.jpg";
        }

        // The thumbnail request uses the cover value as received, while the main request uses
        // coverUrl.
        Glide.with(getApplicationContext()).load(coverUrl).centerCrop()
                .placeholder(R.drawable.placeholder)
                .thumbnail(Glide.with(this).load(insurance.getCover_image()).centerCrop())
                .error(R.drawable.healthcare)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself, which shows the
                        // error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The first resource delivered to the view is left to Glide's default
                        // display. Later ones, such as the full image arriving after the
                        // thumbnail, get a 700 ms cross-fade instead.
                        if(isFirstResource) return false;

                        DrawableCrossFadeFactory factory =
                                new DrawableCrossFadeFactory<GlideDrawable>(700);
                        // The animation's result is returned so Glide knows whether the drawable
                        // is already on the view. The cast to a view adapter holds for the
                        // ImageView target that into() creates.
                        return factory.build(false, false)
                                .animate(resource, (GlideAnimation.ViewAdapter) target);
                    }
                })
                .into(coverImage);
        companyNameView.setText(insurance.getCompanyName());
        // Produces text such as "Hospital covered : 4500" from the stored network hospital value.
        networkHospitalsView.setText("Hospital covered : "+ insurance.getNetworkHospitals());

        // Setting up tab view
        vpTab.setAdapter(vpTabAdapter);
        tlServiceCategories.setupWithViewPager(vpTab);
        // Icons are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter. getTabAt(0) and getTabAt(1) rely on exactly two titles in tabTitles.
        tlServiceCategories.getTabAt(0).setIcon(R.drawable.bottom_home);
        tlServiceCategories.getTabAt(1).setIcon(R.drawable.insurance_plans_black);
        // Multiplying by a light grey colour darkens the cover image.
        coverImage.setColorFilter(ContextCompat.getColor(this, R.color.lightest_red_grey), PorterDuff.Mode.MULTIPLY);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            private String oldImage = null;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change clears the action bar title. The selected tab gets its red icon
                // and the other tab gets its plain icon. Positions other than 0 and 1 leave the
                // icons as they are.
                getSupportActionBar().setTitle("");
                switch (position) {
                    case 0:
                        tlServiceCategories.getTabAt(0).setIcon(R.drawable.home_red);
                        tlServiceCategories.getTabAt(1).setIcon(R.drawable.insurance_plans_black);
                        break;
                    case 1:
                        tlServiceCategories.getTabAt(0).setIcon(R.drawable.bottom_home);
                        tlServiceCategories.getTabAt(1).setIcon(R.drawable.insurance_plan_red);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpTab.addOnPageChangeListener(pageChangeListener);
        // The pager does not report its starting page, so the listener is called by hand for page
        // 0 to give the first tab its selected icon.
        if (vpTabAdapter.getCount() > 0) {
            pageChangeListener.onPageSelected(0);
        }

        insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the application form with the company name and the form type "Insurance".
                // The intent is built on the application context and flagged
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(getApplicationContext(), GetInsuranceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("insurance_company_name",insurance.getCompanyName());
                intent.putExtra("form_type","Insurance");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whichever screen launched it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentStatePagerAdapter may destroy tab fragments and call getItem again. Each call
     * therefore builds a fresh fragment whose arguments come from the current insurance and plans
     * fields.
     */
    private class VPTabAdapter extends FragmentStatePagerAdapter {
        public VPTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            // Positions outside 0 and 1 return null; getCount keeps the pager within the two tabs.
            switch (position) {
                case 0:
                    fragment = new InsuranceOverviewFragment();
                    // The overview fields go in as separate string arguments keyed by name, and
                    // the fragment must read the same keys.
                    args.putString("introduction", insurance.getInroduction());
                    args.putString("family_members_covered",insurance.getFamilyMembersCovered());
                    args.putString("disease_cover", insurance.getDisease_cover());
                    args.putString("coverage", insurance.getCoverage());
                    args.putString("corporate_address", insurance.getCorporate_address());
                    args.putString("branch_address",insurance.getBranch_address());
                    args.putString("co_pay", insurance.getCo_pay());
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new InsurancePlanFragment();
                    // The plans list is handed on under the same "iPlans" key this activity
                    // received it with.
                    args.putParcelableArrayList("iPlans", plans);
                    fragment.setArguments(args);
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position).toString();
        }
    }

}
