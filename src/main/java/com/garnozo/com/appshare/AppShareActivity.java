/*
 * onCreate loads or creates the user's app-share row and shows its code and points. Each share tap
 * updates that same in-memory record, writes it back through SQLiteHelper, copies the points into
 * GlobalSettings and redraws the count. The click handler and showPoints both read the record
 * field, so it must be loaded before either runs.
 */
package com.garnozo.com.appshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.SQLiteHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Invite friends: shows the user's share code and Health Cash, and shares an invitation. Each
 * share earns POINTS_PER_SHARE points up to MAX_POINTS (the drawer shows "MAX" there); the code and
 * points are kept in the app-share table (SQLiteHelper) and the points in the settings.
 */
public class AppShareActivity extends AppCompatActivity {
    static final int POINTS_PER_SHARE = 100;
    static final int MAX_POINTS = 1000;

    private SQLiteHelper database;
    private AppShareModel record;
    private TextView tvPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_share);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new SQLiteHelper(this);
        record = loadRecord();
        ((TextView) findViewById(R.id.tv_share_text)).setText(getString(R.string.app_share_text, record.getCouponCode()));
        tvPoints = findViewById(R.id.tv_points);
        showPoints();

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message,
                                getString(R.string.app_name), record.getCouponCode()));
                startActivity(Intent.createChooser(send, getString(R.string.share_with)));
                // Points are capped, not reset: 950 becomes 1000, and 1000 stays 1000. They are
                // added on every tap that starts the chooser, whatever the user then does in it.
                int points = Math.min(MAX_POINTS, Integer.parseInt(record.getTotalPoints()) + POINTS_PER_SHARE);
                record.setTotalPoints(String.valueOf(points));
                // The database row and the settings value are written together so both hold the
                // same total.
                database.updateRecord(record);
                new GlobalSettings(AppShareActivity.this).setTotalPoints(points);
                showPoints();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPoints() {
        tvPoints.setText(getString(R.string.app_share_points, Integer.parseInt(record.getTotalPoints())));
    }

    /** The stored row for this user, made on the first visit: code = up to four letters of the name and the user id. */
    private AppShareModel loadRecord() {
        GlobalSettings settings = new GlobalSettings(this);
        // A missing user name becomes the empty string, so the lookup and the letter filter below
        // never see null.
        String name = settings.getUserName() == null ? "" : settings.getUserName();
        ArrayList<AppShareModel> rows = database.getAllRecords();
        // Rows are matched by first name only, and the first row with an equal name wins.
        for (AppShareModel row : rows) {
            if (name.equals(row.getFirstName())) return row;
        }
        // Locale.US keeps the upper-casing free of locale rules such as the Turkish dotted i.
        // Example: name "ab-cde" gives "ABCDE", which is cut to "ABCD", and user id 7 makes the
        // code "ABCD7"; a name with no Latin letters gives "HC7".
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
        AppShareModel row = new AppShareModel();
        row.setFirstName(name);
        row.setCouponCode((letters.isEmpty() ? "HC" : letters.substring(0, Math.min(4, letters.length()))) + settings.getUserId());
        // The new row starts from the points already saved in the settings.
        row.setTotalPoints(String.valueOf(settings.getTotalPoints()));
        database.insertRecordAlternate(row);
        // Takes the inserted row as the entry at the old row count, which assumes getAllRecords
        // returns rows in insertion order.
        return database.getAllRecords().get(rows.size());
    }
}
