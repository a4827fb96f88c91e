/*
 * Shows one insurance plan's details, taken from an InsurancePlanItem parcelable passed in the
 * intent extra "ipDetails". onCreate sets the layout and makes the toolbar the action bar with an
 * Up button. It then looks up the views and, for each of seven sections, renders the plan's text
 * as HTML or hides that section's block. setContentView must come before setReferences, and
 * setReferences before binding, because the lookups search the content view. Pressing Up finishes
 * the activity.
 */
package com.garnozo.com.material.insurance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.material.insurance.models.InsurancePlanItem;

public class InsurancePlanDetailActivity extends AppCompatActivity {

    private static final String TAG = InsurancePlanDetailActivity.class.getSimpleName();

    private RelativeLayout rlInsuranceFeatures;
    private RelativeLayout rlAdditionalFeatures;
    private RelativeLayout rlBenefits;
    private RelativeLayout rlPolicyDetails;
    private RelativeLayout rlEligibility;
    private RelativeLayout rlExclusion;
    private RelativeLayout rlDocumentsRequired;

    TextView featuresDetail;
    TextView additionalFeaturesDetail;
    TextView benefitsDetail;
    TextView policyDetail;
    TextView eligibilityDetail;
    TextView exclusionDetail;
    TextView documentsRequiredDetail;

    InsurancePlanItem planItem;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_plan_detail);

        // The layout's toolbar becomes the support action bar, which is what makes
        // getSupportActionBar non-null below and delivers the Up click to onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // IPlanListAdapter puts the tapped plan into the extras under the same "ipDetails" key
        // read below.
        Bundle bundle = getIntent().getExtras();
        setReferences();
        if (bundle != null) {
            planItem = bundle.getParcelable("ipDetails");
        }

        // Each of the seven sections uses the same rule: it is shown only if the value is
        // non-empty, does not contain "Not Specified" as a case-sensitive substring, and is not
        // "NA" ignoring case. For example, "Cover: Not Specified" is hidden, while "not specified"
        // passes the substring test and is shown.
        if (!planItem.getFeatures().isEmpty() && !planItem.getFeatures().contains("Not Specified") && !planItem.getFeatures().equalsIgnoreCase("NA")) {
            // fromHtml turns the plan's markup into styled text, so tags like <br> and <b> render
            // instead of appearing literally.
            featuresDetail.setText(Html.fromHtml(planItem.getFeatures()));
        } else {
            rlInsuranceFeatures.setVisibility(View.GONE);
        }

        if (!planItem.getAdditional_features().isEmpty() && !planItem.getAdditional_features().contains("Not Specified") && !planItem.getAdditional_features().equalsIgnoreCase("NA")) {
            additionalFeaturesDetail.setText(Html.fromHtml(planItem.getAdditional_features()));
        } else {
            rlAdditionalFeatures.setVisibility(View.GONE);
        }

        if (!planItem.getBenefits().isEmpty() && !planItem.getBenefits().contains("Not Specified") && !planItem.getBenefits().equalsIgnoreCase("NA")) {
            benefitsDetail.setText(Html.fromHtml(planItem.getBenefits()));
        } else {
            rlBenefits.setVisibility(View.GONE);
        }

        if (!planItem.getPolicy_details().isEmpty() && !planItem.getPolicy_details().contains("Not Specified") && !planItem.getPolicy_details().equalsIgnoreCase("NA")) {
            policyDetail.setText(Html.fromHtml(planItem.getPolicy_details()));
        } else {
            rlPolicyDetails.setVisibility(View.GONE);
        }

        if (!planItem.getEligibility().isEmpty() && !planItem.getEligibility().contains("Not Specified") && !planItem.getEligibility().equalsIgnoreCase("NA")) {
            eligibilityDetail.setText(Html.fromHtml(planItem.getEligibility()));
        } else {
            rlEligibility.setVisibility(View.GONE);
        }

        if (!planItem.getExclusion().isEmpty() && !planItem.getExclusion().contains("Not Specified") && !planItem.getExclusion().equalsIgnoreCase("NA")) {
            exclusionDetail.setText(Html.fromHtml(planItem.getExclusion()));
        } else {
            rlExclusion.setVisibility(View.GONE);
        }

        // The last section follows the same three-part visibility rule as the six above.
        if (!planItem.getDocuments_required().isEmpty() && !planItem.getDocuments_required().contains("Not Specified") && !planItem.getDocuments_required().equalsIgnoreCase("NA")) {
            documentsRequiredDetail.setText(Html.fromHtml(planItem.getDocuments_required()));
        } else {
            rlDocumentsRequired.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the seven section containers and their seven detail TextViews; hiding a container
     * removes the heading together with its text.
     */
    private void setReferences(){
        rlInsuranceFeatures = findViewById(R.id.FeaturesBlock);
        rlAdditionalFeatures = findViewById(R.id.rlAdditionalFeaturesBlock);
        rlBenefits = findViewById(R.id.rlBenefitsBlock);
        rlPolicyDetails = findViewById(R.id.rlPolicyDetailsBlock);
        rlEligibility = findViewById(R.id.rlEligibilityBlock);
        rlExclusion = findViewById(R.id.rlExclusionBlock);
        rlDocumentsRequired = findViewById(R.id.rlDocumentsRequiredBlock);
        featuresDetail = findViewById(R.id.tv_features_detail);
        additionalFeaturesDetail = findViewById(R.id.tv_additional_features_detail);
        benefitsDetail = findViewById(R.id.tv_benefits_detail);
        policyDetail = findViewById(R.id.tv_policy_detail);
        eligibilityDetail = findViewById(R.id.tv_eligibility_detail);
        exclusionDetail = findViewById(R.id.tv_exclusion_detail);
        documentsRequiredDetail = findViewById(R.id.tv_documents_required_detail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id of the Up button enabled in onCreate, and finish returns to
        // the previous screen on the back stack. Every item is still passed to super, and its
        // result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
