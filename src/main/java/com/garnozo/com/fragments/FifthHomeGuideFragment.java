/*
 * Inflates a guide page layout, styles its title and makes the page's grid layout visible.
 * onViewCreated builds a SpannableString from the title resource, turns its first five characters
 * white and sets it on the title view before showing the layout.
 */
package com.garnozo.com.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnozo.com.R;

public class FifthHomeGuideFragment extends Fragment {

    private static final String ARG_POSITION = "com.example.FirstWalkThroughFragment.ARG_POSITION";

    public FifthHomeGuideFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_guide_five, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout superGridLayout = view.findViewById(R.id.superHomeGuideLayout);

        SpannableString spanString = new SpannableString(getResources().getString(R.string.home_guide_title_five));
        // A relative size of 1 keeps the whole string at its normal size.
        spanString.setSpan(new RelativeSizeSpan(1f), 0, spanString.length(), 0);
        // Only characters 0 to 4 turn white, so the title must have at least five characters or
        // setSpan throws.
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 0);
        TextView titleView = view.findViewById(R.id.textview1);
        titleView.setText(spanString);

        superGridLayout.setVisibility(View.VISIBLE);
    }
}
