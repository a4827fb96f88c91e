/*
 * Loads the stored news rows, keeps those marked general as HealthcareNewsModel entries, and
 * builds tab titles from them before any view is set up. The ViewPager adapter then reads both
 * lists: getCount from tabTitles and getItem from newsList. onCreate must therefore fill both
 * before vpTab.setAdapter runs. Each tab gets a fragment chosen by its position and is handed its
 * entry's title, its URL and whether the news table was empty. With no general rows, five default
 * titles and five blank entries are used, so every position has an entry.
 */
package com.garnozo.com.material.news.general;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garnozo.com.R;
import com.garnozo.com.material.news.Rss.models.HealthcareNewsModel;
import com.garnozo.com.material.news.general.fragments.EntertainmentNewsFragment;
import com.garnozo.com.material.news.general.fragments.IndiaNewsFragment;
import com.garnozo.com.material.news.general.fragments.SportsNewsFragment;
import com.garnozo.com.material.news.general.fragments.TechnologyNewsFragment;
import com.garnozo.com.material.news.general.fragments.WorldNewsFragment;
import com.garnozo.com.sqlite.SQLiteDB;

import java.util.ArrayList;

/**
 * Shows five news tabs, or fewer when fewer are stored. Tab titles and feed URLs come from rows
 * of type "general" in the SQLite news table.
 */
public class GeneralNewsContainerActivity extends AppCompatActivity {
    private static final String TAG = GeneralNewsContainerActivity.class.getName();
    private Button btnTryAgain;
    private TabLayout tlServiceCategories;
    private ViewPager vpTab;
    private LinearLayout errorView;
    private ProgressDialog progress;

    // Create an ArrayList<> of strings named tabTitles.
    private ArrayList<String> tabTitles = new ArrayList<>(5);

    // These are the default news categories used when no news list is stored:
    // 1. cricket
    // 2. technology
    // 3. india
    // 4. entertainment
    // 5. business

    ArrayList<HealthcareNewsModel> newsList = new ArrayList<HealthcareNewsModel>();
    /**
     * Opened and closed within onCreate and not used after the rows are read.
     */
    SQLiteDB database;

    /**
     * Read from the database before the rows are filtered, then passed unchanged to every tab
     * fragment under "tableEmpty".
     */
    Boolean tableEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_news);

        database = new SQLiteDB(GeneralNewsContainerActivity.this);
        database.open();

        tableEmpty = database.isNewsTableEmpty();

        Cursor cursor = database.getAllData();
        // moveToFirst is false for an empty cursor, which leaves newsList as the empty list it
        // started as.
        if (cursor.moveToFirst()) {
            newsList = new ArrayList<HealthcareNewsModel>();
            do {
                // Column 2 holds the row's kind; only rows whose kind is general in any letter
                // case, such as "General", become entries.
                if(cursor.getString(2).equalsIgnoreCase("general")){
                    HealthcareNewsModel healthcareNewsModel = new HealthcareNewsModel();
                    // The id column is read as text and parsed; Integer.valueOf throws
                    // NumberFormatException for non-numeric text.
                    healthcareNewsModel.setId(Integer.valueOf(cursor.getString(0)));
                    healthcareNewsModel.setTitle(cursor.getString(1));
                    // Columns 1, 3 and 4 give the title, description and URL; the type field stays
                    // unset.
                    healthcareNewsModel.setDescription(cursor.getString(3));
                    healthcareNewsModel.setUrl(cursor.getString(4));
                    newsList.add(healthcareNewsModel);
                }
            } while (cursor.moveToNext());
        }
        // Closed only after every needed value has been copied into models, so nothing later reads
        // the cursor.
        database.close();

        // Assigning default values to array if no news list is generated
        if(newsList.size() == 0){
            // Inserting at indexes 0 to 4 of an empty list, in order, gives the same result as
            // appending.
            tabTitles.add(0, "Cricket");
            tabTitles.add(1, "Technology");
            tabTitles.add(2, "India");
            tabTitles.add(3, "Entertainment");
            tabTitles.add(4, "Business");
            // Blank entries for the tabs to read; with an empty table the fragments use their own feed.
            for (int i = 0; i < 5; i++) newsList.add(new HealthcareNewsModel());
        }else{
            // Accuessing elements of news list and storing it into tabTitles: one tab for each
            // stored general row, five at most.
            for(int i=0; i<Math.min(5, newsList.size()); i++)
                tabTitles.add(i, newsList.get(i).getTitle());
        }


        // Configuring the toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The screen title comes from a string resource, not from a tab title or an extra.
            setTitle(R.string.general_news_title);
        }

        vpTab = findViewById(R.id.vp_tab);

        // Built only after both lists are filled. For example, three general rows give three
        // titles, so getCount returns 3 and getItem sees positions 0 to 2. Eight rows give five
        // tabs, and rows 5 to 7 are never shown.
        vpTabAdapter = new VPTabAdapter(getSupportFragmentManager());
        tlServiceCategories = findViewById(R.id.tl_service_categories);


        // Setting up the view pager with the newly generated news fragments.
        vpTab.setAdapter(vpTabAdapter);

        // Setting up a tab layout with view pager
        tlServiceCategories.setupWithViewPager(vpTab);

        ViewPager.OnPageChangeListener vpPageChangeListener = new ViewPager.OnPageChangeListener() {
            private String oldImage = null;

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        };

        vpTab.addOnPageChangeListener(vpPageChangeListener);
        if (vpTabAdapter.getCount() > 0) {
            vpPageChangeListener.onPageSelected(0);
        }

    }


    //handle toolbar icon click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow ends this activity; every item, including that one, still goes on
        // to the superclass handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Declared here but assigned in onCreate before the pager uses it.
     */
    private VPTabAdapter vpTabAdapter;

    /**
     * As a FragmentStatePagerAdapter it may drop off-screen fragments and call getItem again
     * later, so getItem builds a fresh fragment and bundle on each call.
     */
    private class VPTabAdapter extends FragmentStatePagerAdapter {

        public VPTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null only for a position outside 0 to 4, which a count of at most five never
            // produces.
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // The fragment class depends only on the position, not on the entry's title. If the
            // first general row is titled Business, tab 0 still uses SportsNewsFragment, with that
            // row's URL.
            switch (position) {
                case 0:
                    fragment = new SportsNewsFragment();
                    // Tab i reads newsList entry i.
                    bundle.putString("title", newsList.get(0).getTitle());
                    bundle.putString("url", newsList.get(0).getUrl());
                    bundle.putBoolean("tableEmpty", tableEmpty);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new TechnologyNewsFragment();
                    bundle.putString("title", newsList.get(1).getTitle());
                    bundle.putString("url", newsList.get(1).getUrl());
                    bundle.putBoolean("tableEmpty", tableEmpty);
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new IndiaNewsFragment();
                    bundle.putString("title", newsList.get(2).getTitle());
                    bundle.putString("url", newsList.get(2).getUrl());
                    bundle.putBoolean("tableEmpty", tableEmpty);
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    fragment = new EntertainmentNewsFragment();
                    bundle.putString("title", newsList.get(3).getTitle());
                    bundle.putString("url", newsList.get(3).getUrl());
                    bundle.putBoolean("tableEmpty", tableEmpty);
                    fragment.setArguments(bundle);
                    break;
                case 4:
                    fragment = new WorldNewsFragment();
                    bundle.putString("title", newsList.get(4).getTitle());
                    bundle.putString("url", newsList.get(4).getUrl());
                    bundle.putBoolean("tableEmpty", tableEmpty);
                    fragment.setArguments(bundle);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // tabTitles holds five titles after onCreate, or one for each stored general row when
            // there are fewer.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is always below getCount, so it indexes tabTitles within range.
            return tabTitles.get(position).toString();
        }


    }

}
