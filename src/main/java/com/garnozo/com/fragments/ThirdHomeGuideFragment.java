/*
 * Third page of the home guide: it inflates its layout, sets a title from a string resource with
 * its first five characters drawn in white, and makes the guide layout visible.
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

public class ThirdHomeGuideFragment extends Fragment {
    private static final String ARG_POSITION = "com.example.FirstWalkThroughFragment.ARG_POSITION";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_guide_three, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RelativeLayout superHomeGuideLayout = view.findViewById(R.id.superHomeGuideLayout);

        SpannableString spanString = new SpannableString(getResources().getString(R.string.home_guide_title_three));
        // A relative size of 1 keeps the text at its normal size over the whole title.
        spanString.setSpan(new RelativeSizeSpan(1f), 0,spanString.length(), 0);
        // The end index 5 needs the title to have at least five characters; a shorter one makes
        // setSpan throw.
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 0);
         ((TextView)view.findViewById(R.id.textview1)).setText(spanString);

        // The layout must be shown in code for the guide content to appear.
        superHomeGuideLayout.setVisibility(View.VISIBLE);

    }
}
