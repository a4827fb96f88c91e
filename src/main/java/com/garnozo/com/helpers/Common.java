/*
 * Gathers static helpers used by activities: progress dialogs, dp-to-pixel conversion, date and
 * number formatting, notifications, connectivity checks, snackbars, news JSON parsing and
 * custom-tab launching. Nested holders keep constants for URLs, request codes, order statuses and
 * intent extra keys. APICommon keeps a static OkHttp builder and Retrofit builder that both of its
 * methods reuse and reassign, so each call builds on what earlier calls left there. Neither Common
 * nor its nested classes can be instantiated, because every private constructor throws.
 */
package com.garnozo.com.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.material.news.general.model.GeneralNewsItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class for all Common Functionalities that can be used by multiple Activities...
 */

public final class Common {

    public static final String COUNTRY_CODE = "91";

    private Common() {
        throw new RuntimeException();
    }

    /**
     * Passing a null listener makes the dialog non-cancelable.
     */
    public static Dialog showProgressDialog(Context context){
        return Common.showProgressDialog(context, null);
    }

    /**
     * Shows the dialog at once and returns it, so the caller must dismiss it. With a listener the
     * user can cancel the dialog and the listener runs. Without one, setCancelable(false) stops
     * the back key from closing it.
     */
    public static Dialog showProgressDialog(Context context, DialogInterface.OnCancelListener onCancelListener) {
        Dialog progressDialog = new Dialog(context, R.style.ProgressDialogTransparent);
        progressDialog.setContentView(R.layout.progress_dialog);
        if (onCancelListener != null) {
            progressDialog.setOnCancelListener(onCancelListener);
        } else {
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        return progressDialog;
    }


    /**
     * The result is in pixels, truncated toward zero. For example, 10 at density 2.0 gives 20, and
     * 3 at density 1.5 gives 4.
     */
    public static int dpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Converting dp to pixel
    public static int dpToPx(Context context, int dp) {
        // Rounds instead of truncating. For example, 3 dp at density 1.5 gives 5, where dpToPixel
        // gives 4.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Converting from one format to the Second...
    public static String formatDate(String dateValue) throws ParseException {
        // Pattern letters are case-sensitive: MM is month and dd is day. parse reads from the
        // start of the string, so trailing text such as a time part is ignored. A start that does
        // not match throws ParseException to the caller.
        SimpleDateFormat inputDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Output is the abbreviated weekday, a literal line break, then the full month name and
        // the unpadded day, all in the device locale, giving a two-line label.
        SimpleDateFormat outputDateFormatter = new SimpleDateFormat("E'\n'MMMM d", Locale.getDefault());
        Date inputDate = inputDateFormatter.parse(dateValue);
        return outputDateFormatter.format(inputDate);
    }

    public static void openAppPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store listing for this app's package through the market scheme. If no activity
        // handles that scheme, startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=com.garnozo.com"));
        context.startActivity(intent);
    }

    public static void showNotification(Context context, Intent notificationIntent, String shortText, String smallText, String longText, String imageUrl, int id) {
        // The request code is the current time truncated to int, so notifications shown at
        // different moments get separate PendingIntents. Otherwise FLAG_UPDATE_CURRENT would
        // overwrite one shared intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Big text is the default expanded style, and it is replaced below only when an image is
        // fetched and decoded.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(longText);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(shortText)
                .setContentText(smallText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(bigTextStyle);

        // The image is downloaded on the calling thread. Android forbids network access on the
        // main thread, so callers passing an image URL must call this off it.
        if (imageUrl != null && imageUrl.length() > 0) {
            try {
                InputStream in = (InputStream) new URL(imageUrl).getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and the notification then
                // keeps the big-text style.
                if (bitmap != null) {
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                            .setSummaryText(smallText)
                            .bigPicture(bitmap));
                }
            } catch (final IOException e) {
                // A failed download is only logged, and the notification is still posted without a
                // picture.
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // NotificationManager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already in use replaces that notification instead of adding another.
        notificationManager.notify(id, mBuilder.build());

    }

    /**
     * Returns true as soon as any network listed by the connectivity service is CONNECTED. A
     * missing service or a null list yields false. A connected network says nothing about whether
     * the server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The two snackbar helpers differ only in the anchor: this one takes a CoordinatorLayout and
     * the next any View. Both turn the message white by looking up the snackbar's own text view
     * through the design library's id.
     */
    public static void showNoInternetSnackBar(CoordinatorLayout coordinatorLayout, String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void showNoInternetSnackBarWithView(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Each article becomes an item whose id is its array position as a string, such as "0" or "1".
     * getString throws when a key is absent, which ends the loop: articles read before the failure
     * are returned and the rest are dropped. A missing articles array gives an empty list.
     */
    public static ArrayList<GeneralNewsItem> parseGeneralNews(JSONObject data) {
        ArrayList<GeneralNewsItem> dataRows = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("articles");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                GeneralNewsItem item = new GeneralNewsItem();
                item.setId(String.valueOf(i));
                item.setAuthor(jsonObject.getString("author"));
                item.setTitle(jsonObject.getString("title"));
                item.setDescription(jsonObject.getString("description"));
                item.setUrl(jsonObject.getString("url"));
                item.setUrlToImage(jsonObject.getString("urlToImage"));
                item.setPublishedAt(jsonObject.getString("publishedAt"));
                dataRows.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataRows;
    }

    /**
     * Opens the URL in a custom tab that uses the app's primary colours, hides the URL bar on
     * scroll and enters with the slide_in animation.
     */
    public static void launchChromeTab(Activity activity, Uri url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        builder.enableUrlBarHiding();
        builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        builder.setStartAnimations(activity, R.anim.slide_in, R.anim.nothing);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(activity, url);
    }

    /**
     * The input is read as UTC to the minute, and anything after the minutes is ignored. Output is
     * in the "IST" zone, five and a half hours ahead, so "T10:00" becomes "15:30" and 20:00 rolls
     * over to 01:30 the next day. An input without that form, e.g. a date alone, is given back.
     */
    public static String utcToistTime(String utcTime) {
        Date date = null;
        // No locale is passed, so the device's default locale applies to parsing.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
        DateFormat istFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so this ID must be one
        // the runtime knows.
        istFormat.setTimeZone(TimeZone.getTimeZone("IST"));
        return istFormat.format(date);
    }

    public static String getUSNumerFormat(int value) {
        // US grouping is used whatever the device locale, so 1234567 becomes "1,234,567".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(true);
        return nf.format(value);
    }

    public static final class URLs {
        /**
         * Retrofit requires the base URL to end in a slash, and the relative paths in API are
         * appended after it.
         */
        public static final String API_BASE_URL = "https://api.health-app.example/v4/";
        private static final String WEBSITE_URL = "http://www.health-site.example/";
        public static final String ABOUT_US_URL = WEBSITE_URL + "about/";
        public static final String TERMS_OF_USE_URL = WEBSITE_URL + "terms-of-use/";
        public static final String PRIVACY_POLICY_URL = WEBSITE_URL + "privacy-policy/";
        /**
         * These are path segments, not full URLs, and only some end in a slash, so callers append
         * them exactly as they stand.
         */
        public static final String HEALTH_CARE_NEWS = "healthcarenews";
        public static final String APP_STATUS = "updations";
        public static final String DOCTORS_BY_CITY = "doctorincitymodel/";
        public static final String DIAGNOSTIC_TEST_BY_NAME = "dtestsbyname";
        public static final String HOSPITAL_BY_CITY = "hospitalincitymodel/";
        /**
         * The PayU result URLs repeat the API host and version suffix by hand, so they have to
         * change together with API_BASE_URL.
         */
        private static final String API_URI_SUFFIX = "/v4/";
        public static final String PAYU_SUCCESS_URL = "https://api.health-app.example" + API_URI_SUFFIX + "payu-response/success";
        public static final String PAYU_FAILURE_URL = "https://api.health-app.example" + API_URI_SUFFIX + "payu-response/failure";


        private URLs() {
            throw new RuntimeException();
        }
    }

    public static final class RequestCodes {
        /**
         * Each request code is distinct so that a result or permission callback can tell which
         * request it answers. A new code needs an unused value.
         */
        public static final int BOOKING_ACTIVITY = 1;
        public static final int IMAGE_FROM_CAMERA = 2;
        public static final int IMAGE_FROM_GALLERY = 3;
        public static final int LOGIN_STATUS_CHANGE = 4;
        public static final int GOOGLE_LOGIN = 5;
        public static final int PROFILE_UPDATE = 6;
        public static final int CITY = 7;
        public static final int LOCALITY= 8;
        public static final int ADD_ADDRESS = 9;
        public static final int EDIT_ADDRESS = 10;
        public static final int SELECT_ADDRESS = 11;
        public static final int SERVICE_BOOKING_CHAIN = 12;
        public static final int PERMISSION_SMS = 13;

        private RequestCodes() {
            throw new RuntimeException();
        }
    }

    public static final class OrderStatus {
        public static final int QUOTE_REQUEST = 1;
        public static final int PLACED = 2;
        public static final int IN_PROGRESS = 3;
        public static final int COMPLETED = 4;

        private OrderStatus() {
            throw new RuntimeException();
        }
    }

    public static final class IntentKeys {
        /**
         * Sender and receiver must use the same key constant. SHOW_APPOINTMENT and APPOINTMENT
         * hold the same string, so both name one extra.
         */
        public static final String PROCEDURE_DETAIL = "procedure";
        public static final String OFFER = "image_info";
        public static final String USER = "user";

        public static final String FORGOT_PASSWORD = "forgot_password";

        public static final String OPENING_DATA = "opening_data";

        public static final String CITIES = "cities";
        public static final String LOCALITIES = "localities";

        public static final String ORDER_INFO = "order_info";

        public static final String CITY = "city";
        public static final String LOCALITY = "locality";
        public static final String ORDER_DETAILS = "order_details";
        public static final String PAY_TOO = "pay_too";

        public static final String PAYMENT_INFORMATION = "payment_information";

        public static final String BOOKING_INFO = "booking_info";
        public static final String BUNDLE = "bundle";

        public static final String SHOW_APPOINTMENT = "appointment";
        public static final String APPOINTMENT = "appointment";
        public static final String CART = "cart";
        public static final String ADDRESS = "address";

        public static final String PRODUCT = "product";
        public static final String PRODUCTS = "products";
        public static final String MANAGE_ONLY = "manage_only";
        public static final String PRODUCTS_MAIN = "products_main";
        public static final String PRODUCT_CATEGORY = "product_category";
        public static final String PRODUCT_SUMMARY = "product_summary";
        public static final String PRODUCTS_CART = "products_cart";
        public static final String SLIDER_IMAGE_RES_ID = "slider_images";

        public static final String SERVICE_CATEGORY = "service_category";
        public static final String SERVICE_ITEMS = "service_items";

        public static final String SERVICE_CATEGORIES = "services_categories";

        public static final String TOOLBAR_TITLE = "toolbar_title";
        public static final String SIMPLE_TEXT = "simple_text";
        public static final String BANK_LOAN = "bankloan";
        public static final String HEALTH_INSURANCE = "healthinsurance";

        public static final String BANNER_MESSAGE = "banner_message";

        public static final String SERVICE = "service";
        public static final String SERVICES = "services";

        private IntentKeys() {
            throw new RuntimeException();
        }
    }


    public static final class APICommon {

        /**
         * All three timeouts are two minutes. The builder is static and shared, so any interceptor
         * added to it stays for every client built afterwards.
         */
        private static OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES);

        /**
         * The base URL and the Gson converter are set once here, and the methods below swap in the
         * client.
         */
        private static Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(Common.URLs.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());

        /**
         * Holds the latest proxy made by getInstance; every call overwrites it and it is never
         * read back here.
         */
        private static API api;

        /**
         * Each call makes a new interceptor, adds it to the shared OkHttp builder, rebuilds the
         * client, sets it on the Retrofit builder and creates a fresh API proxy. After three
         * calls, for example, the builder holds three such interceptors.
         */
        public static API getInstance() {
            // Adds an "Accept: application/json" header to every request
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header() replaces any existing Accept value, and the method and body are
                    // copied so the request is otherwise unchanged.
                    Request newRequest  = chain.request().newBuilder()
                            .header("Accept", "application/json")
                            .method(chain.request().method(), chain.request().body())
                            .build();
                    return chain.proceed(newRequest);
                }
            };

            okHttpBuilder.addInterceptor(interceptor);
            retrofit = retrofit.client(okHttpBuilder.build());
            api = retrofit.build().create(API.class);
            return api;
        }


        /**
         * Builds Retrofit with whatever the shared OkHttp builder holds now, so the Accept
         * interceptor is there only if getInstance has already run.
         */
        public static Retrofit getRetrofit() {
            retrofit = retrofit.client(okHttpBuilder.build());
            return retrofit.build();
        }

        private APICommon() {
            throw new RuntimeException();
        }
    }
}
