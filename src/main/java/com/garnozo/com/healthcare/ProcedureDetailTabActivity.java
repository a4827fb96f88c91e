/*
 * Shows one procedure's texts, read once from the launching intent, in a three-page swipeable
 * pager with a tab strip bound to it. The intent strings are captured in final locals so the
 * anonymous adapter can hand them to whichever fragment a page needs, and the up arrow simply
 * closes the screen.
 */
package com.garnozo.com.healthcare;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garnozo.com.R;

/**
 * One procedure in three tabs: its description, what comes before and after it, and more about
 * it. Extras: "des", "pre", "post", "more" (HTML text) and "diagnostic_title" (the title).
 */
public class ProcedureDetailTabActivity extends AppCompatActivity {

    /** Text size of the three tabs, read by their fragments. */
    public static float fontSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procedure_detail_tab);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("diagnostic_title"));

        final String des = getIntent().getStringExtra("des");
        final String pre = getIntent().getStringExtra("pre");
        final String post = getIntent().getStringExtra("post");
        final String more = getIntent().getStringExtra("more");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_tab);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that page yet, so each page's text is fixed the first time the page is built.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 and 1 falls through to the third page; with getCount
                // at 3, that is only position 2.
                if (position == 0) return new ProcedureDescriptionFragment(des);
                if (position == 1) return new ProcedureProcessFragment(pre, post);
                return new ProcedureMoreFragment(more);
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab labels come from the procedure_tabs array by position, so the array must
                // hold at least three entries or this throws.
                return getResources().getStringArray(R.array.procedure_tabs)[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_service_categories)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the activity instead of navigating to a parent, and returning true stops any
        // further handling of the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
