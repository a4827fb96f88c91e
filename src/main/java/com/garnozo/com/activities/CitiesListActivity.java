/*
 * Shows a list of cities handed in by the caller and returns the one the user picks. The list
 * arrives as a serializable "cities" extra and is added to an ArrayAdapter that draws each row's
 * name and image. Tapping a row saves that city's name as the user location in GlobalSettings,
 * returns the city as the "city" extra with RESULT_OK, and closes the activity.
 */
package com.garnozo.com.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.City;
import com.garnozo.com.helpers.GlobalSettings;

import java.io.Serializable;
import java.util.ArrayList;

public class CitiesListActivity extends AppCompatActivity {
    private CitiesListAdapter citiesListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView lv_simple = findViewById(R.id.lv_simple);
        // Rows are built by the overridden getView from their own layout, so the id passed here is
        // not used to draw rows.
        citiesListAdapter = new CitiesListAdapter(this, R.id.lv_simple);
        lv_simple.setAdapter(citiesListAdapter);
        lv_simple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen City goes back to the caller as the "city" extra; the cast lets it be
                // stored as a Serializable.
                intent.putExtra("city", (Serializable) citiesListAdapter.getItem(position));
                // Only the city's name is persisted, while the caller receives the whole object.
                new GlobalSettings(CitiesListActivity.this).setUserLocation(citiesListAdapter.getItem(position).getName());
                setResult(RESULT_OK, intent);
                CitiesListActivity.this.finish();
            }
        });
        // The list is filled after the adapter is attached, so the cities show as soon as the
        // activity appears.
        getCities();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Home is the toolbar up arrow enabled in onCreate; finishing without setResult hands
            // the caller the default canceled result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void getCities() {
        // The caller must supply an ArrayList<City> under "cities"; if the extra is missing,
        // addAll receives null and throws.
        ArrayList<City> cities = (ArrayList<City>) getIntent().getSerializableExtra("cities");
        citiesListAdapter.addAll(cities);
    }

    private class CitiesListAdapter extends ArrayAdapter<City> {

        public CitiesListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CitiesAdapterVH viewHolder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // given. Recycled rows reuse the stored holder, so the view lookups run once per row
            // view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_city_listview, parent, false);
                viewHolder = new CitiesAdapterVH(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CitiesAdapterVH) convertView.getTag();
            }

            // Glide loads the city image URL, showing the placeholder drawable while loading and
            // again if the load fails.
            Glide.with(getContext()).load(getItem(position).getCity_image_url()).placeholder(R.drawable.placeholder).
                    error(R.drawable.placeholder).into(viewHolder.ivCity);

            viewHolder.tvCity.setText(getItem(position).getName());
            return convertView;
        }

    }

    /**
     * Keeps a row's name and image views so they are looked up once, when the row is inflated.
     */
    private static class CitiesAdapterVH {
        public TextView tvCity;
        public ImageView ivCity;

        public CitiesAdapterVH(View view) {
            tvCity = view.findViewById(R.id.tv_sample_name);
            ivCity = view.findViewById(R.id.ivCity);

        }
    }
}
