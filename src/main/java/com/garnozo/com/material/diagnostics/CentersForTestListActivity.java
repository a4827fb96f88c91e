/*
 * Filters a list passed in the launching intent down to the entries whose test name matches the
 * screen's title, and shows them in a vertical list. Row taps reach this activity through the
 * adapter's click interface, and the up arrow closes the screen.
 */
package com.garnozo.com.material.diagnostics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.garnozo.com.R;
import com.garnozo.com.material.diagnostics.adapters.CentersForTestListAdapter;
import com.garnozo.com.material.diagnostics.models.DiagnosticByNameItem;

import java.util.ArrayList;

/**
 * The diagnostic centres that offer the test named in the "test_name" extra, picked out of the
 * search results handed on in "labs" (every test of the user's city that matched the search).
 */
public class CentersForTestListActivity extends AppCompatActivity
        implements CentersForTestListAdapter.CentersForFilterRecyclerViewClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centers_for_test);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String testName = getIntent().getStringExtra("test_name");
        setTitle(testName);

        // The "labs" extra must be present: a null list here throws in the loop below.
        ArrayList<DiagnosticByNameItem> labs = getIntent().getParcelableArrayListExtra("labs");
        ArrayList<DiagnosticByNameItem> centers = new ArrayList<>();
        for (DiagnosticByNameItem lab : labs) {
            // Matching ignores case but not spacing: with a test name of "CBC", entries named
            // "cbc" and "CBC" are kept, while "CBC " is dropped.
            if (lab.getTest_name().equalsIgnoreCase(testName)) {
                centers.add(lab);
            }
        }
        RecyclerView list = findViewById(R.id.rv_centers);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CentersForTestListAdapter(centers, this, this));
    }

    @Override
    public void centerForFiltersClickListener(View view, String center_id) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the activity and returns true so that no other handler acts on the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
