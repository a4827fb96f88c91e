/*
 * Two-tab pager for procedure search results: page 0 is a hospitals fragment and page 1 is a
 * doctors fragment. Each fragment gets the procedure name under "procedure_name".
 */
package com.garnozo.com.material.hospitals.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garnozo.com.material.hospitals.ProcedureDoctorsFragment;
import com.garnozo.com.material.hospitals.ProcedureHospitalsFragment;

public class ProcedureSearchResultViewPagerAdapter extends FragmentPagerAdapter {
    String procedureName;
    public ProcedureSearchResultViewPagerAdapter(FragmentManager fm, String procedureName) {
        super(fm);
        this.procedureName = procedureName;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A new Bundle is built on each call, so the two fragments do not share one arguments
        // object.
        Bundle args = new Bundle();
        args.putString("procedure_name", procedureName);
        if (position == 0) {
            fragment = new ProcedureHospitalsFragment();
        } else if (position == 1) {
            fragment = new ProcedureDoctorsFragment();
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The count of 2 matches the two positions that getItem and getPageTitle handle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Hospitals";
        } else if (position == 1) {
            return "Doctors";
        }
        // Positions other than 0 and 1 have no title.
        return null;
    }
}
