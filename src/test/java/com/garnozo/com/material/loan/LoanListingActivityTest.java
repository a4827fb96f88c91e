/*
 * One Robolectric test walks the loan flow from the listing of three loans, through the toolbar
 * search that narrows it to one, to that loan's detail page and the form intent its button starts.
 * Along the way it checks how fees are formatted, the cover tint, how documents are joined, and
 * that empty feature and perk sections are hidden. The detail content arrives after a request, so
 * the test waits for it before reading the page.
 */
package com.garnozo.com.material.loan;

import static com.garnozo.com.material.Views.row;
import static com.garnozo.com.material.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.garnozo.com.R;
import com.garnozo.com.material.insurance.GetInsuranceActivity;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoanListingActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    @Test
    public void listsLoansFiltersByBankAndOpensALoansDetail() throws Exception {
        LoanListingActivity activity = Robolectric.buildActivity(LoanListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanListingActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_loan);
        // The three stubbed loans must be in the adapter before any row is bound.
        Stubs.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Medical loans", activity.getTitle().toString());
        View first = row(list, 0);
        assertEquals("Jaipur Co-operative Bank", text(first, R.id.tv_bank_name));
        // A fee with a lower and an upper amount is shown as a range, with a rupee sign before
        // each amount.
        assertEquals("₹ 500 - ₹ 1000", text(first, R.id.tv_processing_fee));

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_emergency_search).getActionView();
        // setQuery with submit false still fires the text listener. The count drops to 1 right
        // after the call, so filtering happens synchronously.
        search.setQuery("health", false);
        assertEquals(1, list.getAdapter().getItemCount());
        // After filtering, position 0 is the only matching loan.
        row(list, 0).findViewById(R.id.btnViewProfile).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanDetailContainerActivity.class.getName(), detail.getComponent().getClassName());

        LoanDetailContainerActivity loan =
                Robolectric.buildActivity(LoanDetailContainerActivity.class, detail).setup().get();
        // The documents view exists only once the detail request has filled the page.
        Stubs.idleUntil(() -> loan.findViewById(R.id.tv_documents) != null);
        View page = loan.getWindow().getDecorView();
        assertEquals("Health First Finance", text(page, R.id.tv_bank_name));
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(loan, R.color.lightest_red_grey), PorterDuff.Mode.MULTIPLY),
                ((ImageView) loan.findViewById(R.id.iv_bg_cover_loan)).getColorFilter());
        // A single fee is shown without a range.
        assertEquals("₹ 999", text(page, R.id.tv_processing_fee));
        // The listed documents are joined with one blank line between them.
        assertEquals("PAN card\n\nSalary slips", text(page, R.id.tv_documents));
        // Empty loan features and perks hide their blocks entirely.
        assertEquals(View.GONE, loan.findViewById(R.id.loan_features_block).getVisibility());
        assertEquals(View.GONE, loan.findViewById(R.id.perksBlock).getVisibility());

        loan.findViewById(R.id.get_loan_layout).performClick();
        // The form is started through the application context, so its intent comes from the
        // application's shadow.
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GetInsuranceActivity.class.getName(), form.getComponent().getClassName());
        // The detail page passes "Loan" and the bank name, the same extras that
        // GetInsuranceActivityTest's open() supplies.
        assertEquals("Loan", form.getStringExtra("form_type"));
        assertEquals("Health First Finance", form.getStringExtra("insurance_company_name"));
    }
}
