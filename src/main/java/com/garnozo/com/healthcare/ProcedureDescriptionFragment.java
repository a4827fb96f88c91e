/*
 * Shows a procedure's description as HTML under a bold "Detail" heading, at the text size held in
 * ProcedureDetailTabActivity.fontSize. The constructor that takes a description stores the
 * prefixed HTML in the fragment arguments. onCreate reads it back from there, and onCreateView
 * renders it into the text view.
 */
package com.garnozo.com.healthcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;

@SuppressLint("ValidFragment")
public class ProcedureDescriptionFragment extends Fragment {
    String htmlDescription;
    TextView descriptionView;
    public ProcedureDescriptionFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProcedureDescriptionFragment(String description) {
        // The heading is added once here, so the stored argument already contains it.
        htmlDescription="<p><b>Detail</b></p> "+description;
        // Kept in the arguments, which a fragment recreated through the empty constructor gets back.
        Bundle arguments = new Bundle();
        arguments.putString("html", htmlDescription);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HTML is read from the arguments rather than the field, because the field is unset
        // when the system re-creates the fragment through the empty constructor.
        htmlDescription = getArguments().getString("html");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_procedure_description, container, false);
        descriptionView=rootView.findViewById(R.id.tv_procedure_detail_description);
        // The size is read from a static field of the tab activity, in device-independent pixels.
        descriptionView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,ProcedureDetailTabActivity.fontSize);
        try{
            // A parsing failure is only logged, and the text view keeps its text from the layout.
            descriptionView.setText(Html.fromHtml(htmlDescription));
        }
        catch (Exception e){
            e.printStackTrace();
        }


        return rootView;
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }
}
