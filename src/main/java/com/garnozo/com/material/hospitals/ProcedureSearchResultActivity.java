/*
 * Takes a procedure name from the launching intent, uses it as the screen title and hands it to a
 * pager adapter whose pages are bound to the tab strip.
 */
package com.garnozo.com.material.hospitals;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garnozo.com.R;
import com.garnozo.com.material.hospitals.adapters.ProcedureSearchResultViewPagerAdapter;

/**
 * The hospitals and doctors of the user's city that offer the procedure named in the
 * "procedure_name" extra, in two tabs.
 */
public class ProcedureSearchResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procedure_search_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String procedureName = getIntent().getStringExtra("procedure_name");
        setTitle(procedureName);

        ViewPager pager = findViewById(R.id.vp_tab);
        // The name is the only data passed on; the adapter also gets the support fragment manager
        // to host its pages.
        pager.setAdapter(new ProcedureSearchResultViewPagerAdapter(getSupportFragmentManager(), procedureName));
        ((TabLayout) findViewById(R.id.tl_service_categories)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and returns true so that no other handler acts on the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
