package com.garnozo.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnozo.com.R;

/**
 * The categories of the kind named by the "KEY" extra ("doctor": the doctors' specialities); a
 * tap opens DoctorList for that category.
 */
public class ActivityCategories extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.doctor_categories_title);

        final String[] categories = getResources().getStringArray(R.array.doctor_categories);
        ListView list = findViewById(R.id.lv_categories);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_listview_textview, R.id.tv_sample_name, categories));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityCategories.this, DoctorList.class);
                intent.putExtra("category", categories[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
