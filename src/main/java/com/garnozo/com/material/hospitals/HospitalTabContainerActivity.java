/*
 * Shows one hospital's profile as a header above three swipeable tabs. The launching intent
 * supplies the hospital as a HealthCareFeedItem under "hdata" and its doctors under "doctors".
 * onCreate reads these extras before anything else, because the header images and text, the tab
 * fragments built by VPTabAdapter and the booking button all read hospitalData and
 * doctorModelList. TabLayout is bound to the ViewPager, and a page listener turns the selected
 * tab's icon red. The booking button forwards the hospital's departments, doctors and id to
 * BookAppointmentActivity. onActivityResult either repeats that click or passes a booking result
 * back and closes.
 */
package com.garnozo.com.material.hospitals;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.DrawableCrossFadeFactory;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalTabContainerActivity extends AppCompatActivity {
    //region Declaring Views

    private static final String TAG = HospitalTabContainerActivity.class.getName();
    ImageView userProfilePhoto;
    TextView userProfileName;
    private ViewPager vpTab;

    private VPTabAdapter vpTabAdapter;

    /**
     * Titles of the three tabs. Its size is the adapter's page count, so each entry needs a
     * matching case in VPTabAdapter.getItem, which returns null for any other position.
     */
    private ArrayList<String> tabTitles = new ArrayList<>(3);
    private TabLayout tlServiceCategories;
    private Button btnContinue;
    HealthCareFeedItem hospitalData;

    /**
     * Doctors of this hospital. onCreate replaces it with the "doctors" extra, and it is handed
     * both to the Doctors tab and to the booking screen.
     */
    private List<DoctorModel> doctorModelList = new ArrayList<>();

    private ProgressDialog progress;




    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_tabs);



        tabTitles.add(0, "Overview");
        tabTitles.add(1, "Procedures");
        tabTitles.add(2, "Doctors");




        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));



        // The launching intent must carry extras with a HealthCareFeedItem under "hdata", because
        // everything below dereferences hospitalData.
        hospitalData = (HealthCareFeedItem) getIntent().getExtras().get("hdata");

        // This is an unchecked cast. If the extra is absent the list is null, and it is still
        // forwarded unchanged to the Doctors tab and the booking screen.
        doctorModelList = (ArrayList<DoctorModel>)getIntent().getSerializableExtra("doctors");


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        vpTab = findViewById(R.id.vp_tab);

        vpTabAdapter = new VPTabAdapter(getSupportFragmentManager());


        final ImageView coverImage = findViewById(R.id.iv_bg_cover_hospital);
        final TextView locationView = findViewById(R.id.tv_diagnostic_location);
        tlServiceCategories = findViewById(R.id.tl_service_categories);
        btnContinue = findViewById(R.id.btn_diagnostic_booking);
        userProfileName = findViewById(R.id.user_profile_name);
        userProfilePhoto = findViewById(R.id.user_profile_photo);

        // Logo image, which shows the hospital drawable both while loading and when loading fails.
        Glide.with(getApplicationContext())
                .load(hospitalData.getImage())
                .placeholder(R.drawable.ic_hospital_svg)
                .error(R.drawable.ic_hospital_svg)
                .into(userProfilePhoto);


        // Cover image, loaded with a thumbnail request for the same URL so a first frame can
        // appear before the full image.
        Glide.with(getApplicationContext())
                .load(hospitalData.getHospital_cover())
                .centerCrop()
                .placeholder(R.drawable.healthcare)
                .thumbnail(Glide.with(this).load(hospitalData.getHospital_cover())
                    .centerCrop())
                .error(R.drawable.healthcare)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide display the first resource to reach the view
                        // in its normal way. A later resource, such as the full image replacing
                        // its thumbnail, is faded in over 700 ms by the animation, which returns
                        // true once it has set the drawable itself.
                        if (isFirstResource) return false;

                        DrawableCrossFadeFactory factory =
                                new DrawableCrossFadeFactory<GlideDrawable>(700);
                        return factory.build(false, false).animate(resource, (GlideAnimation.ViewAdapter) target);
                    }
                })
                .into(coverImage);
        userProfileName.setText(hospitalData.getHealth_care_name());
        locationView.setText(hospitalData.getCity() + ", " + hospitalData.getState());
        vpTab.setAdapter(vpTabAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter and takes their text from
        // getPageTitle. The icons below must therefore be set after this call, or the rebuild
        // would discard them.
        tlServiceCategories.setupWithViewPager(vpTab);

            tlServiceCategories.getTabAt(0).setIcon(R.drawable.bottom_home);
            tlServiceCategories.getTabAt(1).setIcon(R.drawable.stethoscope_small);
            tlServiceCategories.getTabAt(2).setIcon(R.drawable.doctor_smallll);
        // MULTIPLY scales each pixel of the cover by the given colour, so the image is never
        // brighter than that colour.
        coverImage.setColorFilter(ContextCompat.getColor(this, R.color.lightest_red_grey), PorterDuff.Mode.MULTIPLY);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The doctor list goes in as Serializable, so the list and its DoctorModel
                // elements must be serializable. booking_type "hospital" tags this booking as
                // started from a hospital page.
                Intent intent = new Intent(getApplicationContext(), BookAppointmentActivity.class);
                intent.putExtra("specialities", hospitalData.getDepartments());
                intent.putExtra("doctors", (Serializable) doctorModelList);
                intent.putExtra("hospital",hospitalData.getHealth_care_name());
                intent.putExtra("current_hid",hospitalData.getId());
                intent.putExtra("booking_type","hospital");
                startActivity(intent);

            }
        });
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            private  String oldImage = null;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change resets the button to full width and wrapped height, replacing
                // whatever layout params it had.
                btnContinue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The action bar title is cleared on every page change.
                getSupportActionBar().setTitle("");
                // Highlight the icon of the selected tab
                switch (position)
                {
                    // Only the selected tab shows its red icon. The other two return to the
                    // default icons set right after setupWithViewPager.
                    case 0:
                        tlServiceCategories.getTabAt(0).setIcon(R.drawable.home_red);
                        tlServiceCategories.getTabAt(1).setIcon(R.drawable.stethoscope_small);
                        tlServiceCategories.getTabAt(2).setIcon(R.drawable.doctor_smallll);
                        break;

                    case 1:
                        tlServiceCategories.getTabAt(0).setIcon(R.drawable.bottom_home);
                        tlServiceCategories.getTabAt(1).setIcon(R.drawable.stetescope_red);
                        tlServiceCategories.getTabAt(2).setIcon(R.drawable.doctor_smallll);

                        break;
                    case 2:
                        tlServiceCategories.getTabAt(0).setIcon(R.drawable.bottom_home);
                        tlServiceCategories.getTabAt(1).setIcon(R.drawable.stethoscope_small);
                        tlServiceCategories.getTabAt(2).setIcon(R.drawable.doctor_red);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        vpTab.addOnPageChangeListener(onPageChangeListener);

        // ViewPager does not call onPageSelected for the page it starts on. It is therefore called
        // by hand for page 0, which applies the red home icon and the button params at start.
        if(vpTabAdapter.getCount()>0)
            onPageChangeListener.onPageSelected(0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above arrives as android.R.id.home and closes this screen. super
        // still runs for every item, including this one.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds each tab's fragment on demand. A state adapter may destroy off-screen fragments and
     * call getItem again, so arguments are rebuilt from hospitalData each time rather than cached.
     */
    private class VPTabAdapter extends FragmentStatePagerAdapter
    {

        public VPTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle;
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = new HospitalOverviewFragment();
                    bundle = new Bundle();
                    bundle.putString("overview", hospitalData.getHistory());
                    bundle.putString("accreditation", hospitalData.getAccreditations());
                    bundle.putString("facilities", hospitalData.getFacilities());
                    bundle.putString("address", hospitalData.getLocation());
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new ProceduresFragment();
                    bundle = new Bundle();
                    bundle.putString("specialities", hospitalData.getDepartments());
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new DoctorsFragment();
                    bundle = new Bundle();
                    bundle.putString("specialities", hospitalData.getDepartments());
                    bundle.putString("hid", hospitalData.getId());
                    // The raw ArrayList cast skips the compile-time check that the elements are
                    // Parcelable. The same list goes to the booking screen as Serializable.
                    bundle.putParcelableArrayList("hdoctors", (ArrayList) doctorModelList);
                    fragment.setArguments(bundle);
                    break;
            }
            return  fragment;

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

    /**
     * Any result other than RESULT_OK is ignored. After a login change the booking click is
     * repeated so the user continues to booking, and a finished booking chain is passed up with
     * its data before this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case Common.RequestCodes.LOGIN_STATUS_CHANGE:
                btnContinue.performClick();
                break;

            case Common.RequestCodes.SERVICE_BOOKING_CHAIN:
                setResult(RESULT_OK, data);
                finish();
                break;
        }

    }
}
