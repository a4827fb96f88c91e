/*
 * Shows one loan's details. onCreate copies the string fields from the fragment arguments and
 * splits the perks text into a list; onViewCreated, after inflation, writes them into the text
 * views and fills the perks RecyclerView. Formatting turns each "Rs" into the rupee_symbol string
 * and, in several fields, each comma into a blank line. The loan features and perks blocks are
 * hidden when their text equals "na", in any case. FacilityAdapter lists the perks and picks an
 * icon from each perk's first word.
 */
package com.garnozo.com.material.loan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.VerticalSpaceDividerItemDecoration;
import com.garnozo.com.helpers.Common;

import it.gmariotti.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.Arrays;
import java.util.List;

public class LoanOverviewFragment extends Fragment{

    TextView tvProcessingFee;
    TextView tvInterestRate;
    TextView tvLoanAmount;
    TextView tvTenureRange;
    TextView tvLoanFeatures;
    TextView tvDocuments;
    TextView tvFeeAndCharges;
    TextView tvBranches;
    TextView tvEligibilityCriteria;
    RecyclerView rvPerks;

    List<String> perkList;

    String bankName = "";
    String interestRate;
    String processingFee;
    String loanAmount;
    String tenureRange;
    String loanFeatures;
    String documents;
    String perks;
    String feeAndCharges;
    String branches;
    String eligibilityCriteria;

    RelativeLayout loanFeaturesBlock;
    RelativeLayout perksBlock;

    /**
     * Must run before any field is set in onViewCreated, because the view references start out
     * null.
     */
    private void setReferences(View view) {

        tvProcessingFee = view.findViewById(R.id.tv_processing_fee);
        tvInterestRate = view.findViewById(R.id.tv_interest_rate_range);
        tvProcessingFee = view.findViewById(R.id.tv_processing_fee);
        tvLoanAmount = view.findViewById(R.id.tv_loan_amount);
        tvTenureRange = view.findViewById(R.id.tv_tenure_range);
        tvLoanFeatures = view.findViewById(R.id.tv_loan_features);
        tvDocuments = view.findViewById(R.id.tv_documents);
        rvPerks = view.findViewById(R.id.rv_perks);
        tvFeeAndCharges = view.findViewById(R.id.tv_fee_and_charges);
        tvBranches = view.findViewById(R.id.tv_branches);
        tvEligibilityCriteria = view.findViewById(R.id.tv_eligibility_criteria);

        perksBlock = view.findViewById(R.id.perksBlock);
        loanFeaturesBlock = view.findViewById(R.id.loan_features_block);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the string fields stay null (bankName stays ""), and onViewCreated
        // then calls replaceAll on null values.
        Bundle bundle = getArguments();

        if (bundle != null) {
            bankName = bundle.getString("bank_name");
            interestRate = bundle.getString("interest_rate");
            processingFee = bundle.getString("processing_fee");
            loanAmount = bundle.getString("loan_amount");
            tenureRange = bundle.getString("tenure_range");
            loanFeatures = bundle.getString("loan_features");
            documents = bundle.getString("documents");
            // "perks" must be present here, because split is called on it right away.
            perks = bundle.getString("perks");

            // Splits on commas and trims the whitespace around them. Example: "Top up , Part
            // payment" gives ["Top up", "Part payment"]. The list has a fixed size.
            perkList = Arrays.asList(perks.split("\\s*,\\s*"));

            feeAndCharges = bundle.getString("fee_and_charges");
            branches = bundle.getString("branches");
            eligibilityCriteria = bundle.getString("eligibility_criteria");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setReferences(view);

        tvInterestRate.setText(interestRate);
        // replaceAll takes a regex; "Rs" has no special characters, so every literal "Rs" is
        // swapped. Example: "Rs 500" becomes the rupee_symbol string followed by " 500".
        tvProcessingFee.setText(processingFee.replaceAll("Rs",
                getResources().getString(R.string.rupee_symbol)));
        tvLoanAmount.setText(loanAmount.replaceAll("Rs",
                getResources().getString(R.string.rupee_symbol)));
        tvTenureRange.setText(tenureRange);
        // Each comma becomes a blank line, so "A,B" is shown as "A", an empty line, then "B".
        tvLoanFeatures.setText(loanFeatures.replaceAll(",", "\n\n"));
        tvDocuments.setText(documents.replaceAll(",", "\n\n"));
        feeAndCharges = feeAndCharges.replaceAll(",", "\n\n");
        feeAndCharges = feeAndCharges.replaceAll("Rs",
                getResources().getString(R.string.rupee_symbol));
        tvFeeAndCharges.setText(feeAndCharges);
        tvBranches.setText(branches);
        String eligibilityText = eligibilityCriteria.replaceAll("Rs",
                getResources().getString(R.string.rupee_symbol));
        // The rupee swap runs before the comma swap, but the two do not interact, so the order
        // does not change the result.
        tvEligibilityCriteria.setText(eligibilityText.replaceAll(",", "\n\n"));

        // The check ignores case, so "NA" or "Na" also hides the features block; the text is set
        // either way.
        if (loanFeatures.equalsIgnoreCase("na"))
            loanFeaturesBlock.setVisibility(View.GONE);
        else
            loanFeaturesBlock.setVisibility(View.VISIBLE);


        // When perks is "na", no adapter is attached and the block is hidden; otherwise perkList,
        // made in onCreate, feeds the list.
        if (perks.equalsIgnoreCase("na"))
            perksBlock.setVisibility(View.GONE);
        else {
            FacilityAdapter adapter = new FacilityAdapter(perkList);
            AlphaAnimatorAdapter alphaAnimationAdapter = new AlphaAnimatorAdapter<>(adapter, rvPerks);
            // Turning off nested scrolling lets the perks list scroll along with the enclosing
            // layout instead of scrolling by itself.
            rvPerks.setNestedScrollingEnabled(false);
            rvPerks.addItemDecoration(new VerticalSpaceDividerItemDecoration(Common.dpToPixel(getContext(), 2)));
            rvPerks.setAdapter(alphaAnimationAdapter);

        }
    }

    private static class FacilityAdapterVH extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivImage;

        public FacilityAdapterVH(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_hospital_facility);
            ivImage = v.findViewById(R.id.iv_hospital_facility);
        }
    }

    /**
     * Inner, not static, so that getContext() of the fragment is available when rows are inflated.
     */
    public class FacilityAdapter extends RecyclerView.Adapter<FacilityAdapterVH> {

        private List<String> facilities;

        public FacilityAdapter(List<String> facilities) {
            this.facilities = facilities;
        }

        @Override
        public FacilityAdapterVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_hospital_facility, viewGroup, false);
            return new FacilityAdapterVH(v);
        }

        @Override
        public void onBindViewHolder(FacilityAdapterVH viewHolder, int position) {
            viewHolder.tvName.setText(facilities.get(position));
            // The icon is chosen by the first word of the perk
            String firstWord = (facilities.get(position).split(" ",2))[0];

            // The first word is the text before the first space, or the whole perk if it has no
            // space. Example: "Part payment allowed" gives "Part". Any other word, including "NA",
            // sets no image, so the ImageView keeps whatever drawable it already holds.
            switch(firstWord){
                case "Top":
                    viewHolder.ivImage.setImageResource(R.drawable.ic_loan_perk_coins_stack_30);
                    break;
                case "Balance":
                    viewHolder.ivImage.setImageResource(R.drawable.rupee_symbol_black_30);
                    break;
                case "E":
                    viewHolder.ivImage.setImageResource(R.drawable.ic_loan_perk_clipboard_verification_symbol_30);
                    break;
                case "Part":
                    viewHolder.ivImage.setImageResource(R.drawable.ic_loan_perk_part_payment_30);
                    break;
                case "No":
                    viewHolder.ivImage.setImageResource(R.drawable.ic_family_members_with_plus_symbol_30);
                    break;
                case "Door":
                    viewHolder.ivImage.setImageResource(R.drawable.ic_loan_perk_delivery_van_30);
                    break;
                case "NA":
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return facilities.size();
        }
    }
}
