/*
 * Supplies a fixed layout as a fragment, with no data, arguments or listeners.
 */
package com.garnozo.com.material.hospitals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnozo.com.R;

/**
 * Inflates fragment_compare_procedure and does nothing else. onViewCreated only calls super, so
 * the layout is shown as declared.
 */
public class CompareProcedureFragment extends Fragment {



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here would add it twice.
        return inflater.inflate(R.layout.fragment_compare_procedure, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
