package com.garnozo.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;

import java.util.ArrayList;

/**
 * "Consult now" with a doctor: the patient lists the symptoms, then books. Extras from the doctor
 * lists: "fees", "doctor" (name), "speciality", "qulification", "exp", "email"; all of them go on to
 * BookAppointmentActivity, with the symptoms as ",first,second" in "symptomsdata".
 */
public class ActivitySymptoms extends AppCompatActivity {

    private final ArrayList<String> symptoms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Dr. " + getIntent().getStringExtra("doctor"));

        final EditText input = findViewById(R.id.et_symptom);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_listview_textview, R.id.tv_sample_name, symptoms);
        ((ListView) findViewById(R.id.lv_symptoms)).setAdapter(adapter);
        findViewById(R.id.btn_add_symptom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String symptom = input.getText().toString().replace(",", " ").trim();
                if (!symptom.isEmpty()) {
                    adapter.add(symptom);
                    input.setText("");
                }
            }
        });
        findViewById(R.id.btn_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (symptoms.isEmpty()) {
                    Toast.makeText(ActivitySymptoms.this, R.string.add_a_symptom, Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder data = new StringBuilder();
                for (String symptom : symptoms) {
                    data.append(',').append(symptom);
                }
                Intent intent = new Intent(ActivitySymptoms.this, BookAppointmentActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("booking_type", "doctor");
                intent.putExtra("symptomsdata", data.toString());
                intent.putExtra("name", getIntent().getStringExtra("doctor"));
                intent.putExtra("specialities", getIntent().getStringExtra("speciality"));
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
