/*
 * Shows the first home guide page. After the layout is inflated, the first guide title is wrapped
 * in a SpannableString with its first five characters coloured white, placed in the text view, and
 * the guide container is then made visible.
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
 * Fragment specifying the default view of the first page of the guide on the home screen.
 */
public class  FirstHomeGuideFragment extends Fragment {
//================================================================================
// Override Methods
//================================================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_guide_one, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout homeGuideLayout = view.findViewById(R.id.superHomeGuideLayout);
        // The size span below runs to titleLength, so it covers the whole string.
        int titleLength = getResources().getString(R.string.home_guide_title_one).length();
        SpannableString spanString =  new SpannableString(getResources().getString(R.string.home_guide_title_one));
        spanString.setSpan(new RelativeSizeSpan(1f), 0, titleLength, 0);
        // Colours characters 0 to 4 white; setSpan throws IndexOutOfBoundsException if the title
        // has fewer than five characters.
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 0);
        TextView homeGuideTextView = view.findViewById(R.id.textview1);
        homeGuideTextView.setText(spanString);
        // The container is shown only after the styled title has been set.
        homeGuideLayout.setVisibility(View.VISIBLE);
    }


}
