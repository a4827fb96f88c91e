/*
 * Shows the detail screen for one loan, read from the intent extra ldata. onCreate fills the
 * header: bank name, profile photo, and a cover image that cross-fades from thumbnail to full. It
 * then attaches a one-page ViewPager whose only page is a LoanOverviewFragment built from the
 * loan's fields. Tapping the get-loan layout opens GetInsuranceActivity as a loan form. loanItem
 * must be set before the pager adapter is attached, because getItem reads it.
 */
package com.garnozo.com.material.loan;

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
import com.garnozo.com.material.insurance.GetInsuranceActivity;

import java.util.ArrayList;

public class LoanDetailContainerActivity extends AppCompatActivity {
    private static final String TAG = LoanDetailContainerActivity.class.getCanonicalName();

    private ViewPager vpTab;
    private VPTabAdapter vpTabAdapter;
    /**
     * The size of this list is the pager's page count through getCount, and its entries are the
     * tab labels. onCreate adds its single entry.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>(1);
    private TabLayout tlServiceCategories;
    TextView bankName;
    ImageView bankProfilePhoto;
    RelativeLayout loanLayout;
    private ProgressDialog progress;
    LoanItem loanItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_loan_detail);
        tabTitles.add(0, "Details");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The caller must put a LoanItem under the key ldata. Without extras this line throws, and
        // every later step reads loanItem, including the adapter's getItem.
        loanItem = (LoanItem) getIntent().getExtras().get("ldata");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        vpTab = findViewById(R.id.vp_tab);
        vpTabAdapter = new VPTabAdapter(getSupportFragmentManager());

        final ImageView ivCover = findViewById(R.id.iv_bg_cover_loan);

        tlServiceCategories = findViewById(R.id.tl_service_categories);
        bankName = findViewById(R.id.tv_bank_name);
        bankProfilePhoto= findViewById(R.id.bank_profile_photo);
        loanLayout = findViewById(R.id.get_loan_layout);
        Glide.with(getApplicationContext()).load(loanItem.getProfile_url()).placeholder(R.drawable.ic_home_icon_medical_loan_coin).error(R.drawable.ic_home_icon_medical_loan_coin).into(bankProfilePhoto);
        String coverUrl = loanItem.getCover_url();
        // A cover URL equal to na, in any letter case, means no cover and is swapped for a fixed
        // fallback image URL. A null cover URL throws here.
        if(coverUrl.equalsIgnoreCase("na")) {
            coverUrl = "http://cdn.example/newapp/bg_background.png";
        }
        Glide.with(getApplicationContext())
                .load(coverUrl)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .thumbnail(Glide.with(this).load(loanItem.getCover_url()).centerCrop())
                .error(R.drawable.healthcare)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // returning false lets Glide set the resource on the view itself
                        if (isFirstResource) {
                            return false;
                        }

                        // Any later resource, such as the full image arriving after its thumbnail,
                        // cross-fades in over 700 ms. The animation's return value tells Glide
                        // whether it has already set the drawable.
                        return new DrawableCrossFadeFactory<>(700).build(false, false).animate(resource, (GlideAnimation.ViewAdapter) target);
                    }
                }).
                into(ivCover);
        bankName.setText(loanItem.getBank_name());
        vpTab.setAdapter(vpTabAdapter);
        // The tabs are created here from the adapter's titles. getTabAt(0) on the next line is
        // non-null only because tabTitles holds one entry.
        tlServiceCategories.setupWithViewPager(vpTab);
        tlServiceCategories.getTabAt(0).setIcon(R.drawable.ic_home_icon_medical_loan_coin);
        // Multiplies each cover pixel by the lightest_red_grey colour, which tints whatever image
        // Glide later sets.
        ivCover.setColorFilter(ContextCompat.getColor(this, R.color.lightest_red_grey), PorterDuff.Mode.MULTIPLY);
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            private String oldImage = null;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Clears the toolbar title on every page change, and puts the loan icon back on
                // the first tab when it is selected.
                getSupportActionBar().setTitle("");

                if (position == 0) {
                    tlServiceCategories.getTabAt(0).setIcon(R.drawable.ic_home_icon_medical_loan_coin);
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        vpTab.addOnPageChangeListener(pageListener);
        if (vpTabAdapter.getCount() > 0) {
            // The listener fires only on later page changes, so the state for page 0 is applied
            // here by hand once. The count check skips this when there are no tabs.
            pageListener.onPageSelected(0);
        }
        loanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loanFormIntent = new Intent(getApplicationContext(), GetInsuranceActivity.class);
                // The intent is started from the application context, which is not an Activity, so
                // Android needs the new-task flag.
                loanFormIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The loan form reuses the insurance form activity. The bank name goes in the
                // insurance company extra, and form_type is set to Loan.
                loanFormIntent.putExtra("insurance_company_name", loanItem.getBank_name());
                loanFormIntent.putExtra("form_type","Loan");
                startActivity(loanFormIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the pages. Any position other than 0 returns null, so tabTitles must not grow without
     * a new case here.
     */
    private class VPTabAdapter extends FragmentStatePagerAdapter {

        public VPTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh fragment, with the loan's fields copied into it as string
            // arguments under fixed keys.
            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    fragment = new LoanOverviewFragment();
                    args.putString("bank_name", loanItem.getBank_name());
                    args.putString("interest_rate", loanItem.getInterest_rate());
                    args.putString("processing_fee", loanItem.getProcessing_fee());
                    args.putString("loan_amount", loanItem.getLoan_amount());
                    args.putString("tenure_range", loanItem.getTenure_range());
                    args.putString("loan_features", loanItem.getLoan_features());
                    args.putString("documents", loanItem.getDocuments());
                    args.putString("perks", loanItem.getPerks());
                    args.putString("fee_and_charges", loanItem.getFee_and_charges());
                    args.putString("branches", loanItem.getBranches());
                    args.putString("eligibility_criteria", loanItem.getEligibility_criteria());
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
