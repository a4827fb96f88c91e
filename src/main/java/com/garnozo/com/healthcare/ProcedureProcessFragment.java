/*
 * Fragment that shows pre- and post-procedure text, each under a bold heading, in one TextView
 * sized by ProcedureDetailTabActivity.fontSize; onCreate reloads the HTML that the constructor
 * stored under "html".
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
 * Pre- and post-procedure text share one HTML block in a single TextView. The content comes
 * through the two-argument constructor, which keeps it in the arguments bundle for a recreated
 * instance.
 */
@SuppressLint("ValidFragment")
public class ProcedureProcessFragment extends Fragment {

    String processHtml;
    public ProcedureProcessFragment() {}

    public ProcedureProcessFragment(String preProcedure, String postProcedure) {

        // For pre "Fast" and post "Rest" this gives " <p><b>Pre procedure</b></p> Fast <p><b>Post
        // procedure</b></p>Rest". The inputs are inserted as they are, so tags inside them are
        // rendered too.
        processHtml = " <p><b>Pre procedure</b></p> " + preProcedure + " <p><b>Post procedure</b></p>" + postProcedure;
        Bundle arguments = new Bundle();
        arguments.putString("html", processHtml);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the HTML from the arguments, which outlive recreation where the field does not.
        processHtml = getArguments().getString("html");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_procedure_process, container, false);
        TextView tvPrePost = rootView.findViewById(R.id.tv_procedure_detail_prepost);


        tvPrePost.setTextSize(TypedValue.COMPLEX_UNIT_SP, ProcedureDetailTabActivity.fontSize);

        try {
            // Html.fromHtml turns the tags into styled text; any exception is printed and the
            // TextView keeps its layout text.
            tvPrePost.setText(Html.fromHtml(processHtml));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
