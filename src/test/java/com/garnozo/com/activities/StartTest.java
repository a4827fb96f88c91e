/*
 * Covers app start and the home screen under Robolectric. The launcher's splash screen sends a new
 * install through the walkthrough and a returning user straight home, home tiles open their
 * screens only while a network is up, and sliders, pending HTTP answers and email forms are
 * checked when their screens close. launch() plays the launcher and returns the intent the splash
 * starts, while timers() and idleUntilAnswered() inspect live threads to see that timers stop and
 * that the loopj HTTP client has gone quiet. Each test first waits for the stub server and gives
 * the package a signing certificate.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.OffersSlider;
import com.garnozo.com.fragments.FirstFragment;
import com.garnozo.com.fragments.FirstMyFragment;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Settings the app writes through this context are read back here with new GlobalSettings
     * instances.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        // a device's package manager knows the installed app's signing certificate
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
    }

    /** Starts the manifest's launcher activity as the host does and returns what it starts next. */
    private Intent launch() throws Exception {
        // The manifest must name SplashActivity as the launcher; the splash finishes itself after
        // starting the next screen, which the test waits for instead of assuming.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Peek rather than get, so that the started intent is still queued when it is returned
        // below.
        Stubs.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static int pages(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // Returns zero while the pager has no adapter, so that wait conditions can poll before the
        // data arrives instead of throwing.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void aNewInstallPagesThroughTheWalkthroughOnceAndReachesTheHomeScreen() throws Exception {
        Intent tour = launch();
        assertEquals(WalkThroughActivity.class.getName(), tour.getComponent().getClassName());
        // The splash stores the app version from the opening call and passes the opening data on
        // to the walkthrough.
        assertEquals("1.4.2", new GlobalSettings(context).getAppVersionFromApi());
        assertNotNull(tour.getSerializableExtra("opening_data"));

        WalkThroughActivity walkThrough = Robolectric.buildActivity(WalkThroughActivity.class, tour).setup().get();
        Button next = walkThrough.findViewById(R.id.btn_walk_through_next);
        // Four clicks page through the walkthrough without leaving it, and idling after each click
        // lets the page change run.
        for (int page = 0; page < 4; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(walkThrough).peekNextStartedActivity() == null);
        }
        // On the last page the button reads Get started; the fifth click marks the tour as shown,
        // so the next launch skips it, and starts home.
        assertEquals("Get started", next.getText().toString());
        assertTrue(walkThrough.findViewById(R.id.superHomeGridLayout).isShown());
        next.performClick();
        assertTrue(new GlobalSettings(context).isTourShown());
        Intent home = shadowOf(walkThrough).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("Jaipur", ((TextView) activity.findViewById(R.id.tvCity)).getText().toString());
        assertTrue(activity.findViewById(R.id.hospitalLayout).isShown());
        assertTrue(activity.findViewById(R.id.medicalLoanLayout).isShown());
        // The two home pagers fill from the stub, with 3 and 2 pages.
        Stubs.idleUntil(() -> pages(activity, R.id.viewpager) == 3 && pages(activity, R.id.viewpager1) == 2);

        ((BottomNavigationView) activity.findViewById(R.id.bnv_home)).setSelectedItemId(R.id.nav_coupons);
        // The coupons tab builds its list later, so the list or its adapter may still be missing
        // on early looks, hence the null checks.
        Stubs.idleUntil(() -> {
            ListView coupons = activity.findViewById(R.id.lisdata);
            return coupons != null && coupons.getAdapter() != null && coupons.getAdapter().getCount() == 3;
        });
        assertFalse(activity.findViewById(R.id.dl_main).isShown());
    }

    @Test
    public void aSecondStartGoesStraightHomeEvenWhenTheOpeningCallFails() throws Exception {
        // With the tour flag set, the splash goes straight home.
        new GlobalSettings(context).setTourShown(true);
        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Failing the next call to the API host makes the opening call fail; clearing the stored
        // version first shows that the failure leaves it empty, yet the splash still goes home.
        Stubs.failNext("api.health-app.example", 1);
        new GlobalSettings(context).setAppVersionFromApi("");
        home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("", new GlobalSettings(context).getAppVersionFromApi());
    }

    @Test
    public void aTileOpensItsScreenOnlyWithANetwork() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class))
                .setup().get();
        activity.findViewById(R.id.doctorLayout).performClick();
        Intent doctors = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCategories.class.getName(), doctors.getComponent().getClassName());
        // The doctor tile passes its kind in the KEY extra to the shared categories screen.
        assertEquals("doctor", doctors.getStringExtra("KEY"));

        // Every network the connectivity service reports is marked disconnected, so the app's
        // network check finds none.
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.findViewById(R.id.hospitalLayout).performClick();
        // Nothing starts without a network; the snackbar is posted, so the looper is idled before
        // its text is read.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No internet connection !", message.getText().toString());
    }

    private static long timers() {
        // java.util.Timer names its thread Timer- followed by a number by default, so this counts
        // live timers in the whole JVM; the test only compares counts against a baseline taken
        // first.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Runs the main looper until the app's HTTP client has had nothing under way for five looks in a row. */
    private static void idleUntilAnswered() throws Exception {
        // An array holds the counter because a lambda can capture only effectively final locals;
        // any thread with a com.loopj frame resets it to 0, else it grows by one, so busy, quiet,
        // quiet, busy followed by five quiet looks ends the wait.
        final int[] quiet = {0};
        Stubs.idleUntil(() -> (quiet[0] = Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith("com.loopj."))) ? 0 : quiet[0] + 1) == 5);
    }

    private static ActivityController<AppCompatActivity> host(Fragment fragment) {
        // commitNow adds the fragment at once so its views exist; the controller is returned so
        // that the caller can drive the host through pause, stop and destroy.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void slidersStopTheirTimersWhenTheirScreenCloses() throws Exception {
        final long before = timers();
        for (Fragment home : new Fragment[] {new FirstFragment(), new FirstMyFragment()}) {
            ActivityController<AppCompatActivity> host = host(home);
            Stubs.idleUntil(() -> pages(host.get(), R.id.viewpager) == 3 && pages(host.get(), R.id.viewpager1) == 2);
            // Each home fragment runs one timer per pager, so two more timer threads appear, and
            // destroying the host must stop both.
            assertEquals(before + 2, timers());
            host.pause().stop().destroy();
            Stubs.idleUntil(() -> timers() == before);
        }
        ViewGroup screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get().findViewById(android.R.id.content);
        OffersSlider offers = new OffersSlider(screen.getContext());
        screen.addView(offers);
        // Adding the slider to a live screen starts its one timer, and removing it from the screen
        // must end that timer.
        assertEquals(before + 1, timers());
        screen.removeView(offers);
        Stubs.idleUntil(() -> timers() == before);
    }

    @Test
    public void answersArrivingAfterHomeOrItsCouponsTabCloseAreDropped() throws Exception {
        // A home that is created and started but never resumed is destroyed at once; the wait lets
        // its pending answers arrive after the screen is gone.
        Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).create().start().destroy();
        idleUntilAnswered();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
        ((BottomNavigationView) home.get().findViewById(R.id.bnv_home)).setSelectedItemId(R.id.nav_coupons);
        // one message at a time, so that the list's answer is still to come when its progress shows
        long end = System.currentTimeMillis() + 10000;
        // When the looper is idle, a short sleep leaves the background client time to post its
        // answer; the deadline fails the test after ten seconds if no progress dialog shows.
        while (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        // Destroying home while the coupons request is open must dismiss its progress dialog, and
        // the answer that comes afterwards is left to arrive on the closed screen.
        home.pause().stop().destroy();
        assertFalse(progress.isShowing());
        idleUntilAnswered();
    }

    private static void submitsAWellFormedAddress(Runnable openForm) throws Exception {
        // Opens a fragment's email form, enters an address with mixed case and a multi-part
        // domain, and expects no error and the dialog to close once the stub answers.
        openForm.run();
        final Dialog form = ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.email);
        email.setText("A.Guest@Mail.Health-Care.co.in");
        form.findViewById(R.id.submit).performClick();
        assertNull(email.getError());
        Stubs.idleUntil(() -> !form.isShowing());
    }

    @Test
    public void theHomeEmailFormsTakeAnyWellFormedAddress() throws Exception {
        FirstFragment home = new FirstFragment();
        FirstMyFragment myHome = new FirstMyFragment();
        // Both fragments are attached first, so that each form opens from a fragment that is
        // already in a live activity.
        host(home);
        host(myHome);
        submitsAWellFormedAddress(home::updateemail);
        submitsAWellFormedAddress(myHome::updateemail);
    }
}
