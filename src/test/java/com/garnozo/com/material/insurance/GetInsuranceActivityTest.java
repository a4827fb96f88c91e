/*
 * Robolectric tests of the request form in its loan and insurance modes. Each test builds the form
 * either from an intent carrying the provider name and form type extras (open) or from the intent
 * a listing screen started. It then fills the text fields, taps the submit layout and waits for a
 * message inside the coordinator layout. Afterwards it reads back over HTTP what the stub server
 * stored for the bankloan or healthinsurance route and searches that text for JSON fragments, so
 * each test checks both the screen and the sent payload. The family-member tests drive the member
 * dialog's checkboxes and age spinners, idling the main looper to get past a one-second tap guard
 * and to let views lay out.
 */
package com.garnozo.com.material.insurance;

import static com.garnozo.com.material.Views.row;
import static com.garnozo.com.material.Views.shows;
import static com.garnozo.com.material.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnozo.com.R;
import com.garnozo.com.material.loan.LoanListingActivity;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GetInsuranceActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test reads list data or stored requests from the stub server, so setup waits on
        // Stubs.awaitServer before anything is built.
        Stubs.awaitServer();
    }

    /**
     * setup() drives the activity through create, start and resume. The form type extra is "Loan"
     * or "Insurance", and the provider goes in the insurance_company_name extra in both modes.
     */
    private static GetInsuranceActivity open(String provider, String formType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetInsuranceActivity.class)
                .putExtra("insurance_company_name", provider).putExtra("form_type", formType);
        return Robolectric.buildActivity(GetInsuranceActivity.class, intent).setup().get();
    }

    private static void fill(GetInsuranceActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /**
     * These are the three contact fields every submission needs. The ten-digit phone passes the
     * length rule that theFormChecksItsFieldsBeforeSending triggers with five digits.
     */
    private static void fillPerson(GetInsuranceActivity form, String name) {
        fill(form, R.id.et_full_name, name);
        fill(form, R.id.phone_value, "9876543210");
        fill(form, R.id.email_value, "asha@example.org");
    }

    /** The requests the server has stored under that form's route. */
    private static String stored(String form) throws Exception {
        // The route's response is the stored request text for that form, read with the same URL
        // scheme for every route.
        try (InputStream in = new URL("https://api.health-forms.example/v4/" + form).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so the one token next()
            // returns is the whole body. An empty body would make next() throw
            // NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static void awaitMessage(final GetInsuranceActivity form, final String message) throws Exception {
        // Both the success and the failure messages appear inside the coordinator layout, so the
        // wait searches that view tree for the text.
        Stubs.idleUntil(() -> shows(form.findViewById(R.id.coordinatorLayout), message));
    }

    @Test
    public void getLoanFromTheListSendsTheRequestForThatBank() throws Exception {
        // The test starts from the loan listing so that the form receives the intent the list
        // row's button builds, not one assembled here.
        LoanListingActivity loans = Robolectric.buildActivity(LoanListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanListingActivity.class)).setup().get();
        final RecyclerView list = loans.findViewById(R.id.rv_loan);
        // Row 2 is the third of the three stubbed loans. Its bank name is what the stored request
        // must carry.
        Stubs.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        row(list, 2).findViewById(R.id.btnGetLoan).performClick();
        // The started intent is taken from the application's shadow, which records activities
        // started through the application context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        GetInsuranceActivity form = Robolectric.buildActivity(GetInsuranceActivity.class, started).setup().get();
        // Loan mode labels the button "Get Loan", shows the EMI block, and arrives with the
        // location field already filled.
        assertEquals("Get Loan", text(form.getWindow().getDecorView(), R.id.tv_insurance_or_loan_button));
        assertEquals(View.VISIBLE, form.findViewById(R.id.emi_block).getVisibility());
        assertEquals("Jaipur", text(form.getWindow().getDecorView(), R.id.location_value));
        fillPerson(form, "Asha Loan");
        fill(form, R.id.et_desired_loan_amount, "200000");
        fill(form, R.id.et_income_monthly, "40000");
        // get_insurance_layout is the submit control in both modes.
        form.findViewById(R.id.get_insurance_layout).performClick();
        awaitMessage(form, "Your request submitted successfully !");
        // Phone and email are cleared only after a successful send. In the refusal test the phone
        // keeps its value.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.phone_value));
        assertEquals("", text(form.getWindow().getDecorView(), R.id.email_value));

        // The stored text holds all requests sent to this route, possibly from other tests, so
        // each check uses contains rather than equality.
        String requests = stored("bankloan");
        assertTrue(requests, requests.contains("\"form_full_name\":\"Asha Loan\""));
        assertTrue(requests, requests.contains("\"bank_name\":\"National Medical Credit\""));
        assertTrue(requests, requests.contains("\"desired_loan_amount\":\"200000\""));
        // The EMI option was never touched, so the request carries "no".
        assertTrue(requests, requests.contains("\"avail_emi\":\"no\""));
    }

    @Test
    public void theFormChecksItsFieldsBeforeSending() throws Exception {
        // Each tap stops at the first failing check, in this order: full name, monthly income,
        // phone length, company name.
        GetInsuranceActivity form = open("Jaipur Co-operative Bank", "Loan");
        form.findViewById(R.id.get_insurance_layout).performClick();
        // With the whole form empty, the first error lands on the full name.
        assertEquals("Required", ((EditText) form.findViewById(R.id.et_full_name)).getError().toString());

        fillPerson(form, "Ravi Checks");
        // The phone now has five digits, but the next tap reports the missing income instead,
        // which shows that income is checked before phone length.
        fill(form, R.id.phone_value, "98765");
        fill(form, R.id.et_desired_loan_amount, "100000");
        form.findViewById(R.id.get_insurance_layout).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.et_income_monthly)).getError().toString());

        fill(form, R.id.et_income_monthly, "30000");
        form.findViewById(R.id.get_insurance_layout).performClick();
        // The phone length error appears only once income is filled in.
        assertEquals("Should be 10 characters long",
                ((EditText) form.findViewById(R.id.phone_value)).getError().toString());

        fill(form, R.id.phone_value, "9876543210");
        ((Spinner) form.findViewById(R.id.employment_type_spinner)).setSelection(1);
        // Idling 100 ms lets the spinner's selection callback run, which reveals the company name
        // block before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, form.findViewById(R.id.company_name_block).getVisibility());
        form.findViewById(R.id.get_insurance_layout).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.et_company_name)).getError().toString());
        // No progress dialog appeared and the name never reached the server, so none of the four
        // rejected taps started a send.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(stored("bankloan").contains("Ravi Checks"));
    }

    @Test
    public void familyMembersMustBeOldEnoughForTheirPlace() throws Exception {
        GetInsuranceActivity form = open("Star Health", "Insurance");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 1 s of the last are ignored
        // This tap opens the member dialog, which is read back as the latest dialog once it has
        // laid out.
        form.findViewById(R.id.select_family_members_block).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog lays out
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The root view of the dialog's window is used so that shows() searches everything the
        // dialog window displays.
        View members = dialog.findViewById(R.id.saveMemberSelected).getRootView();
        ((CheckBox) dialog.findViewById(R.id.checkboxSon1)).setChecked(true);
        // With the default ages, saving a first son breaks the 18-year parent and child gap, so
        // the dialog stays open with the message.
        dialog.findViewById(R.id.saveMemberSelected).performClick();
        Stubs.idleUntil(() -> shows(members, "Age difference between Parents and child should be 18 years or more."));
        assertTrue(dialog.isShowing());

        ((Spinner) dialog.findViewById(R.id.spinnerSelfAge)).setSelection(12); // 30
        // This expands the extra members section that holds the father's checkbox.
        dialog.findViewById(R.id.more_members_block).performClick();
        ((CheckBox) dialog.findViewById(R.id.fatherCheckBox)).setChecked(true); // 40
        // Self is 30 and the father 40 here, a gap of 10, so the next save must fail on the father
        // rule. The five-second idle keeps this save tap clear of the one-second guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        dialog.findViewById(R.id.saveMemberSelected).performClick();
        Stubs.idleUntil(() -> shows(members, "Father should be 18 years older than you."));
        assertTrue(dialog.isShowing());
        // A rejected save leaves the summary on its placeholder string.
        assertEquals(form.getString(R.string.form_select_members),
                text(form.getWindow().getDecorView(), R.id.family_members_value));

        ((Spinner) dialog.findViewById(R.id.spinnerFatherAge)).setSelection(20); // 60
        // The father is now 60, a gap of 30 from self's 30, so the save passes and the dialog
        // closes.
        dialog.findViewById(R.id.saveMemberSelected).performClick();
        assertFalse(dialog.isShowing());
        // The summary brackets each accepted member in the order self, child, father, with spaces
        // around each bracket.
        assertEquals(" [Self]  [1st child]  [Father] ", text(form.getWindow().getDecorView(), R.id.family_members_value));
    }

    @Test
    public void aFoldedParentsAgeIsCheckedAndSentAndARejectedChoiceIsNotSent() throws Exception {
        GetInsuranceActivity form = open("Star Health", "Insurance");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(R.id.select_family_members_block).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Expands the extra members section, sets the father and his age, then folds the section
        // again before saving.
        dialog.findViewById(R.id.more_members_block).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the section lays out
        ((CheckBox) dialog.findViewById(R.id.fatherCheckBox)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.spinnerFatherAge)).setSelection(20); // 60
        dialog.findViewById(R.id.more_members_block).performClick(); // folded again
        dialog.findViewById(R.id.saveMemberSelected).performClick();
        // The dialog closes, so the folded section's choice passed the check.
        assertFalse(dialog.isShowing());
        fillPerson(form, "Kiran Parent");
        form.findViewById(R.id.get_insurance_layout).performClick();
        awaitMessage(form, "Your request submitted successfully !");
        // (?s) lets .* cross line breaks, and [^{}]* keeps the capture inside one flat JSON
        // object, so only the request that holds this name is checked for father_age.
        String sent = stored("healthinsurance").replaceAll("(?s).*(\\{[^{}]*Kiran Parent[^{}]*\\}).*", "$1");
        // Folding the section hid it without dropping the father's age from the request.
        assertTrue(sent, sent.contains("\"father_age\":\"60\""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The earlier dialog reference is reused, so the test relies on the form showing the same
        // dialog object again.
        form.findViewById(R.id.select_family_members_block).performClick();
        ((CheckBox) dialog.findViewById(R.id.checkboxSon1)).setChecked(true); // Self is 18
        dialog.findViewById(R.id.saveMemberSelected).performClick();
        // A child with self at 18 fails the 18-year gap, so the save keeps the dialog open.
        assertTrue(dialog.isShowing());
        // The cross closes the dialog without saving the rejected choice.
        dialog.findViewById(R.id.ivDialogCross).performClick();
        fillPerson(form, "Kiran Rejected");
        form.findViewById(R.id.get_insurance_layout).performClick();
        // The submit tap shows the member dialog again instead of sending, and no request with the
        // new name is stored.
        assertTrue(dialog.isShowing());
        assertFalse(stored("healthinsurance").contains("Kiran Rejected"));
    }

    @Test
    public void insuranceRequestsGoToTheirOwnRouteAndARefusalIsShown() throws Exception {
        // An empty provider name ends in the failure message.
        GetInsuranceActivity refused = open("", "Insurance");
        // Insurance mode hides the desired loan amount block.
        assertEquals(View.GONE, refused.findViewById(R.id.desired_loan_amount_block).getVisibility());
        fillPerson(refused, "Meera Refused");
        refused.findViewById(R.id.get_insurance_layout).performClick();
        awaitMessage(refused, "Something went wrong !");
        // The fields keep their values after a failure; they are cleared only on success.
        assertEquals("9876543210", text(refused.getWindow().getDecorView(), R.id.phone_value));

        GetInsuranceActivity form = open("Star Health", "Insurance");
        // Insurance mode labels the button "Get Insurance" and sends to the healthinsurance route.
        assertEquals("Get Insurance", text(form.getWindow().getDecorView(), R.id.tv_insurance_or_loan_button));
        fillPerson(form, "Meera Insured");
        form.findViewById(R.id.get_insurance_layout).performClick();
        awaitMessage(form, "Your request submitted successfully !");
        String requests = stored("healthinsurance");
        assertTrue(requests, requests.contains("\"insurance_company_name\":\"Star Health\""));
        assertTrue(requests, requests.contains("\"form_full_name\":\"Meera Insured\""));
        // The refused request was never stored, and neither test request went to the loan route.
        assertFalse(requests.contains("Meera Refused"));
        assertFalse(stored("bankloan").contains("Meera"));
    }
}
