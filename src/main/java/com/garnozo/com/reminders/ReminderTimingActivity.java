/*
 * Edits a list of dose times received as the "list" extra. The plus button appends "10 AM" up to
 * 12 entries and the minus button drops the last entry down to 1, with the count text tracking the
 * size. The adapter shares that list, so each change is followed by notifyDataSetChanged. In this
 * class, only the toolbar Up action sends the list back, as "result" with RESULT_OK.
 */
package com.garnozo.com.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.R;

import java.util.ArrayList;

public class ReminderTimingActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton plusButton, minusButton;
    TextView dosageText;
    private ListView mList;
    private TimingListAdapter adapter;
    private ArrayList<String> timingList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_timing);

        // Requires extras holding a "list" array, and the same list object is mutated, shown and
        // returned.
        timingList = getIntent().getExtras().getStringArrayList("list");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setReferences();

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        dosageText.setText(String.valueOf(timingList.size()));

        adapter = new TimingListAdapter(this, timingList);
        mList.setAdapter(adapter);

    }

    private void setReferences() {

        plusButton = findViewById(R.id.ivTimingPlus);
        minusButton = findViewById(R.id.ivTimingMinus);
        dosageText = findViewById(R.id.tvDosage);
        mList = findViewById(R.id.list);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                // The mutated list goes back under "result" before finishing.
                intent.putExtra("result", timingList);
                setResult(RESULT_OK, intent);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Limits use the size before the click: with 11 entries, plus makes 12 and further presses
        // are ignored, and with 1 entry, minus is ignored.
        int dosageCount = timingList.size();

        switch (v.getId()){
            case R.id.ivTimingPlus:
                if(dosageCount<12){

                    timingList.add("10 AM");

                    dosageText.setText(String.valueOf(timingList.size()));

                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.ivTimingMinus:
                if(dosageCount>1){

                    timingList.remove(timingList.size()-1);

                    dosageText.setText(String.valueOf(timingList.size()));

                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }
}
