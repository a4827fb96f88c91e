/*
 * Shows the second home guide page. After inflation the second guide title is wrapped in a
 * SpannableString, given a size span over its full length and a white colour span over its first
 * five characters, and placed in the text view. The guide container is then made visible.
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

/**
 * Fragment specifying the default view of the second page of the guide on the home screen.
 */
public class SecondHomeGuideFragment extends Fragment {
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_home_guide_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout homeGuideLayout = view.findViewById(R.id.superHomeGuideLayout);

        SpannableString spanString =  new SpannableString(getResources().getString(R.string.home_guide_title_two));
        // spanString.length() is the full title length, so this span covers the whole string.
        spanString.setSpan(new RelativeSizeSpan(1f), 0, spanString.length(), 0);
        // Colours characters 0 to 4 white; setSpan throws IndexOutOfBoundsException if the title
        // is shorter than five characters.
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 0);

        TextView homeGuideTextView = view.findViewById(R.id.textview1);
        homeGuideTextView.setText(spanString);
        // The container becomes visible only after the styled title has been set.
        homeGuideLayout.setVisibility(View.VISIBLE);
    }

}
