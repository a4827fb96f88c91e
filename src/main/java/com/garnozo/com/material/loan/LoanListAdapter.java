/*
 * A RecyclerView adapter that shows a list of loans. Each bind fills a row from one LoanItem,
 * loads the bank's profile and cover images with Glide, and replaces a currency pattern in the fee
 * and amount text with the rupee symbol. Taps on the row or on its View Profile button go to the
 * supplied listener with the loan's id. Get Loan opens GetInsuranceActivity directly as a loan
 * form.
 */
package com.garnozo.com.material.loan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.DrawableCrossFadeFactory;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.garnozo.com.R;
import com.garnozo.com.material.insurance.GetInsuranceActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoanListAdapter extends RecyclerView.Adapter<LoanListAdapter.MyViewHolder> {
    Context context;
    private List<LoanItem> bankDataList;
    /**
     * Receives taps on a row or on its View Profile button, together with the tapped loan's id.
     */
    private LoanRecyclerViewClickListener itemListener;

    public LoanListAdapter(List<LoanItem> bankDataList, Context context, LoanRecyclerViewClickListener itemListener) {
        this.context = context;
        this.bankDataList = bankDataList;
        this.itemListener = itemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bank_profile, iv_bank_cover;

        public TextView bank_name, interest_rate,tv_processing_fee, tv_loan_amount, tv_tenure_range;

        public Button btnViewProfile, btnGetLoan;

        public MyViewHolder(View view) {
            super(view);
            iv_bank_profile = view.findViewById(R.id.e_service_image);
            iv_bank_cover = view.findViewById(R.id.ivLoanCover);
            bank_name = view.findViewById(R.id.tv_bank_name);
            interest_rate = view.findViewById(R.id.tv_interest_rate_range);
            tv_processing_fee = view.findViewById(R.id.tv_processing_fee);
            tv_loan_amount = view.findViewById(R.id.tv_loan_amount);
            tv_tenure_range = view.findViewById(R.id.tv_tenure_range);

            btnViewProfile = view.findViewById(R.id.btnViewProfile);
            btnGetLoan = view.findViewById(R.id.btnGetLoan);
        }
    }

    @Override
    public LoanListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loan_list, parent, false);
        return new LoanListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LoanListAdapter.MyViewHolder holder, final int position) {
        // Every view in the holder is reset here because RecyclerView reuses holders. Glide's into
        // also cancels any earlier load on the same ImageView, so an old row's image does not land
        // in a reused one.
        LoanItem bankData = bankDataList.get(position);
        Glide.with(context).load(bankData.getProfile_url()).placeholder(R.drawable.ic_home_icon_medical_loan_coin).error(R.drawable.ic_home_icon_medical_loan_coin).into(holder.iv_bank_profile);
        Glide
                .with(context)
                .load(bankData.getCover_url())
                .centerCrop()
                .placeholder(R.drawable.bg_background)
                .thumbnail(Glide.with(context).load(bankData.getCover_url()).centerCrop())
                .error(R.drawable.bg_background)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // returning false lets Glide set the resource on the view itself
                        if (isFirstResource) {
                            return false;
                        }

                        // After the first resource has been shown, the full cover cross-fades over
                        // the thumbnail in 700 ms.
                        return new DrawableCrossFadeFactory<>(700).build(false, false).animate(resource, (GlideAnimation.ViewAdapter) target);
                    }
                }).
                into(holder.iv_bank_cover);
        holder.bank_name.setText(bankData.getBank_name());
        holder.interest_rate.setText(bankData.getInterest_rate());
        // Both the processing fee and the loan amount have a currency pattern replaced by the
        // rupee_symbol string resource before display. A null fee or amount would throw.
        Pattern rupeePattern = Pattern.compile("(R|R)s");
        String placeholderRupeeSymbol = holder.itemView.getResources().getString(R.string.rupee_symbol);
        Matcher matcher = rupeePattern.matcher(bankData.getProcessing_fee());
        String processing_fee_string = matcher.replaceAll(placeholderRupeeSymbol);
        holder.tv_processing_fee.setText(processing_fee_string);
        holder.tv_loan_amount.setText(bankData.getLoan_amount().replaceAll("Rs", holder.itemView.getResources().getString(R.string.rupee_symbol)));
        holder.tv_tenure_range.setText(bankData.getTenure_range());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at click time, at the position this holder was bound with.
                itemListener.loanRecyclerViewClickListener(view, bankDataList.get(position).getId());
            }
        });
        holder.btnViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same event as a tap on the whole row.
                itemListener.loanRecyclerViewClickListener(view, bankDataList.get(position).getId());
            }
        });
        holder.btnGetLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loanFormIntent = new Intent(context, GetInsuranceActivity.class);
                // The stored context may not be an Activity, and starting an activity from a
                // non-Activity context requires the new-task flag.
                loanFormIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loanFormIntent.putExtra("insurance_company_name", bankDataList.get(position).getBank_name());
                loanFormIntent.putExtra("form_type","Loan");
                context.startActivity(loanFormIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied. When its contents change, the adapter must be
        // notified before RecyclerView sees the new count.
        return bankDataList.size();
    }


    public interface LoanRecyclerViewClickListener {
        /**
         * Callback for row and View Profile taps, given the clicked view and the loan's id string.
         */
        void loanRecyclerViewClickListener(View v, String selectedLoan);

    }


}
