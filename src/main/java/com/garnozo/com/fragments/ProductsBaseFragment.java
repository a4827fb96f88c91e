/*
 * Base for the product fragments; it returns the host activity cast to ProductsMainActivity, so
 * any other host makes the cast throw.
 */
package com.garnozo.com.fragments;

import android.support.v4.app.Fragment;

import com.garnozo.com.activities.ProductsMainActivity;

public class ProductsBaseFragment extends Fragment {
    protected ProductsMainActivity getParentActivity() {
        return (ProductsMainActivity)getActivity();
    }
}
