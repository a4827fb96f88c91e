/*
 * Third walkthrough page: it inflates its layout and makes its main grid layout visible once the
 * view exists.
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

public class ThirdWalkThroughFragment extends Fragment {
    private static final String ARG_POSITION = "com.example.FirstWalkThroughFragment.ARG_POSITION";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough_three, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RelativeLayout superHomeGridLayout = view.findViewById(R.id.superHomeGridLayout);
        // The content appears only after this call makes the layout visible.
        superHomeGridLayout.setVisibility(View.VISIBLE);

    }
}
