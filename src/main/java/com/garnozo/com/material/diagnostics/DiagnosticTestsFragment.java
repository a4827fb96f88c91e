/*
 * Shows diagnostic test items in a vertical scrolling list. The items arrive as a parcelable list
 * under the "dtests" argument and are read in onCreate. Once the layout is inflated, onViewCreated
 * wraps them in an adapter attached to a RecyclerView.
 */
package com.garnozo.com.material.diagnostics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnozo.com.R;
import com.garnozo.com.material.diagnostics.adapters.DiagnosticTestListAdapter;
import com.garnozo.com.material.diagnostics.models.DiagnosticTestItem;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DiagnosticTestsFragment extends Fragment {
    DiagnosticTestListAdapter testsAdapter;
    /**
     * Stays null when no arguments were supplied, and is then handed to the adapter as null.
     */
    ArrayList<DiagnosticTestItem> tests;
    RecyclerView testsRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            tests = args.getParcelableArrayList("dtests");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diagnostic_test_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        testsRecyclerView = view.findViewById(R.id.rv_diagnostic_tests);
        // With splitting off, a touch sequence goes to only one row even if a second finger lands
        // on another row.
        testsRecyclerView.setMotionEventSplittingEnabled(false);

        testsAdapter = new DiagnosticTestListAdapter(tests, getContext());
        testsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        testsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        testsRecyclerView.setAdapter(testsAdapter);
    }
}
