/*
 * Shows one walk-through page. The layout is inflated without attaching it to the container, which
 * the fragment manager does, and once the view exists its grid container is made visible.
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

/**
 * Fragment for a default view of the walk through screen.
 */
public class SecondWalkThroughFragment extends Fragment {
//================================================================================
// Constants
//================================================================================

    private static final String ARG_POSITION = "com.example.FirstWalkThroughFragment.ARG_POSITION";

//================================================================================
// Super Methods
//================================================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_walkthrough_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findViewById returns null if the inflated layout lacks superHomeGridLayout, and the next
        // line would then throw a NullPointerException.
        RelativeLayout superHomeLayout = view.findViewById(R.id.superHomeGridLayout);
        superHomeLayout.setVisibility(View.VISIBLE);
    }

}
