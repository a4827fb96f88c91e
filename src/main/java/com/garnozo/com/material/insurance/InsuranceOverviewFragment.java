/*
 * Reads nine text values from the fragment's arguments in onCreate, then, once the view exists,
 * binds them into detail TextViews and hides each section whose value is empty or "NA". onCreate
 * runs before onViewCreated, so the strings already hold argument values when binding starts.
 * setReferences must run before any binding, because the view fields stay null until it does. Only
 * the introduction is rendered as HTML; the other sections show their text as given.
 */
package com.garnozo.com.material.insurance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnozo.com.R;

@SuppressLint("ValidFragment")
public class InsuranceOverviewFragment extends Fragment {

    TextView introductionDetail;
    TextView familyDetail;
    TextView diseaseCoverDetail;
    TextView coverageDetail;
    TextView branchAddressDetail;
    TextView coPayDetail;

    RelativeLayout introductionBlock;
    RelativeLayout familyMembersBlock;
    RelativeLayout diseaseCoverBlock;
    RelativeLayout coverageBlock;
    RelativeLayout coPayBlock;
    RelativeLayout corporateAddressBlock;

    /**
     * The empty-string defaults mean that, with no arguments bundle, every section checked in
     * onViewCreated fails isEmpty and its block is hidden.
     */
    String introduction = "";
    String familyMembersCovered = "";
    String diseaseCover = "";
    String coverage = "";
    String corporatePhone = "";
    String branchPhone = "";
    String corporateAddress = "";
    String branchAddress = "";
    String coPay = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from setArguments on whoever creates this fragment, and the keys below
        // must match the ones that caller used.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            introduction = bundle.getString("introduction");
            familyMembersCovered = bundle.getString("family_members_covered");
            diseaseCover = bundle.getString("disease_cover");
            coverage = bundle.getString("coverage");
            corporatePhone = bundle.getString("corporate_phone");
            branchPhone = bundle.getString("branch_phone");
            corporateAddress = bundle.getString("corporate_address");
            branchAddress = bundle.getString("branch_address");
            coPay = bundle.getString("co_pay");

        }
    }

    /**
     * Looks up the six detail TextViews and six section blocks in the inflated view once, so
     * onViewCreated can fill or hide them.
     */
    private void setReferences(View view) {
        introductionDetail = view.findViewById(R.id.tv_introduction_detail);
        familyDetail = view.findViewById(R.id.tv_family_detail);
        diseaseCoverDetail = view.findViewById(R.id.tv_disease_cover_detail);
        coverageDetail = view.findViewById(R.id.tv_coverage_detail);
        branchAddressDetail = view.findViewById(R.id.tv_branch_address);
        coPayDetail = view.findViewById(R.id.tv_co_pay_detail);
        introductionBlock = view.findViewById(R.id.introductionBlock);
        familyMembersBlock = view.findViewById(R.id.family_members_block);
        diseaseCoverBlock = view.findViewById(R.id.disease_coverBlock);
        coverageBlock = view.findViewById(R.id.coverage_Block);
        coPayBlock = view.findViewById(R.id.co_pay_Block);
        corporateAddressBlock = view.findViewById(R.id.corporate_address_Block);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_insurance_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReferences(view);
        // A section is shown only when its value is non-empty and not "NA" in any case; for
        // example "na" or "Na" hides introductionBlock, heading included.
        if (!introduction.isEmpty() && !introduction.equalsIgnoreCase("NA")) {
            // fromHtml renders markup, so an introduction of "<b>Plan</b>" appears as bold text
            // rather than literal tags.
            introductionDetail.setText(Html.fromHtml(introduction));
        } else {
            introductionBlock.setVisibility(View.GONE);
        }

        if (!familyMembersCovered.isEmpty() && !familyMembersCovered.equalsIgnoreCase("NA")) {
            familyDetail.setText(familyMembersCovered);
        } else {
            familyMembersBlock.setVisibility(View.GONE);
        }

        if (!diseaseCover.isEmpty() && !diseaseCover.equalsIgnoreCase("NA")) {
            diseaseCoverDetail.setText(diseaseCover);
        } else {
            diseaseCoverBlock.setVisibility(View.GONE);
        }

        if (!coverage.isEmpty() && !coverage.equalsIgnoreCase("NA")) {
            coverageDetail.setText(coverage);
        } else {
            coverageBlock.setVisibility(View.GONE);
        }

        // The branch address value decides whether corporateAddressBlock is visible; that block
        // holds tv_branch_address.
        if (!branchAddress.isEmpty() && !branchAddress.equalsIgnoreCase("NA")) {
            branchAddressDetail.setText(branchAddress);
        } else {
            corporateAddressBlock.setVisibility(View.GONE);
        }
        // Co-pay gets no empty or "NA" check, so coPayBlock stays visible whatever the value.
        coPayDetail.setText(coPay);
    }
}
