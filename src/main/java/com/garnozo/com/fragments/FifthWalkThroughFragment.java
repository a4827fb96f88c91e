/*
 * Inflates a walkthrough page layout and, once the view exists, makes its superHomeGridLayout
 * container visible; it keeps no state and reads no arguments.
 */
package com.garnozo.com.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnozo.com.R;

public class FifthWalkThroughFragment extends Fragment {
    private static final String ARG_POSITION = "com.example.FirstWalkThroughFragment.ARG_POSITION";

    /**
     * The empty public constructor lets the framework recreate the fragment.
     */
    public FifthWalkThroughFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough_five, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout must contain this id, since the result is used with no null check.
        RelativeLayout superGridLayout = view.findViewById(R.id.superHomeGridLayout);
        superGridLayout.setVisibility(View.VISIBLE);
       }
}
