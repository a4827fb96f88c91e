/*
 * Fragment that shows a "More info" HTML section under a bold heading in one TextView, at the text
 * size held in ProcedureDetailTabActivity.fontSize. The content constructor builds the HTML and
 * stores it under "html" in the arguments, and onCreate reads it back from there.
 */
package com.garnozo.com.healthcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;

/**
 * Content arrives through the constructor argument, which keeps it in the arguments bundle, so an
 * instance the system recreates through the empty constructor shows it too.
 */
@SuppressLint("ValidFragment")
public class ProcedureMoreFragment extends Fragment {

    String moreHtml;
    public ProcedureMoreFragment() {}

    public ProcedureMoreFragment(String moreContent) {

        moreHtml = "<p><b>More info </b></p> " + moreContent;
        Bundle arguments = new Bundle();
        arguments.putString("html", moreHtml);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field set in the constructor is not kept when the system recreates the fragment, but
        // the arguments are, so it is reloaded here.
        moreHtml = getArguments().getString("html");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_procedure_more, container, false);
        TextView tvMore = rootView.findViewById(R.id.tv_procedure_detail_more);


        // fontSize is read once per view creation, so a later change shows only in views created
        // after it.
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, ProcedureDetailTabActivity.fontSize);
        try {
            tvMore.setText(Html.fromHtml(moreHtml));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
