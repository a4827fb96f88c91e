/*
 * Fills a hospital overview page from four argument strings: description, comma-separated
 * accreditation codes, comma-separated facility names and address. onCreate copies the arguments.
 * onViewCreated looks up views through setReferences, then hides or fills each block. Facilities
 * go into a RecyclerView through FacilityAdapter wrapped in AlphaAnimatorAdapter, and each
 * recognized accreditation code makes its badge container visible. FacilityAdapter binds one
 * facility name per row, picking an icon by the name's first word, and FacilityAdapterVH holds
 * each row's text and icon views. Finally the page is scrolled back to its top.
 */
package com.garnozo.com.material.hospitals;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.customobjects.VerticalSpaceDividerItemDecoration;
import com.garnozo.com.helpers.Common;

import it.gmariotti.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * All input comes from the arguments Bundle, so the fragment must be created with arguments
 * attached.
 */
@SuppressLint("ValidFragment")
public class HospitalOverviewFragment extends Fragment {


    RecyclerView facilitiesRecycler;
    /**
     * Badge containers that this class only ever makes visible, never hides. Their starting
     * visibility therefore comes from the layout.
     */
    RelativeLayout nabhContainer, nablContainer, jciContainer, isoContainer, jasanzContainer;
    RelativeLayout accreditationBlock;
    RelativeLayout facilitiesBlock;
    String overview;
    String accreditation;
    String facilities;
    String address;
    TextView descriptionView;
    TextView addressView;
    ScrollView scrollView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Each key is read from args directly, so getArguments() must not be null. "facilities"
        // must also be present, since onViewCreated calls equalsIgnoreCase on it without a null
        // check.
        overview = args.getString("overview");
        accreditation = args.getString("accreditation");
        facilities = args.getString("facilities");
        address = args.getString("address");
    }

    /**
     * Must run before any view field is used in onViewCreated. Every reference read later is
     * assigned here from the inflated layout.
     */
    private void setReferences(View view) {

        nabhContainer = view.findViewById(R.id.nabhContainer);
        nablContainer = view.findViewById(R.id.nabiContainer);
        jciContainer = view.findViewById(R.id.jclContainer);
        isoContainer = view.findViewById(R.id.isoContainer);
        jasanzContainer = view.findViewById(R.id.jasanzContainer);
        facilitiesRecycler = view.findViewById(R.id.rv_facilities);
        accreditationBlock = view.findViewById(R.id.accreditationBlock);
        facilitiesBlock = view.findViewById(R.id.facilities_block);
        addressView = view.findViewById(R.id.tv_address_common_detail);
        descriptionView = view.findViewById(R.id.tv_description_common_detail);
        scrollView = view.findViewById(R.id.hospitalScroller);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_overview, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called first because every branch below touches views that this lookup assigns.
        setReferences(view);
        descriptionView.setText(overview);


        // The value "na", in any letter case, hides the whole facilities block.
        if (facilities.equalsIgnoreCase("na")) {
            facilitiesBlock.setVisibility(View.GONE);
        } else {

            // Splits on commas and trims the spaces around them, so "Parking , Pharmacy,ATM"
            // becomes [Parking, Pharmacy, ATM].
            List<String> facility_list = Arrays.asList(facilities.split("\\s*,\\s*"));
            // A single entry also hides the block. For example, "Parking" alone yields a list of
            // size 1 and no facilities are shown.
            if (facility_list.size() == 1) {
                facilitiesBlock.setVisibility(View.GONE);
            } else {
                FacilityAdapter adapter = new FacilityAdapter(facility_list);
                // The RecyclerView is given this wrapper, not FacilityAdapter itself.
                AlphaAnimatorAdapter animatorAdapter = new AlphaAnimatorAdapter(adapter, facilitiesRecycler);
                // Disabling nested scrolling lets the list scroll with the surrounding ScrollView
                // instead of on its own.
                facilitiesRecycler.setNestedScrollingEnabled(false);
                // Adds spacing between rows, sized from 2 through Common.dpToPixel.
                facilitiesRecycler.addItemDecoration(new VerticalSpaceDividerItemDecoration(Common.dpToPixel(getContext(), 2)));
                facilitiesRecycler.setAdapter(animatorAdapter);
            }
        }

        // Unlike facilities, a missing accreditation value is tolerated here and simply hides the
        // block.
        if (accreditation == null) {
            accreditationBlock.setVisibility(View.GONE);
        } else {

            List<String> accreditation_list = Arrays.asList(accreditation.split("\\s*,\\s*"));
            // Only a lone "NA" hides the block. "NA, NABH" keeps it and shows just the NABH badge,
            // because "NA" matches none of the codes below.
            if (accreditation_list.size() == 1 && accreditation_list.get(0).equalsIgnoreCase("NA")) {
                accreditationBlock.setVisibility(View.GONE);
            } else {

                // Codes are compared without regard to letter case. Unrecognized codes are
                // ignored, and a repeated code just sets the same container visible again.
                for (String accred : accreditation_list) {
                    if (accred.equalsIgnoreCase("NABH")) {
                        nabhContainer.setVisibility(View.VISIBLE);
                    } else if (accred.equalsIgnoreCase("NABL")) {
                        nablContainer.setVisibility(View.VISIBLE);
                    } else if (accred.equalsIgnoreCase("JCI")) {
                        jciContainer.setVisibility(View.VISIBLE);
                    } else if (accred.equalsIgnoreCase("ISO")) {
                        isoContainer.setVisibility(View.VISIBLE);
                    } else if (accred.equalsIgnoreCase("JASANZ")) {
                        jasanzContainer.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

        addressView.setText(address);
        // Both calls move the ScrollView to its top once the content has been set.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);


    }


    /**
     * Inner (non-static) class, so it can call the fragment's getContext() to inflate rows. It
     * binds one row per entry of the split facility list.
     */
    private class FacilityAdapter extends RecyclerView.Adapter<FacilityAdapterVH> {

        private List<String> facilities;

        public FacilityAdapter(List<String> facilities) {
            this.facilities = facilities;
        }


        @Override
        public FacilityAdapterVH onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView adds the row to the parent itself.
            View v = LayoutInflater.from(getContext()).
                    inflate(R.layout.item_hospital_facility, parent, false);

            return new FacilityAdapterVH(v);


        }

        @Override
        public void onBindViewHolder(FacilityAdapterVH holder, int position) {


            holder.tvName.setText(facilities.get(position));
            // The icon is chosen by the first word of the facility name
            String facility_type = facilities.get(position).split(" ", 2)[0];
            // -1 stands for no match. The second switch has no case for it, so the image is left
            // as it was.
            int iconMatched = -1;
            // Matching is case-sensitive on the first word only. "Blood Bank" gives "Blood" and
            // index 9, a name with no space is compared whole, and "Wi-Fi" stays "Wi-Fi", so it
            // does not match "Wi".
            switch (facility_type) {
                case "Ambulance":
                    iconMatched = 0;
                    break;
                case "Cafeteria":
                    iconMatched = 1;
                    break;
                case "Capacity":
                    iconMatched = 2;
                    break;
                case "Laboratory":
                    iconMatched = 3;
                    break;
                case "Operation":
                    iconMatched = 4;
                    break;
                case "Parking":
                    iconMatched = 5;
                    break;
                case "Pharmacy":
                    iconMatched = 6;
                    break;
                case "Radiology":
                    iconMatched = 7;
                    break;
                case "Waiting":
                    iconMatched = 8;
                    break;
                case "Blood":
                    iconMatched = 9;
                    break;
                case "Emergency":
                    iconMatched = 10;
                    break;
                case "ATM":
                    iconMatched = 11;
                    break;
                case "Wi":
                    iconMatched = 12;
                    break;
                case "Optical":
                    iconMatched = 13;
                    break;
                case "TPA":
                    iconMatched = 14;
                    break;
            }

            // Turns the index into a drawable. Both switches share this numbering, so a new
            // facility needs a case added in each.
            switch (iconMatched) {
                case 0:
                    holder.ivImage.setImageResource(R.drawable.ambulance_facility);
                    break;
                case 1:
                    holder.ivImage.setImageResource(R.drawable.cafeteria);
                    break;
                case 2:
                    holder.ivImage.setImageResource(R.drawable.capacity);
                    break;
                case 3:
                    holder.ivImage.setImageResource(R.drawable.laboratory);
                    break;
                case 4:
                    holder.ivImage.setImageResource(R.drawable.operation);
                    break;
                case 5:
                    holder.ivImage.setImageResource(R.drawable.parking);
                    break;
                case 6:

                    holder.ivImage.setImageResource(R.drawable.pharmacy);
                    break;
                case 7:
                    holder.ivImage.setImageResource(R.drawable.radiology);
                    break;
                case 8:
                    holder.ivImage.setImageResource(R.drawable.waiting);
                    break;
                case 9:
                    holder.ivImage.setImageResource(R.drawable.blood_bank_facility);
                    break;
                case 10:
                    holder.ivImage.setImageResource(R.drawable.emergency);
                    break;
                case 11:
                    holder.ivImage.setImageResource(R.drawable.atm_facility);
                    break;
                case 12:
                    holder.ivImage.setImageResource(R.drawable.ic_wifi_facility);
                    break;
                case 13:
                    holder.ivImage.setImageResource(R.drawable.ic_optical_facility);
                    break;
                case 14:
                    holder.ivImage.setImageResource(R.drawable.ic_tpa_facility);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Row count equals the number of comma-separated entries.
            return facilities.size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment. It looks up the name text and the
     * icon view once per inflated row, and onBindViewHolder reuses them.
     */
    private static class FacilityAdapterVH extends RecyclerView.ViewHolder {

        public TextView tvName;
        public ImageView ivImage;

        public FacilityAdapterVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_hospital_facility);
            ivImage = itemView.findViewById(R.id.iv_hospital_facility);
        }
    }
}
