package com.garnozo.com.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.Service;
import com.garnozo.com.gsonobjects.ServiceCategory;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.RetrofitCallback;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The services of the category in the "service_category" extra (GET service-categories/{id}).
 * They are kept in the static {@link #services}, which DetailActivity reads by position
 * ("place_id"); a tapped row opens DetailActivity.
 */
public class SubCategoriesActivity extends AppCompatActivity {
    public static ArrayList<Service> services = new ArrayList<>();

    private ServiceCategory serviceCategory;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        serviceCategory = (ServiceCategory) getIntent().getSerializableExtra("service_category");
        if (serviceCategory == null) {
            finish();
            return;
        }
        setTitle(serviceCategory.getName() != null ? serviceCategory.getName() : getString(R.string.services_title));
        ListView list = findViewById(R.id.lv_simple);
        adapter = new ArrayAdapter<>(this, R.layout.item_listview_textview, R.id.tv_sample_name);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SubCategoriesActivity.this, DetailActivity.class)
                        .putExtra(DetailActivity.EXTRA_PARAM_ID, position));
            }
        });
        loadServices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadServices() {
        Common.APICommon.getInstance().getServices(serviceCategory.getId()).enqueue(new RetrofitCallback<ArrayList<Service>>(this) {
            private Dialog progressDialog;

            @Override
            public void onStart() {
                progressDialog = Common.showProgressDialog(SubCategoriesActivity.this);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onResponseSuccess(Response<ArrayList<Service>> response) {
                services.clear();
                services.addAll(response.body());
                adapter.clear();
                for (Service service : services) adapter.add(service.getName());
            }

            @Override
            public void onResponseError(ApiError error, int statusCode) {
                new AlertDialog.Builder(SubCategoriesActivity.this)
                        .setMessage(error.getMessage())
                        .setCancelable(false)
                        .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onError(ApiError error) {
                new AlertDialog.Builder(SubCategoriesActivity.this)
                        .setMessage(error.getMessage())
                        .setCancelable(false)
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadServices();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }
}
