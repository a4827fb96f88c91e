/*
 * Robolectric tests of the path from the insurer listing to an insurer's tabbed page and on to a
 * plan's detail, plus a check that a failed request on the way opens nothing. Each screen is built
 * from the intent the previous one started. Rows are read by binding them into fresh view holders
 * instead of relying on laid-out children.
 */
package com.garnozo.com.material.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsuranceScreensTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    /**
     * View type 0 is used for every position, and the holder is bound directly, so a row can be
     * read or clicked without scrolling the list.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static InsuranceListingActivity listing() throws Exception {
        final InsuranceListingActivity listing = Robolectric.buildActivity(InsuranceListingActivity.class).setup().get();
        final RecyclerView insurers = listing.findViewById(R.id.rv_insurance);
        // The listing is returned only after the two stubbed insurers are in its adapter.
        Stubs.idleUntil(() -> insurers.getAdapter().getItemCount() == 2);
        return listing;
    }

    @Test
    public void anInsurersOverviewAndPlansLeadToAPlansDetail() throws Exception {
        final InsuranceListingActivity listing = listing();
        RecyclerView insurers = listing.findViewById(R.id.rv_insurance);
        View first = row(insurers, 0);
        assertEquals("Suraksha Health Insurance", ((TextView) first.findViewById(R.id.tv_insurance_company_name)).getText().toString());
        first.findViewById(R.id.btnViewProfile).performClick();
        // The profile button starts the next screen only after a request completes, so the test
        // waits for a started intent before taking it.
        Stubs.idleUntil(() -> shadowOf(listing).peekNextStartedActivity() != null);

        InsuranceContainerActivity insurer = Robolectric.buildActivity(InsuranceContainerActivity.class,
                shadowOf(listing).getNextStartedActivity()).setup().get();
        // Running the posted main-thread work puts the pager's pages and the cover image state in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hospital covered : 4500", ((TextView) insurer.findViewById(R.id.tv_network_hospitals)).getText().toString());
        // The cover image is tinted with a MULTIPLY filter built from the lightest_red_grey
        // colour. The comparison uses PorterDuffColorFilter equality on colour and mode.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(insurer, R.color.lightest_red_grey), PorterDuff.Mode.MULTIPLY),
                ((ImageView) insurer.findViewById(R.id.iv_bg_cover_insurance)).getColorFilter());
        // The text is trimmed so that surrounding whitespace in the shown introduction does not
        // matter.
        assertEquals("Family floater plans since 2001.", ((TextView) insurer.findViewById(R.id.tv_introduction_detail)).getText().toString().trim());
        ViewPager pager = insurer.findViewById(R.id.vp_tab);
        // The pager's second child holds the plans list, read from the same page the user would
        // swipe to.
        RecyclerView plans = pager.getChildAt(1).findViewById(R.id.rv_insurance_plans);
        assertEquals(2, plans.getAdapter().getItemCount());
        row(plans, 0).performClick();

        Intent detail = shadowOf(insurer).getNextStartedActivity();
        InsurancePlanDetailActivity plan = Robolectric.buildActivity(InsurancePlanDetailActivity.class, detail).setup().get();
        // This plan has features but no additional features or exclusions, so only the features
        // block is visible.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.FeaturesBlock).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.rlAdditionalFeaturesBlock).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.rlExclusionBlock).getVisibility());
    }

    @Test
    public void aFailedPlansRequestClearsTheProgressAndOpensNothing() throws Exception {
        final InsuranceListingActivity listing = listing();
        // Arranges for the next single request to the provider host to fail, namely the one the
        // profile button triggers.
        Stubs.failNext("api.health-provider.example", 1);
        row((RecyclerView) listing.findViewById(R.id.rv_insurance), 1).findViewById(R.id.btnViewProfile).performClick();
        final View progress = listing.findViewById(R.id.linlaHeaderProgress);
        // The progress header shows at once on tap. After the failure it is hidden and no activity
        // was started.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Stubs.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(null, shadowOf(listing).getNextStartedActivity());
    }
}
