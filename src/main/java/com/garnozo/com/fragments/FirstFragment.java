/*
 * Builds the app's home screen inside a navigation drawer. onCreateView inflates the layout and
 * wires the views and click routing. It also starts three HTTP requests: their callbacks fill two
 * auto-scrolling image pagers and may ask the user to add an email address. Tile clicks check
 * connectivity and then start the matching listing or search activity, while the drawer header and
 * menu lead to account, appointment, reminder, order and info screens. Sign-in state is read from
 * GlobalSettings each time (an API token present means signed in), and refreshNavView reapplies it
 * on every onResume. Each pager owns a Timer that posts a page change to the main thread every six
 * seconds.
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
 * Home screen fragment and click listener for its tiles. Every view registered in
 * setLayoutReferences reports back to onClick here, so a clickable tile needs a matching case in
 * that switch, and an id without a case does nothing.
 */
public class FirstFragment extends Fragment implements View.OnClickListener {

    /**
     * Tile containers looked up from rootView in setLayoutReferences; each one has this fragment
     * as its click listener.
     */
    RelativeLayout hospitalLayout, doctorLayout, diagnosticLayout, emergencyLayout, healthInsuranceLayout, healthNewsLayout,
            notificationLayout, medicalLoanLayout, procedureCompareLayout, diagnosticTestCompareLayout, bannerPlaceholder;
    ImageView reminderIcon;
    LinearLayout cityLinear;
    ViewPager slidingPager;
    public static ArrayList<String> ImgUrl;
    View rootView;
    RecyclerView categoriesList;
    NavigationView navigationView;
    Toolbar toolbar;
    private DrawerLayout dlMain;
    ImageView notifyIcon, searchIcon;
    TextView cityText, healthCareHeader, compareHeader, insuranceHeader;
    ProgressDialog loadingDialog;

    private TextView tvHeaderName, tvSubHeader, tvTotalPoints, tvBannerMsg;
    private OnFragmentInteractionListener listener;
    private CustomPagerAdapter mAdapter;
    private Menu navMenu;
    private boolean firstTimeBackPress = true;
    /**
     * Replaced by the body of a successful getCities response and handed to CitiesListActivity in
     * that request's onFinish. Starts empty and keeps its previous contents when a response is not
     * successful.
     */
    private ArrayList<City> cities = new ArrayList<>();
    /**
     * Static, so the pager references belong to the class rather than to one fragment instance;
     * initBannerPager and initOffersPager reassign them from the current rootView each time a
     * response arrives.
     */
    private static ViewPager bannerPager, offersPager;
    /**
     * Index of the page each timer shows next. The runnable resets it to 0 once it equals the
     * matching page count, and the indicator listener overwrites it with the page the user
     * selected.
     */
    private static int currentBannerPage = 0, currentOffersPage = 0;
    private static int bannerPageCount = 0, offersPageCount = 0;
    /**
     * Each list is cleared in its request's onStart and refilled from the response before its
     * pager adapter is built, so a repeated request never appends duplicates.
     */
    private ArrayList<ImageModel> bannerImages = new ArrayList<>();
    private ArrayList<ImageModel> offersImages = new ArrayList<>();
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getActivity())
                    .load(ImgUrl.get(position).toString())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    };
    private Timer bannerTimer, offersTimer;
    public static ArrayList<String> ImgUrl1 = new ArrayList<>();
    private int dotsCount;
    private ImageView[] dots;
    private LinearLayout pager_indicator;
    private Handler handler;
    Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            if (slidingPager.getCurrentItem() < ImgUrl1.size()) {
                slidingPager.setCurrentItem(slidingPager.getCurrentItem() + 1);
            } else {
                slidingPager.setCurrentItem(0);
            }
        }
    };

    public static FirstFragment newInstance() {
        return new FirstFragment();
    }

    public FirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void printMessageDigest() {
        try {
            PackageInfo info = this.getActivity().getBaseContext().getPackageManager().getPackageInfo(this.getActivity().getBaseContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to exist before banner() and setLayoutReferences run, because both look
        // views up in it. The banner callback is asynchronous and is delivered to the main thread,
        // so it can only run after setLayoutReferences has assigned the fields.
        rootView = inflater.inflate(R.layout.fragment_first, container, false);
        banner();
        setLayoutReferences();

        printMessageDigest();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Asks the server for the offers slider images; a JSON object response fills offersImages
        // and builds the offers pager through initOffersPager.
        params.put("request_for", "slider_images");


        client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Empties the list before each request so the adapter built on success holds only
                // this response's images.
                offersImages.clear();


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response can arrive after the fragment's view has been destroyed; returning
                // here keeps the callback from building a pager on views that are gone.
                if (getView() == null) return;

                Log.e("Respobj", String.valueOf(response));

                // The response is read as an object keyed "0", "1", … up to its key count, each
                // holding an "images" string. For example, {"0":{"images":"a"},"1":{"images":"b"}}
                // adds two models. A missing key or field throws JSONException, which is printed,
                // and that entry is skipped.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        ImageModel img = new ImageModel();

                        img.setImage_drawable(response.getJSONObject(String.valueOf(i)).getString("images"));
                        offersImages.add(img);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                /**************** Create Custom View and sliding images***********************
                 */
                initOffersPager();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A top-level JSON array response is only logged: no images are added and the
                // offers pager is not built.
                Log.e("array", String.valueOf(response));
            }
        });

        // Created here and shared with updateemail's request callbacks, so updateemail must only
        // run after this view has been created. Not cancelable, so the user waits for the email
        // update to finish.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Please Wait....");
        loadingDialog.setCancelable(false);


        AsyncHttpClient emailClient = new AsyncHttpClient();
        RequestParams emailParams = new RequestParams();
        emailParams.put("request_for", "check_email");
        // The user id from GlobalSettings is sent as a string, so the server can report the stored
        // email for that account.
        emailParams.put("id", String.valueOf(new GlobalSettings(getActivity()).getUserId()));

        emailClient.get("https://api.example/api.php?", emailParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getView() == null) return;
                Log.e("Response", String.valueOf(response));

                // Walks the same "0", "1", … keyed layout as the slider response. Every entry
                // whose "email" string is empty opens the add-email prompt, so two empty entries
                // would show two prompts.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        if (response.getJSONObject(String.valueOf(i)).getString("email").length() == 0) {
                            checkemail();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });


        // Shows the saved location at once; refreshNavView sets it again on every resume, which
        // picks up a city chosen in CitiesListActivity.
        cityText.setText(new GlobalSettings(getActivity()).getUserLocation());

        cityLinear = rootView.findViewById(R.id.citylinear);

        // Index 0 is the drawer's first header view, which holds the name, sub-header and points
        // text views used by the sign-in display.
        final View headerView = navigationView.getHeaderView(0);
        // Passing null turns off the NavigationView's icon tinting, so menu icons keep their own
        // colors.
        navigationView.setItemIconTintList(null);
        tvHeaderName = headerView.findViewById(R.id.tv_nav_header_name);
        tvSubHeader = headerView.findViewById(R.id.tv_nav_sub_header);
        tvTotalPoints = headerView.findViewById(R.id.total_points);

        healthCareHeader = rootView.findViewById(R.id.tvHealthcareHeader);
        compareHeader = rootView.findViewById(R.id.tvCompareHeader);
        insuranceHeader = rootView.findViewById(R.id.tvInsuranceHeader);
        // No API token means signed out, so a header tap opens login; otherwise it opens the
        // account screen. Each uses its own request code so a result can be told apart, and the
        // drawer is closed in both cases.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new GlobalSettings(getActivity()).getApiToken() == null) {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, Common.RequestCodes.LOGIN_STATUS_CHANGE);
                } else {
                    Intent i = new Intent(getActivity(), YourAccountActivity.class);
                    startActivityForResult(i, Common.RequestCodes.PROFILE_UPDATE);
                }
                dlMain.closeDrawers();
            }
        });
        setTextForHomeScreen();
        // Links the toolbar's drawer button to dlMain. syncState sets the button icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), dlMain, toolbar, R.string.open, R.string.close);
        dlMain.addDrawerListener(toggle);
        toggle.syncState();

        navMenu = navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Closes the drawer before dispatching, so it closes for any item, including ids
                // without a case. Returning true marks the tapped item as handled and selected.
                dlMain.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.menu_your_account:
                        // Reuses the header's click handler, so this item follows the same
                        // login-or-account choice and request codes as a tap on the header.
                        headerView.performClick();
                        break;
                    case R.id.menu_your_appointments:
                        startYourAppointmentActivity();
                        break;
                    case R.id.menu_reminders:
                        startMainReminderActivity();
                        break;
                    case R.id.mytranscation:
                        startYourOrdersActivity();
                        break;
                    case R.id.menu_notifications:
                        startNotificationActivity();
                        break;
                    case R.id.menu_feedback:
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        break;
                    case R.id.menu_like_app:
                        Common.openAppPlayStore(getActivity());
                        break;
                    case R.id.menu_invite_friends:
                        startActivity(new Intent(getActivity(), AppShareActivity.class));
                        break;
                    case R.id.menu_about:
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                    case R.id.menu_contact_support:
                        startActivity(new Intent(getActivity(), CustomerSupportActivity.class));
                        break;
                }
                return true;
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Matrix matrix = new Matrix();

        // The top and footer menu groups are shown only to signed-in users; refreshNavView repeats
        // this check on every resume.
        boolean isSignedIn = new GlobalSettings(getActivity()).getApiToken() != null;
        navMenu.setGroupVisible(R.id.group_top, isSignedIn);
        navMenu.setGroupVisible(R.id.group_footer, isSignedIn);
        if (isSignedIn) {
            tvHeaderName.setText(new GlobalSettings(getActivity()).getUserName());
            tvSubHeader.setVisibility(View.GONE);

            new GlobalSettings(getActivity()).getTotalPoints();

            tvTotalPoints.setText("Health Cash : 0");


            tvTotalPoints.setVisibility(View.VISIBLE);
        } else {
            // Signed-out header shows a welcome line plus a login or sign-up prompt, and hides the
            // points line.
            tvHeaderName.setText(R.string.welcome);
            tvSubHeader.setText(R.string.login_signup);
            tvSubHeader.setVisibility(View.VISIBLE);
            tvTotalPoints.setVisibility(View.GONE);
        }


        // Unlike the notification tile in onClick, the toolbar icons open their screens without a
        // connectivity check.
        notifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyNotification.class));
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the sliders' timers hold the pagers: a new view starts its own
        if (bannerTimer != null) bannerTimer.cancel();
        if (offersTimer != null) offersTimer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Must run before anything reads the fields it assigns; onCreateView calls it right after
     * inflating rootView. A missing id in the layout would leave a null field, and its
     * setOnClickListener call here would throw.
     */
    private void setLayoutReferences() {
        toolbar = rootView.findViewById(R.id.toolbar);
        notifyIcon = rootView.findViewById(R.id.notify);
        searchIcon = rootView.findViewById(R.id.search);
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
        reminderIcon = rootView.findViewById(R.id.ivReminderMain);
        medicalLoanLayout = rootView.findViewById(R.id.medicalLoanLayout);
        procedureCompareLayout = rootView.findViewById(R.id.rlProcedureCompare);
        diagnosticTestCompareLayout = rootView.findViewById(R.id.rlDiagnosticTestCompare);
        cityLinear = rootView.findViewById(R.id.citylinear);
        hospitalLayout.setOnClickListener(this);
        doctorLayout.setOnClickListener(this);
        diagnosticLayout.setOnClickListener(this);
        emergencyLayout.setOnClickListener(this);
        healthInsuranceLayout.setOnClickListener(this);
        cityLinear.setOnClickListener(this);
        healthNewsLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        bannerPlaceholder.setOnClickListener(this);
        medicalLoanLayout.setOnClickListener(this);
        procedureCompareLayout.setOnClickListener(this);
        diagnosticTestCompareLayout.setOnClickListener(this);
    }

    /**
     * Each case returns after acting. Most tiles first call Common.isNetworkAvailable and, when
     * offline, show the no-internet snackbar anchored to the tapped view instead of navigating.
     */
    @Override
    public void onClick(View v) {
        Intent toAll = new Intent(getActivity(), SoonLaunchActivity.class);
        String cityName = new GlobalSettings(getActivity()).getUserLocation();
        switch (v.getId()) {
            // The loan, insurance and compare tiles play the slide_show/slide_hide transition,
            // which overridePendingTransition applies to the startActivity call just made.
            case R.id.medicalLoanLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getActivity(), LoanListingActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                } else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;
            case R.id.hospitalLayout:
                if (Common.isNetworkAvailable(getContext()))
                    showHospitals();
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");
                return;

            case R.id.doctorLayout:
                if (Common.isNetworkAvailable(getContext()))
                    showDoctors();
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;

            case R.id.diagnosticLayout:
                if (Common.isNetworkAvailable(getContext()))
                    showDiagnosticCenters();
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;

            case R.id.emergencyLayout:
                if (Common.isNetworkAvailable(getContext()))
                    showEmergencyDialog();
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;
            case R.id.healthInsuranceLayout:
                if (Common.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getActivity(), InsuranceListingActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                } else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");


                return;

            // Fetches the city list first; the picker screen is opened from the request's
            // onFinish, not from here.
            case R.id.citylinear:
                if (Common.isNetworkAvailable(getContext()))
                    getCities();
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;

            case R.id.healthNewsLayout:
                if (Common.isNetworkAvailable(getContext()))
                    startActivity(new Intent(getActivity(), NewsCategoryActivity.class));
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;
            case R.id.newsLayout:
                if (Common.isNetworkAvailable(getContext()))
                    startActivity(new Intent(getActivity(), GeneralNewsContainerActivity.class));
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");


                return;

            case R.id.notification_layout:
                if (Common.isNetworkAvailable(getContext()))
                    startActivity(new Intent(getActivity(), MyNotification.class));
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;

            case R.id.ivReminderMain:
                if (Common.isNetworkAvailable(getContext()))
                    startMainReminderActivity();
                else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");

                return;

            // The only tile with no connectivity check; it opens the app-share screen directly.
            case R.id.banner_placeholder:
                startActivity(new Intent(getActivity(), AppShareActivity.class));
                return;
            // Both compare tiles open the same search activity; the "searchType" extra
            // ("procedures" or "diagnostic_tests") tells it which list to search.
            case R.id.rlProcedureCompare:
                if (Common.isNetworkAvailable(getContext())) {
                    Intent i = new Intent(getActivity(), DiagnosticTestAndProcedureSearchActivity.class);
                    i.putExtra("searchType", "procedures");
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                } else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");
                return;
            case R.id.rlDiagnosticTestCompare:
                if (Common.isNetworkAvailable(getContext())) {
                    Intent i = new Intent(getActivity(), DiagnosticTestAndProcedureSearchActivity.class);
                    i.putExtra("searchType", "diagnostic_tests");
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
                } else
                    Common.showNoInternetSnackBarWithView(v, "No internet connection !");
                return;
        }
    }

    /**
     * The "KEY" extra selects the listing type in the target activity. The transition override has
     * to follow startActivity to apply to that launch.
     */
    private void showHospitals() {
        Intent i = new Intent(getActivity(), HealthCareListingActivity.class);
        i.putExtra("KEY", "hospital");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Doctors go to ActivityCategories rather than the health-care listing, with "doctor" as the
     * "KEY" extra.
     */
    private void showDoctors() {
        Intent i = new Intent(getActivity(), ActivityCategories.class);
        i.putExtra("KEY", "doctor");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    /**
     * Colors parts of the two home headers. The health-care header colors characters 20 up to 31
     * (end exclusive) of a string resource, so that string must be at least 31 characters long or
     * setSpan throws.
     */
    private void setTextForHomeScreen() {
        Spannable spannable = new SpannableString(getResources().getString(R.string.home_health_care_header_text));
        int start = 20;
        int end = 31;
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        healthCareHeader.setText(spannable);
        // Builds the compare header in pieces, alternating newButtonColor for the words and
        // Color.RED for the counts. Each piece's span covers its full length, so the colors do not
        // bleed between appended pieces.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString txt = new SpannableString("Compare ");
        txt.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor, null)), 0, txt.length(), 0);
        builder.append(txt);
        txt = new SpannableString("300+ ");
        txt.setSpan(new ForegroundColorSpan(Color.RED), 0, txt.length(), 0);
        builder.append(txt);
        txt = new SpannableString("Procedures and Surgeries with ");
        txt.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor, null)), 0, txt.length(), 0);
        builder.append(txt);
        txt = new SpannableString("50+ ");
        txt.setSpan(new ForegroundColorSpan(Color.RED), 0, txt.length(), 0);
        builder.append(txt);
        txt = new SpannableString("specialities and ");
        txt.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor, null)), 0, txt.length(), 0);
        builder.append(txt);
        txt = new SpannableString("850+ ");
        txt.setSpan(new ForegroundColorSpan(Color.RED), 0, txt.length(), 0);
        builder.append(txt);
        txt = new SpannableString("Diagnostic tests. ");
        txt.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.newButtonColor, null)), 0, txt.length(), 0);
        builder.append(txt);
        compareHeader.setText(builder, TextView.BufferType.SPANNABLE);
    }


    /**
     * Prompts for a missing email with two buttons: "now" closes this dialog and opens the email
     * entry dialog, and "later" only closes it.
     */
    public void checkemail() {

        LayoutInflater factory = LayoutInflater.from(getActivity());

        View view = factory.inflate(R.layout.pop_later, null);

        // Built with create() and given the inflated view, so all behavior comes from the click
        // listeners set on that view below.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(view);

        view.findViewById(R.id.now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                updateemail();


            }
        });
        view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();


            }
        });
        alertDialog.show();
    }

    /**
     * Collects a new email and sends it to the server for the current user id. The dialog stays
     * open until the request succeeds.
     */
    public void updateemail() {
        LayoutInflater factory = LayoutInflater.from(getActivity());

        View view = factory.inflate(R.layout.pop_update_email, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(view);
        Button submit = view.findViewById(R.id.submit);
        final EditText email = view.findViewById(R.id.email);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field and a value that fails Patterns.EMAIL_ADDRESS each set an error
                // on the field and send nothing; only a matching address reaches the request.
                if (email.getText().toString().length() == 0) {
                    email.setError("Please enter your email id");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                    email.setError("Email Id is not valid");
                } else {

                    // Uses loadingDialog from onCreateView as the progress indicator: shown in
                    // onStart and dismissed on success, failure and finish.
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("request_for", "update_email");
                    params.put("request_for", "update_email");
                    params.put("email", email.getText().toString());
                    params.put("id", String.valueOf(new GlobalSettings(getActivity()).getUserId()));

                    client.get("https://api.example/api.php?", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog.show();

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Only a JSON object response closes the email dialog and shows the
                            // confirmation toast.
                            loadingDialog.dismiss();
                            alertDialog.dismiss();
                            Toast.makeText(getActivity(), "Email id Update Successfully", Toast.LENGTH_SHORT).show();

                        }

                        // On failure the progress dialog is dismissed but the email dialog stays
                        // open, so the user can edit the address and submit again.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            loadingDialog.dismiss();
                        }

                        // Runs after success or failure, so the progress dialog is always
                        // dismissed even for a response that neither onSuccess nor onFailure
                        // handled.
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
     * Offers two emergency choices. Each dismisses the dialog before opening
     * EmergencyListingActivity with its own "KEY" extra.
     */
    public void showEmergencyDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());

        final View view = factory.inflate(R.layout.dialog_emergencies, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(view);

        view.findViewById(R.id.ambulance_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                showAmbulances();


            }
        });
        view.findViewById(R.id.blood_bank_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showBloodBanks();


            }
        });
        alertDialog.show();
    }

    /**
     * Reapplies sign-in state and location from GlobalSettings, so a login, logout or city change
     * made in another activity shows up when this fragment resumes.
     */
    private void refreshNavView() {
        cityText.setText(new GlobalSettings(getActivity()).getUserLocation());
        // Asks the host activity to rebuild its options menu so it matches the new sign-in state.
        getActivity().invalidateOptionsMenu();
        boolean isSignedIn = new GlobalSettings(getActivity()).getApiToken() != null;
        navMenu.setGroupVisible(R.id.group_top, isSignedIn);
        navMenu.setGroupVisible(R.id.group_footer, isSignedIn);
        if (isSignedIn) {
            tvHeaderName.setText(new GlobalSettings(getActivity()).getUserName());
            tvSubHeader.setVisibility(View.GONE);

            // At 1000 points or more the text gets a " MAX" suffix: 1200 shows "Health Cash : 1200
            // MAX", while 950 shows "Health Cash : 950".
            int points = new GlobalSettings(getActivity()).getTotalPoints();
            if (points >= 1000) {
                tvTotalPoints.setText("Health Cash : " + points + " MAX");
            } else
                tvTotalPoints.setText("Health Cash : " + points);
            tvTotalPoints.setVisibility(View.VISIBLE);
        } else {
            tvHeaderName.setText(R.string.welcome);
            tvSubHeader.setText(R.string.login_signup);
            tvSubHeader.setVisibility(View.VISIBLE);
            tvTotalPoints.setVisibility(View.GONE);
        }
    }

    private void startOrderDetailsActivity(OrderDetails order, boolean isPayToo) {
        Intent i = new Intent(getActivity(), OrderDetailActivity.class);
        if (order != null) {
            i.putExtra("order_details", order);
            i.putExtra("pay_too", isPayToo);
        }
        startActivity(i);
    }


    private void startYourOrdersActivity() {
        startActivity(new Intent(getActivity(), MyAllTranscation.class));
    }

    private void startMainReminderActivity() {
        startActivity(new Intent(getActivity(), ReminderMainListActivity.class));
    }

    private void startYourAppointmentActivity() {
        startActivity(new Intent(getActivity(), MyAppoinment.class));
    }

    private void startNotificationActivity() {
        startActivity(new Intent(getActivity(), MyNotification.class));
    }

    /**
     * Requests the cities with the stored API token through Retrofit. A progress dialog stays up
     * while the request runs, and onFinish opens the picker for result with request code CITY.
     */
    private void getCities() {
        Common.APICommon.getInstance().getCities(new GlobalSettings(getActivity()).getApiToken()).enqueue(new RetrofitCallback<ArrayList<City>>(getActivity()) {
            private Dialog progressDialog;

            @Override
            public void onResponseSuccess(Response<ArrayList<City>> response) {
                // Keeps the returned list in the field so onFinish can put it into the picker
                // intent.
                cities = response.body();
            }

            // Server-side errors are shown with a single OK button that finishes the host
            // activity.
            @Override
            public void onResponseError(ApiError error, int statusCode) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(error.getMessage())
                        .setCancelable(false)
                        .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }).show();
            }

            // Other failures offer a retry, which starts the whole request again with a new
            // progress dialog, or a cancel that finishes the host activity.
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
                        }).show();
            }

            // Assigns the progress dialog that onFinish dismisses, so onStart has to run before
            // onFinish. Cancelling the dialog finishes the host activity.
            @Override
            public void onStart() {
                progressDialog = Common.showProgressDialog(getActivity(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
            }

            // Dismisses progress, then launches CitiesListActivity with whatever the cities field
            // holds at that moment.
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                Intent i = new Intent(getActivity(), CitiesListActivity.class);
                i.putExtra("cities", cities);
                startActivityForResult(i, Common.RequestCodes.CITY);
            }
        });
    }

    /**
     * Both emergency helpers open the same listing activity; only the "KEY" extra ("ambulance" or
     * "bloodbank") differs.
     */
    private void showAmbulances() {
        Intent i = new Intent(getActivity(), EmergencyListingActivity.class);
        i.putExtra("KEY", "ambulance");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    private void showBloodBanks() {
        Intent i = new Intent(getActivity(), EmergencyListingActivity.class);
        i.putExtra("KEY", "bloodbank");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }

    private void showDiagnosticCenters() {
        startActivity(new Intent(getActivity(), DiagnosticListingActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_show, R.anim.slide_hide);
    }


    /**
     * Converts density-independent pixels to pixels with the system display metrics, so it needs
     * no Context. The result is truncated to an int: 4 dp at density 3.0 gives 12.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Refreshing here, not just in onCreateView, keeps the drawer and city text current after
     * returning from login, account or city screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshNavView();
    }

    /**
     * Loads the top banner images. Same flow as the offers request: clear in onStart, parse the
     * numbered keys on success, then build the pager.
     */
    public void banner() {
        AsyncHttpClient client = new AsyncHttpClient();

        // Sends no separate params, since the request type is already in the query string.
        client.get("http://api.example/api.php?request_for=get_banner", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                bannerImages.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response can outlive the view; returning keeps initBannerPager from touching
                // views that are gone.
                if (getView() == null) return;

                Log.e("Respobj", String.valueOf(response));

                // Same "0", "1", … keyed layout as the offers response. Each entry's "images"
                // string becomes one ImageModel, and entries that fail to parse are skipped.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        ImageModel img = new ImageModel();

                        img.setImage_drawable(response.getJSONObject(String.valueOf(i)).getString("images"));
                        bannerImages.add(img);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                initBannerPager();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // An array response is only logged; the banner pager is not built.
                Log.e("array", String.valueOf(response));
            }
        });
    }

    /**
     * Binds the banner images to their pager and indicator, then starts a timer that advances the
     * page every six seconds.
     */
    private void initBannerPager() {
        bannerPager = rootView.findViewById(R.id.viewpager);
        bannerPager.setAdapter(new SlidingImage_Adapter(getContext(), bannerImages));

        CirclePageIndicator indicator = rootView.findViewById(R.id.indicator);

        indicator.setViewPager(bannerPager);

        // Radius is 5 dp converted by the screen density: at density 2.0 the indicator circles
        // have a 10 px radius.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // Fixed when the pager is built; the timer runnable wraps at this count, so with 3 images
        // it shows pages 0, 1, 2 and then returns to 0.
        bannerPageCount = bannerImages.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentBannerPage and then increments it. When the counter has reached the page
        // count it is first reset to 0, so the index passed is always within 0 to count − 1 when
        // the list is not empty.
        final Runnable showNextPage = new Runnable() {
            public void run() {
                if (currentBannerPage == bannerPageCount) {
                    currentBannerPage = 0;
                }
                bannerPager.setCurrentItem(currentBannerPage++, true);
            }
        };
        // Starts a new Timer each time the pager is built. The first tick comes after 6000 ms and
        // then one every 6000 ms until onDestroyView cancels it.
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread; posting through the Handler created
                // on the main thread moves setCurrentItem onto the UI thread, where view changes
                // must happen.
                handler.post(showNextPage);
            }
        }, 6000, 6000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stores the selected page, manual or automatic, as the counter the timer shows
                // next.
                currentBannerPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }


    /**
     * Same setup as the banner pager, with its own adapter, indicator, counters and timer, so the
     * two sliders advance independently.
     */
    private void initOffersPager() {
        offersPager = rootView.findViewById(R.id.viewpager1);
        offersPager.setAdapter(new SlidingImage_Adapter1(getContext(), offersImages));
        // The 30 px side padding with clipToPadding off lets the neighbouring offer pages show at
        // the left and right edges of the current one.
        int sidePadding = 30;
        offersPager.setClipToPadding(false);
        offersPager.setPadding(sidePadding, 0, sidePadding, 0);
        CirclePageIndicator indicator = rootView.findViewById(R.id.indicator1);

        indicator.setViewPager(offersPager);

        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // Wrap point for the offers counter; with 2 offers the timer cycles pages 0, 1, 0, 1.
        offersPageCount = offersImages.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Posted to the main thread by the timer below; shows currentOffersPage and then
        // increments it, resetting to 0 first once it equals the page count.
        final Runnable showNextPage = new Runnable() {
            public void run() {
                if (currentOffersPage == offersPageCount) {
                    currentOffersPage = 0;
                }
                offersPager.setCurrentItem(currentOffersPage++, true);
            }
        };
        // Stored in the field so onDestroyView can cancel it; ticks every 6000 ms after an initial
        // 6000 ms delay.
        offersTimer = new Timer();
        offersTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(showNextPage);
            }
        }, 6000, 6000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the offers counter on the selected page, so the timer's next tick reads it
                // from here.
                currentOffersPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }


    private void setPageViewIndicator() {
        Log.d("###setPageViewIndicator", " : called");
        dotsCount = ImgUrl1.size();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(4, 0, 4, 0);
            final int presentPos = i;

            dots[presentPos].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    slidingPager.setCurrentItem(presentPos);

                    return true;
                }
            });

            pager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    public interface OnFragmentInteractionListener {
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
}
