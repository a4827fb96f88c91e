/*
 * Builds the app's home screen. It inflates the layout, fetches banner and offer images over HTTP
 * into two auto-advancing image pagers, and asks the server whether the signed-in user has an
 * email on record, prompting for one when the stored value is empty. Home tiles, toolbar buttons
 * and a navigation drawer launch other activities, most tiles only after a connectivity check.
 * Login state, user name, location and points are read from GlobalSettings whenever needed, and
 * the drawer header is redrawn on every resume. Each pager runs its own Timer, which onDestroyView
 * cancels.
 */
package com.garnozo.com.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.ImageModel;
import com.garnozo.com.R;
import com.garnozo.com.activities.AboutActivity;
import com.garnozo.com.activities.ActivityCategories;
import com.garnozo.com.activities.CitiesListActivity;
import com.garnozo.com.activities.CustomerSupportActivity;
import com.garnozo.com.activities.FeedbackActivity;
import com.garnozo.com.activities.LoginActivity;
import com.garnozo.com.activities.MyAllTranscation;
import com.garnozo.com.activities.MyAppoinment;
import com.garnozo.com.activities.MyNotification;
import com.garnozo.com.activities.OrderDetailActivity;
import com.garnozo.com.activities.SoonLaunchActivity;
import com.garnozo.com.activities.YourAccountActivity;
import com.garnozo.com.adapters.CustomPagerAdapter;
import com.garnozo.com.adapters.SlidingImage_Adapter;
import com.garnozo.com.adapters.SlidingImage_Adapter1;
import com.garnozo.com.appshare.AppShareActivity;
import com.garnozo.com.emergencies.EmergencyListingActivity;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.City;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.healthcare.HealthCareListingActivity;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.material.diagnostics.DiagnosticListingActivity;
import com.garnozo.com.material.diagnostics.DiagnosticTestAndProcedureSearchActivity;
import com.garnozo.com.material.insurance.InsuranceListingActivity;
import com.garnozo.com.material.loan.LoanListingActivity;
import com.garnozo.com.material.news.Rss.NewsCategoryActivity;
import com.garnozo.com.material.news.general.GeneralNewsContainerActivity;
import com.garnozo.com.reminders.ReminderMainListActivity;
import com.garnozo.com.search.SearchActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.synnapps.carouselview.ImageListener;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own click listener: setLayoutReferences registers this instance on every home tile,
 * and onClick tells the tapped views apart by their id.
 */
public class FirstMyFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener listener;
    public static ArrayList<String> ImgUrl;
    public static ArrayList<String> ImgUrl1=new ArrayList<String>();
    /**
     * Static, so these references are shared by every instance of the fragment; initBannerPager
     * and initOffersPager reassign them each time an image reply arrives.
     */
    private static ViewPager bannerPager,offersPager;
    /**
     * Index of the page the next auto-advance tick will show. The page-change listeners overwrite
     * it with the page the user lands on, and being static its value carries over to a new
     * instance of this fragment.
     */
    private static int currentBannerPage,currentOffersPage;

    /**
     * Number of images in each pager, taken when that pager is built; the tick resets its counter
     * to 0 on reaching this value.
     */
    private static int bannerPageCount,offersPageCount;
    RecyclerView categoriesList;
    private CustomPagerAdapter mAdapter;
    NavigationView navigationView;
    Toolbar toolbar;
    View rootView;
    /**
     * Filled by the banner reply handler and handed to SlidingImage_Adapter; it is cleared in the
     * request's onStart so a repeated load does not append to earlier results.
     */
    private ArrayList<ImageModel> bannerImages=new ArrayList<>();
    /**
     * Filled by the offers reply handler and handed to SlidingImage_Adapter1, cleared the same way
     * at the start of each request.
     */
    private ArrayList<ImageModel> offersImages=new ArrayList<>();
    private TextView tvBannerMsg;
    private DrawerLayout dlMain;
    private Menu navMenu;
    /**
     * Created in onCreateView before the check-email request is sent, so it already exists by the
     * time updateemail can show it.
     */
    ProgressDialog loadingDialog;
    RelativeLayout doctorLayout,hospitalLayout, diagnosticLayout,emergencyLayout,healthInsuranceLayout,healthNewsLayout;
    RelativeLayout notificationLayout;
    RelativeLayout medicalLoanLayout,procedureCompareLayout,diagnosticTestCompareLayout,bannerPlaceholder;
    ImageView reminderMainIcon;
    ViewPager sliderPager;
    private LinearLayout pager_indicator;
    private ImageView[] dots;
    private int dotsCount;
    /**
     * One Timer per pager, created in initBannerPager and initOffersPager and cancelled in
     * onDestroyView.
     */
    private Timer bannerTimer, offersTimer;
    private Handler handler;
    TextView tvHeaderName,healthcareHeader,compareHeader,insuranceHeader;
    TextView tvSubHeader, tvTotalPoints;
    private boolean firstTimeBackPress = true;
    ImageView notifyButton,searchButton;
    TextView cityText;
    /**
     * Holds the city list from the last successful getCities reply; it starts empty, so the city
     * picker opens with an empty list if no reply has replaced it.
     */
    private ArrayList<City> cities = new ArrayList<>();

    ImageListener carouselImageListener=new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            Glide.with(FirstMyFragment.this.getActivity())
                    .load(ImgUrl.get(position).toString())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(imageView);
        }
    };

    // Advances the slider one page, wrapping back to the first page
    Runnable sliderAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (sliderPager.getCurrentItem() < ImgUrl1.size()) {
                sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1);
            } else {
                sliderPager.setCurrentItem(0);
            }
        }
    };

    public static FirstFragment newInstance() {
        return new FirstFragment();
    }

    /**
     * The framework needs a public no-argument constructor to recreate a fragment after a
     * configuration change or process restart.
     */
    public FirstMyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void printMessageDigest() {
        try {
            PackageInfo packageInfo = getActivity().getBaseContext().getPackageManager().getPackageInfo(getActivity().getBaseContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {

        }

    }

    /**
     * Order matters here: setLayoutReferences must run before any line that touches cityText,
     * navigationView, dlMain, notifyButton or searchButton, because those fields stay null until
     * it assigns them. The two image requests and the email check answer asynchronously, after
     * this method has already returned the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_first, container, false);
        // Only starts the banner request; the pager itself is built later in the reply handler,
        // which reads rootView assigned just above.
        banner();
        setLayoutReferences();
        printMessageDigest();

        // The server answers with a JSON object whose members are keyed by index strings, each
        // member holding an images field.
        AsyncHttpClient offersClient = new AsyncHttpClient();
        RequestParams offersParams = new RequestParams();
        offersParams.put("request_for", "slider_images");
        offersClient.get(ConstApi.Baseurl, offersParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Emptying the list before each request keeps repeated loads from stacking
                // duplicate images.
                offersImages.clear();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply that lands after the view was torn down is dropped, since
                // initOffersPager looks its views up in rootView.
                if (getView() == null) return;

                Log.e("Respobj",String.valueOf(response));
                // Keys are looked up as "0", "1" and so on up to the member count, so a reply
                // {"0":{"images":"a"},"1":{"images":"b"}} yields two models in that order. A
                // missing key or a member without images throws JSONException, which is logged,
                // and that slot is left out.
                for (int i=0;i<response.length();i++){
                    try {
                        ImageModel imageModel=new ImageModel();
                        JSONObject entry = response.getJSONObject(String.valueOf(i));
                        imageModel.setImage_drawable(entry.getString("images"));
                        offersImages.add(imageModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
                // Built only after the loop, so the adapter receives the complete list and the
                // page count read inside is final.
                initOffersPager();

            }
            // An array-shaped reply is only logged, and the offers pager is not built in that
            // case.
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
                Log.e("array",String.valueOf(response));
            }
        });





        // Non-cancelable, so back presses and taps outside cannot dismiss it while the email
        // update runs; only the request callbacks close it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Please Wait....");
        loadingDialog.setCancelable(false);
        String checkEmailUrl="https://api.clinicportal.example/api.php?";

        // Asks the server for the stored email of the user id kept in GlobalSettings.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "check_email");
        GlobalSettings globalSettings = new GlobalSettings(getActivity());
        params.put("id", String.valueOf(globalSettings.getUserId()));
        client.get(checkEmailUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getView() == null) return;

                Log.e("Response",String.valueOf(response));
                // Uses the same index-keyed layout as the image replies. Each member whose email
                // field is an empty string opens the prompt through checkemail, and a member
                // without that field throws and is skipped.
                for (int i=0;i<response.length();i++){
                    try {
                        JSONObject entry = response.getJSONObject(String.valueOf(i));

                        if(entry.getString("email").length() == 0)
                        {
                            checkemail();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }

            }
            // A failure goes only to the library's default handling, so no prompt appears when the
            // check cannot complete.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        // Shows the saved location in the toolbar; refreshNavView rewrites it on every resume.
        cityText.setText(new GlobalSettings(getActivity()).getUserLocation());

        // The drawer header is a separate view inside NavigationView, so its text views are looked
        // up there, not in rootView.
        View headerView = navigationView.getHeaderView(0);

        // Passing null keeps the menu icons in their own colours instead of applying the view's
        // default tint.
        navigationView.setItemIconTintList(null);
        tvHeaderName = headerView.findViewById(R.id.tv_nav_header_name);
        tvSubHeader = headerView.findViewById(R.id.tv_nav_sub_header);
        tvTotalPoints = headerView.findViewById(R.id.total_points);
        healthcareHeader = rootView.findViewById(R.id.tvHealthcareHeader);
        compareHeader = rootView.findViewById(R.id.tvCompareHeader);
        insuranceHeader = rootView.findViewById(R.id.tvInsuranceHeader);


        // Tapping the header routes by login state. With no stored API token it opens login under
        // LOGIN_STATUS_CHANGE, otherwise the account screen under PROFILE_UPDATE; in both cases
        // the drawer is closed.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new GlobalSettings(getActivity()).getApiToken() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    FirstMyFragment.this.startActivityForResult(intent, Common.RequestCodes.LOGIN_STATUS_CHANGE);
                } else {
                    Intent intent = new Intent(getActivity(), YourAccountActivity.class);
                    FirstMyFragment.this.startActivityForResult(intent, Common.RequestCodes.PROFILE_UPDATE);
                }
                dlMain.closeDrawers();
            }
        });

        // Needs healthcareHeader and compareHeader, which are looked up just above.
        setTextForHomeScreen();

        //Set the toggle icon
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), dlMain, toolbar, R.string.open, R.string.close);
        // Registered as a drawer listener, the toggle animates the toolbar icon as the drawer
        // slides; syncState then matches the icon to the drawer's current open or closed state.
        dlMain.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        //Set the navigation of drawer
        navMenu = navigationView.getMenu();
        // Every item closes the drawer before acting. The account item reuses the header's click
        // handler through performClick, so both paths apply the same login check.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                dlMain.closeDrawers();
                switch (item.getItemId()) {
                    case R.id.menu_your_appointments:
                        startYourAppointmentActivity();
                        break;
                    case R.id.menu_your_account:
                        headerView.performClick();
                        break;
                    case R.id.menu_notifications:
                        startNotificationActivity();
                        break;
                    case R.id.menu_reminders:
                        startMainReminderActivity();
                        break;
                    case R.id.menu_invite_friends:
                        startActivity(new Intent(getActivity(), AppShareActivity.class));
                        break;
                    case R.id.menu_contact_support:
                        startActivity(new Intent(getActivity(), CustomerSupportActivity.class));
                        break;
                    case R.id.menu_about:
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                    case R.id.menu_like_app:
                        Common.openAppPlayStore(getActivity());
                        break;
                    case R.id.menu_feedback:
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        break;
                    case R.id.mytranscation:
                        startYourOrdersActivity();
                        break;


                }
                // Returning true marks the item as handled and displays it as selected.
                return true;
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        Matrix matrix = new Matrix();

        // set profile and sub header

        boolean logged = new GlobalSettings(getActivity()).getApiToken() != null;
        // Both menu groups are visible only while an API token is stored; refreshNavView repeats
        // this on resume so the drawer follows logins and logouts made in other screens.
        navMenu.setGroupVisible(R.id.group_top, logged);
        navMenu.setGroupVisible(R.id.group_footer, logged);

        // A signed-in header shows the user name and points line, while a signed-out header shows
        // the welcome text and login prompt with the points line hidden.
        if (logged) {
            tvHeaderName.setText(new GlobalSettings(getActivity()).getUserName());
            tvSubHeader.setVisibility(View.GONE);
            int totalPoints = new GlobalSettings(getActivity()).getTotalPoints();
            tvTotalPoints.setText("Health Cash : " + 0);
            tvTotalPoints.setVisibility(View.VISIBLE);
        } else {
            tvHeaderName.setText(R.string.welcome);
            tvSubHeader.setText(R.string.login_signup);
            tvSubHeader.setVisibility(View.VISIBLE);
            tvTotalPoints.setVisibility(View.GONE);
        }

        // Unlike the home tiles, the toolbar's notification and search buttons open their screens
        // without a connectivity check.
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyNotification.class));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        return rootView;
    }

    /**
     * Looks up every view the screen uses from rootView and registers this fragment as the click
     * listener of each home tile, the city label and the banner placeholder. Must run after
     * rootView is inflated and before anything reads these fields.
     */
    private void setLayoutReferences() {
        toolbar = rootView.findViewById(R.id.toolbar);
        notifyButton = rootView.findViewById(R.id.notify);
        searchButton = rootView.findViewById(R.id.search);
        cityText = rootView.findViewById(R.id.tvCity);
        tvBannerMsg = rootView.findViewById(R.id.tv_banner_msg);
        navigationView = rootView.findViewById(R.id.nv_main);
        dlMain = rootView.findViewById(R.id.dl_main);
        categoriesList = rootView.findViewById(R.id.rv_categories);
        bannerPlaceholder = rootView.findViewById(R.id.banner_placeholder);
        hospitalLayout = rootView.findViewById(R.id.hospitalLayout);
        doctorLayout = rootView.findViewById(R.id.doctorLayout);
        diagnosticLayout = rootView.findViewById(R.id.diagnosticLayout);
        emergencyLayout = rootView.findViewById(R.id.emergencyLayout);
        healthInsuranceLayout = rootView.findViewById(R.id.healthInsuranceLayout);
        healthNewsLayout = rootView.findViewById(R.id.healthNewsLayout);
        notificationLayout = rootView.findViewById(R.id.notification_layout);
        reminderMainIcon = rootView.findViewById(R.id.ivReminderMain);
        medicalLoanLayout = rootView.findViewById(R.id.medicalLoanLayout);
        procedureCompareLayout = rootView.findViewById(R.id.rlProcedureCompare);
        diagnosticTestCompareLayout = rootView.findViewById(R.id.rlDiagnosticTestCompare);

        hospitalLayout.setOnClickListener(this);
        doctorLayout.setOnClickListener(this);
        diagnosticLayout.setOnClickListener(this);
        emergencyLayout.setOnClickListener(this);
        healthInsuranceLayout.setOnClickListener(this);
        cityText.setOnClickListener(this);
        healthNewsLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        reminderMainIcon.setOnClickListener(this);
        bannerPlaceholder.setOnClickListener(this);
        medicalLoanLayout.setOnClickListener(this);
        procedureCompareLayout.setOnClickListener(this);
        diagnosticTestCompareLayout.setOnClickListener(this);
    }

    /**
     * Each tile first checks connectivity with Common.isNetworkAvailable and, when offline, shows
     * a snackbar anchored on the tapped view; only the banner placeholder skips the check. Tiles
     * that open listing or search screens also apply the slide_show and slide_hide transition.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), SoonLaunchActivity.class);
        String currentCityName = new GlobalSettings(getActivity()).getUserLocation();
        switch (view.getId()) {
            case R.id.hospitalLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    showHospitals();
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.doctorLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    showDoctors();
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.medicalLoanLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), LoanListingActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.diagnosticLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    showDiagnosticCenters();
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.emergencyLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    // Opens a chooser dialog rather than an activity; the option picked there
                    // starts the listing.
                    showEmergencyDialog();
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.ivReminderMain:
                if (Common.isNetworkAvailable(getContext())) {
                    startMainReminderActivity();
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.healthInsuranceLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), InsuranceListingActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.newsLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), GeneralNewsContainerActivity.class));
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.healthNewsLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), NewsCategoryActivity.class));
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.notification_layout:
                if (Common.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), MyNotification.class));
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            // Opens the share screen directly, with no connectivity check.
            case R.id.banner_placeholder:
                startActivity(new Intent(getActivity(), AppShareActivity.class));
                break;
            case R.id.tvCity:
                if (Common.isNetworkAvailable(getContext())) {
                    // Fetches the city list first; the city picker opens from that request's
                    // onFinish.
                    getCities();
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.rlProcedureCompare:
                if (Common.isNetworkAvailable(getContext())) {
                    // Both compare tiles open the same search screen, and the searchType extra,
                    // procedures here and diagnostic_tests below, is what distinguishes them.
                    intent = new Intent(getActivity(), DiagnosticTestAndProcedureSearchActivity.class);
                    intent.putExtra("searchType", "procedures");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
            case R.id.rlDiagnosticTestCompare:
                if (Common.isNetworkAvailable(getContext())) {
                    intent = new Intent(getActivity(), DiagnosticTestAndProcedureSearchActivity.class);
                    intent.putExtra("searchType", "diagnostic_tests");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                }else{
                    Common.showNoInternetSnackBarWithView(view,"No internet connection !");
                }

                break;
        }
    }

    /**
     * Opens the health-care listing with the KEY extra set to hospital and the slide transition.
     */
    private void showHospitals() {
        Intent intent = new Intent(getActivity(), HealthCareListingActivity.class);
        intent.putExtra("KEY", "hospital");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Opens the categories screen with the KEY extra set to doctor.
     */
    private void showDoctors() {
        Intent intent = new Intent(getActivity(), ActivityCategories.class);
        intent.putExtra("KEY", "doctor");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Colours parts of two headers. The health-care header colours characters 20 through 30 of its
     * string resource, since setSpan's end index is exclusive, so the resource must be at least 31
     * characters long or setSpan throws IndexOutOfBoundsException. The compare header is assembled
     * from segments, each carrying its own colour span over its full length.
     */
    private void setTextForHomeScreen() {
        Spannable healthCareText = new SpannableString(getResources().getString(R.string.home_health_care_header_text));
        healthCareText.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), 20, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        healthcareHeader.setText(healthCareText);

        // Appending a SpannableString copies its spans into the builder at the current end, so
        // each segment keeps its colour: the counts in red and the words in newButtonColor.
        SpannableStringBuilder compareText = new SpannableStringBuilder();
        SpannableString compareWord = new SpannableString("Compare ");
        compareWord.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor,
                null)), 0, "Compare ".length(), 0);
        compareText.append(compareWord);

        SpannableString procedureCount = new SpannableString("300+ ");
        procedureCount.setSpan(new ForegroundColorSpan(Color.RED), 0, "300+ ".length(), 0);
        compareText.append(procedureCount);

        SpannableString proceduresWord = new SpannableString("Procedures and Surgeries with ");
        proceduresWord.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor,
                null)), 0, "Procedures and Surgeries with ".length(), 0);
        compareText.append(proceduresWord);

        SpannableString specialityCount = new SpannableString("50+ ");
        specialityCount.setSpan(new ForegroundColorSpan(Color.RED), 0, "50+ ".length(), 0);
        compareText.append(specialityCount);

        SpannableString specialitiesWord = new SpannableString("specialities and ");
        specialitiesWord.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor,
                null)), 0, "specialities and ".length(), 0);
        compareText.append(specialitiesWord);

        SpannableString testCount = new SpannableString("850+ ");
        testCount.setSpan(new ForegroundColorSpan(Color.RED), 0, "850+ ".length(), 0);
        compareText.append(testCount);

        SpannableString testsWord = new SpannableString("Diagnostic tests. ");
        testsWord.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor,
                null)), 0, "Diagnostic tests. ".length(), 0);
        compareText.append(testsWord);


        // BufferType.SPANNABLE keeps the text as a Spannable inside the TextView, so the colour
        // spans are kept.
        compareHeader.setText(compareText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Asks whether to add an email now. The now button dismisses this dialog and opens the entry
     * dialog from updateemail, and the later button only dismisses it. The check-email reply calls
     * this once for each entry with an empty email.
     */
    public void checkemail() {
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_later, null);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Setting the view of the alert dialog
        alertDialog.setView(dialogView);
        dialogView.findViewById(R.id.now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                FirstMyFragment.this.updateemail();
            }
        });
        dialogView.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Collects and submits a new email. Validation happens before any request is made, and only
     * input that passes both checks is sent, together with the user id from GlobalSettings.
     */
    public void updateemail() {
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_update_email, null);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Setting the view of the alert dialog
        alertDialog.setView(dialogView);
       Button submit = dialogView.findViewById(R.id.submit);
        final EditText email = dialogView.findViewById(R.id.email);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, so an empty field reports the empty-field message
                // rather than the format message.
                if (email.getText().toString().length() == 0) {
                    email.setError("Please enter your email id");
                } else if (!email.getText().toString()
                        .matches(Patterns.EMAIL_ADDRESS.pattern())) {
                    email.setError("Email Id is not valid");
                } else {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("request_for", "update_email");
                    params.put("request_for", "update_email");
                    params.put("email", email.getText().toString());
                    params.put("id", String.valueOf(new GlobalSettings(getActivity()).getUserId()));
                    client.get("https://api.clinicportal.example/api.php?", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Uses the fragment's shared loadingDialog created in onCreateView;
                            // because it is non-cancelable, it blocks input until a callback
                            // dismisses it.
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Only success closes the entry dialog. A failure leaves it open with
                            // the typed email, so the user can submit again.
                            loadingDialog.dismiss();
                            alertDialog.dismiss();
                            Toast.makeText(getActivity(), "Email id Update Successfully", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            loadingDialog.dismiss();

                        }

                        // onFinish runs after success or failure, so the loading dialog always
                        // closes at the end; dismissing a dialog that is no longer showing has no
                        // effect.
                        @Override
                        public void onFinish() {
                            loadingDialog.dismiss();
                        }
                    });
                }

            }
        });

        alertDialog.show();

    }
    /**
     * Offers two emergency choices. Each one dismisses the dialog before opening its listing, so
     * coming back from the listing does not land on the chooser again.
     */
    public void showEmergencyDialog() {
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_emergencies, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Setting the view of the alert dialog
        alertDialog.setView(dialogView);
        dialogView.findViewById(R.id.ambulance_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showAmbulances();
            }
        });

        dialogView.findViewById(R.id.blood_bank_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showBloodBanks();
            }
        });

        alertDialog.show();

    }

    /**
     * Redraws everything that depends on stored user state: the location label, the options menu,
     * the visibility of the signed-in menu groups and the header text. It runs from onResume,
     * after onCreateView has assigned every field it touches.
     */
    private void refreshNavView() {
        cityText.setText(new GlobalSettings(getActivity()).getUserLocation());
        getActivity().invalidateOptionsMenu();
        boolean logged = new GlobalSettings(getActivity()).getApiToken() != null;
        navMenu.setGroupVisible(R.id.group_top, logged);
        navMenu.setGroupVisible(R.id.group_footer, logged);

        if (logged) {
            tvHeaderName.setText(new GlobalSettings(getActivity()).getUserName());
            tvSubHeader.setVisibility(View.GONE);

            int totalPoints = new GlobalSettings(getActivity()).getTotalPoints();
            // Points at or above 1000 get a MAX suffix: 1000 shows "Health Cash : 1000 MAX", while
            // 999 shows "Health Cash : 999".
            if (totalPoints >= 1000) {
                tvTotalPoints.setText("Health Cash : " + totalPoints + " MAX");

            } else {
                tvTotalPoints.setText("Health Cash : " + totalPoints);

            }
            tvTotalPoints.setVisibility(View.VISIBLE);
        } else {
            tvHeaderName.setText(R.string.welcome);
            tvSubHeader.setText(R.string.login_signup);
            tvSubHeader.setVisibility(View.VISIBLE);
            tvTotalPoints.setVisibility(View.GONE);
        }
    }

    private void startOrderDetailsActivity(OrderDetails order, boolean payAlso) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        if (order != null) {
            intent.putExtra("order_details", order);
            intent.putExtra("pay_too", payAlso);
        }

        startActivity(intent);
    }

    private void startYourOrdersActivity() {

        Intent intent = new Intent(getActivity(), MyAllTranscation.class);
        startActivity(intent);
    }

    /**
     * Shared by the drawer's reminders item and the reminder icon tile on the home screen.
     */
    private void startMainReminderActivity() {
        Intent intent = new Intent(getActivity(), ReminderMainListActivity.class);
        startActivity(intent);
    }

    private void startYourAppointmentActivity() {
        Intent intent = new Intent(getActivity(), MyAppoinment.class);
        startActivity(intent);
    }

    private void startNotificationActivity() {
        Intent intent = new Intent(getActivity(), MyNotification.class);
        startActivity(intent);
    }

    /**
     * Loads cities through Retrofit with the stored API token, then opens the city picker. The
     * callback drives the UI: onStart shows a progress dialog whose cancel finishes the host
     * activity, a success stores the list, and onFinish closes the progress dialog and opens
     * CitiesListActivity under request code CITY.
     */
    private void getCities() {
        Common.APICommon.getInstance().getCities(new GlobalSettings(getActivity()).getApiToken())
                .enqueue(new RetrofitCallback<ArrayList<City>>(getActivity()) {
                    private Dialog progressDialog;

                    @Override
                    public void onResponseSuccess(Response<ArrayList<City>> response) {
                        cities = response.body();
                    }

                    // A server error shows its message with a single button that finishes the
                    // whole host activity, not just this dialog.
                    @Override
                    public void onResponseError(ApiError error, int code) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(error.getMessage())
                                .setCancelable(false)
                                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    }

                    // A transport error offers retry, which calls getCities again and repeats the
                    // whole flow including a new progress dialog, or cancel, which finishes the
                    // host activity.
                    @Override
                    public void onError(ApiError error) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(error.getMessage())
                                .setCancelable(false)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getCities();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onStart() {
                        progressDialog = Common.showProgressDialog(getActivity(), new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // Opens the picker with whatever cities holds at this moment: the new list
                        // after a success, otherwise the list from an earlier call or the initial
                        // empty list.
                        progressDialog.dismiss();
                        Intent intent = new Intent(getActivity(), CitiesListActivity.class);
                        intent.putExtra("cities", cities);
                        startActivityForResult(intent, Common.RequestCodes.CITY);
                    }
                });
    }

    /**
     * Opens the emergency listing with the KEY extra set to ambulance.
     */
    private void showAmbulances() {
        Intent intent = new Intent(getActivity(), EmergencyListingActivity.class);
        intent.putExtra("KEY", "ambulance");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Opens the same emergency listing with the KEY extra set to bloodbank.
     */
    private void showBloodBanks() {
        Intent intent = new Intent(getActivity(), EmergencyListingActivity.class);
        intent.putExtra("KEY", "bloodbank");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Opens the diagnostic listing without extras, using the same slide transition as the other
     * tiles.
     */
    private void showDiagnosticCenters() {
        Intent intent = new Intent(getActivity(), DiagnosticListingActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Converts density-independent pixels using the system display metrics, so no context is
     * required. applyDimension multiplies by the density and the cast truncates: 10 dp at density
     * 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }



    /**
     * The null checks cover views whose image replies never arrived, since the timers are created
     * only in the pager setup methods.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the sliders' timers hold the pagers: a new view starts its own
        if (bannerTimer != null) bannerTimer.cancel();
        if (offersTimer != null) offersTimer.cancel();
    }

    /**
     * Redrawing on every resume lets the drawer reflect a login, logout or profile change made in
     * an activity opened from here.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshNavView();

    }

    /**
     * Requests the banner images. The query is written into the URL, so no RequestParams are
     * passed. The reply follows the same index-keyed layout as the offers reply and ends in
     * initBannerPager.
     */
    public void banner() {
        String bannerUrl="http://api.clinicportal.example/api.php?request_for=get_banner";

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(bannerUrl, null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Cleared before each request so a repeated load replaces the banner list instead
                // of extending it.
                bannerImages.clear();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Drops replies that arrive after the view is gone, because initBannerPager looks
                // its views up in rootView.
                if (getView() == null) return;

                Log.e("Respobj",String.valueOf(response));
                // Each index key from "0" up to the member count must hold an object with images;
                // a missing key or field throws, is logged, and leaves that banner out.
                for (int i=0;i<response.length();i++){
                    try {
                        ImageModel imageModel=new ImageModel();
                        JSONObject entry = response.getJSONObject(String.valueOf(i));
                        imageModel.setImage_drawable(entry.getString("images"));
                        bannerImages.add(imageModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
                // Built after the loop, so the adapter and page count see the full list.
                initBannerPager();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
                // An array-shaped reply is only logged and leaves the banner pager without an
                // adapter.
                Log.e("array",String.valueOf(response));
            }
        });
    }



    /**
     * Attaches the banner images to the pager, links the circle indicator, and starts
     * auto-advancing every 6 seconds after an initial 6-second delay.
     */
    private void initBannerPager() {


        bannerPager = rootView.findViewById(R.id.viewpager);
        bannerPager.setAdapter(new SlidingImage_Adapter(getContext(),bannerImages));

        CirclePageIndicator indicator =
                rootView.findViewById(R.id.indicator);

        indicator.setViewPager(bannerPager);

        // The indicator radius is given in pixels, so 5 dp is scaled by density: at density 3.0
        // the radius is 15 px.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // Read once here; each tick compares its counter with this value to decide when to wrap.
        bannerPageCount =bannerImages.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Wraps before showing: with 3 images, once the counter reaches 3 it is reset to 0 and
        // page 0 is shown again. The post-increment shows the current value and leaves the counter
        // one ahead.
        final Runnable showNextPage = new Runnable() {
            public void run() {
                if (currentBannerPage == bannerPageCount) {
                    currentBannerPage = 0;
                }
                bannerPager.setCurrentItem(currentBannerPage++, true);
            }
        };
        bannerTimer = new Timer();
        // Both the first delay and the repeat period are 6000 ms.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(showNextPage);
            }
        }, 6000, 6000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentBannerPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Same setup as initBannerPager, applied to the offers pager with indicator1 and its own
     * counter, page count and Timer.
     */
    private void initOffersPager() {


        offersPager = rootView.findViewById(R.id.viewpager1);
        offersPager.setAdapter(new SlidingImage_Adapter1(getContext(),offersImages));

        // With clipping to padding off and 30 px of side padding, each page is inset and the edges
        // of neighbouring pages show in the gaps.
        offersPager .setClipToPadding(false);

        offersPager.setPadding(30, 0, 30, 0);

        CirclePageIndicator indicator =
                rootView.findViewById(R.id.indicator1);

        indicator.setViewPager(offersPager);

        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // Read once when the pager is built; the offers tick wraps its counter on reaching it.
        offersPageCount =offersImages.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable showNextPage = new Runnable() {
            public void run() {
                // Same wrap rule as the banner: with 4 offers, the counter reaching 4 is reset to
                // 0 before the page is shown.
                if (currentOffersPage == offersPageCount) {
                    currentOffersPage = 0;
                }
                offersPager.setCurrentItem(currentOffersPage++, true);
            }
        };
        offersTimer = new Timer();
        // The timer thread only posts to the main-thread Handler, so the pager is always changed
        // on the main thread, every 6000 ms after an initial 6000 ms delay.
        offersTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(showNextPage);
            }
        }, 6000, 6000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentOffersPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setPageViewIndicator() {
        Log.d("###setPageViewIndicator"," : called");
        dotsCount = ImgUrl1.size();
        dots = new ImageView[dotsCount];

        for(int i = 0; i < dotsCount; i++){
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            final int presentPosition = i;
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sliderPager.setCurrentItem(presentPosition);
                    return true;
                }
            });

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FirstHomeGuideFragment();
                case 1:
                    return new SecondHomeGuideFragment();
                case 2:
                    return new ThirdHomeGuideFragment();
                case 3:
                    return new FourthHomeGuideFragment();
                case 4:
                    return new FifthHomeGuideFragment();
                default:
                    return new FirstHomeGuideFragment();
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

    }


    public interface OnFragmentInteractionListener {
    }
}
