/*
 * Lists insurance plans in a vertical RecyclerView. The plans arrive as a parcelable ArrayList
 * under the argument key "iPlans". onCreate reads the list before onViewCreated hands it to
 * IPlanListAdapter, which opens the detail screen when a row is tapped.
 */
package com.garnozo.com.material.insurance;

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
import com.garnozo.com.material.insurance.adapters.IPlanListAdapter;
import com.garnozo.com.material.insurance.models.InsurancePlanItem;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class InsurancePlanFragment extends Fragment {

    RecyclerView recyclerView;

    ArrayList<InsurancePlanItem> insurancePlans;
    IPlanListAdapter planListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The key must match the one the caller used; the list reference goes straight to the
            // adapter, which reads its size and items directly.
            insurancePlans = bundle.getParcelableArrayList("iPlans");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_insurance_plan_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_insurance_plans);
        // With splitting disabled, all pointers go to the child that got the first touch, so a
        // second finger cannot press another row at the same moment.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setMotionEventSplittingEnabled(false);
        planListAdapter = new IPlanListAdapter(insurancePlans, getContext());
        // Vertical and not reversed, so the first plan in the list appears at the top.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(planListAdapter);
    }
}
