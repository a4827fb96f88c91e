/*
 * A layout-backed view that shows a delivery address as a name, a phone number and a multi-line
 * address block. It stays hidden until setAddress receives an address with a locality, and it
 * keeps the last address shown for getAddress and hasAddress.
 */
package com.garnozo.com.customobjects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.Address;

public class AddressView extends LinearLayout {

    TextView fullNameView;
    TextView phoneView;
    TextView addressView;
    private Address address;

    public AddressView(Context context) {
        super(context);
        initialize();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.address_view, this, true);
        fullNameView = findViewById(R.id.et_full_name);
        phoneView = findViewById(R.id.tv_phone);
        addressView = findViewById(R.id.tv_address);

        // Hidden from the start, so an empty card never appears before setAddress is called.
        setVisibility(GONE);
    }

    public void setAddress(Address address) {

        // A null address, or one without a locality, only hides the view; the stored address field
        // and the texts already set are left unchanged.
        if (address == null || address.getLocality() == null) { setVisibility(GONE); return; }

        this.address = address;

        fullNameView.setText(address.getFull_name());
        phoneView.setText(address.getPhone());

        String addressText = address.getAddress_line_1();
        // Optional lines are added only when they are non-null and not blank, so no empty lines
        // appear in the block.
        if (address.getAddress_line_2() != null && !address.getAddress_line_2().trim().isEmpty()) {

            addressText += "\n" + address.getAddress_line_2();
        }

        if (address.getLandmark() != null && !address.getLandmark().trim().isEmpty()) {

            addressText += "\n" + address.getLandmark();
        }

        addressText += "\n" + address.getLocality() + "\n" + address.getCity() + " - " + address.getPincode();

        addressView.setText(addressText);
        setVisibility(VISIBLE);
    }

    public Address getAddress() {

        return address;
    }

    public boolean hasAddress() {

        return address != null;
    }

}
