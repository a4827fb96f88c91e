/*
 * Displays one center's accreditation badges, timings, facilities, address and contact numbers
 * from string arguments, and lets the user choose a number to dial. onCreate copies the arguments
 * into fields. onViewCreated binds the views through setReferences and formats each value. Tapping
 * the contact block splits the shown contact text on commas into a dialog list, and choosing an
 * entry opens the dialer.
 */
package com.garnozo.com.material.diagnostics;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnozo.com.R;

import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class DiagnosticOverviewFragment extends Fragment {
    String accreditation = "";
    String timings = "";
    String facilities = "";
    String address = "";
    String contact = "";
    TextView timingText;
    TextView facilityText;
    TextView contactText;
    RelativeLayout nablBlock;
    RelativeLayout isoBlock;
    RelativeLayout capBlock;
    RelativeLayout accreditationBlock;
    RelativeLayout facilitiesBlock;
    TextView addressText;
    RelativeLayout contactBlock;
    TextView contactPhoneText;

    ScrollView hospitalScroller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle, or getArguments returns null and
        // this line throws. Missing keys give null fields, which onViewCreated checks for
        // accreditation, timings and facilities.
        accreditation = args.getString("accreditation");
        timings = args.getString("timings");
        facilities = args.getString("facilities");
        address = args.getString("address");
        contact = args.getString("contact");
    }

    private void setReferences(View view) {
        timingText = view.findViewById(R.id.tv_timing_detail);
        facilityText = view.findViewById(R.id.tv_facility_detail);
        contactText = view.findViewById(R.id.tv_contact_detail);
        nablBlock = view.findViewById(R.id.nablContainer);
        isoBlock = view.findViewById(R.id.isoContainer);
        capBlock = view.findViewById(R.id.capContainer);
        accreditationBlock = view.findViewById(R.id.accreditationBlock);
        facilitiesBlock = view.findViewById(R.id.facilities_block);
        addressText = view.findViewById(R.id.tv_address_common_detail);
        contactBlock = view.findViewById(R.id.contactBlock);
        contactPhoneText = view.findViewById(R.id.tv_contact_detail);

        hospitalScroller = view.findViewById(R.id.hospitalScroller);
        contactBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contactNumbers = contactPhoneText.getText().toString();
                // The pattern takes commas together with any whitespace around them, so "98 , 97"
                // splits into "98" and "97".
                String delims = "\\s*,\\s*";
                List<String> numbers = Arrays.asList(contactNumbers.split(delims));
                showAlertDialogWithListview(numbers);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diagnostic_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setReferences(view);
        // Accreditation block handling
        if (accreditation != null && !accreditation.isEmpty()) {
            String delims = "\\s*,\\s*";
            List<String> items = Arrays.asList(accreditation.split(delims));
            // A lone "NA" entry, compared without regard to case, hides the whole accreditation
            // block.
            if (items.size() == 1 && items.get(0).equalsIgnoreCase("NA")) {
                accreditationBlock.setVisibility(View.GONE);
            } else {

                // Each recognised name reveals its badge and unknown names are ignored. Badges not
                // named keep the visibility the layout gives them.
                for (String item : items) {
                    if (item.equalsIgnoreCase("NABL")) {
                        nablBlock.setVisibility(View.VISIBLE);
                    } else if (item.equalsIgnoreCase("ISO")) {
                        isoBlock.setVisibility(View.VISIBLE);
                    } else if (item.equalsIgnoreCase("CAP")) {
                        capBlock.setVisibility(View.VISIBLE);
                    }
                }

            }
        } else {
            accreditationBlock.setVisibility(View.GONE);
        }

        // Timings
        if (timings != null && !timings.isEmpty()) {
            // Each comma becomes a line break, so "9am-1pm,4pm-8pm" shows on two lines; spaces
            // after commas are kept.
            String timingsContent = timings.replaceAll(",", "\n");
            timingText.setText(timingsContent);
        } else {
            timingText.setText("Not Available");
        }

        // Facilities
        if (facilities != null && !facilities.isEmpty()) {
            String facilityContent = facilities.replaceAll(",", "\n");
            facilityText.setText(facilityContent);
        } else {
            facilityText.setText("Not Available");
        }

        // Address
        addressText.setText(address);

        // Contact
        contactText.setText(contact);

        // Resets the scroll position so the overview always opens at its top.
        hospitalScroller.fullScroll(View.FOCUS_UP);
        hospitalScroller.smoothScrollTo(0, 0);
    }

    public void showAlertDialogWithListview(final List<String> phoneNumbers) {

        // The array is final so the click listener can map the chosen index back to its number.
        final CharSequence[] items = phoneNumbers.toArray(new String[phoneNumbers.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Call");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String number = items[which].toString();
                call(number);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void call(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
