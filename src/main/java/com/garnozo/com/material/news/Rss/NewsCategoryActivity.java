/*
 * Keeps a local copy of news rows fetched from the server and switches one RecyclerView between
 * two adapters: the category list built from the stored rows, and an RSS item list for a tapped
 * category. The showingFeed flag records which of the two is on screen; it decides what back and
 * up do and stops a late server reply from replacing an open feed. Stored rows are drawn first, so
 * the categories appear even offline, and the server fetch then refreshes them.
 */
package com.garnozo.com.material.news.Rss;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.material.news.Rss.adapters.NewsCategoryAdapter;
import com.garnozo.com.material.news.Rss.adapters.RssFeedListAdapter;
import com.garnozo.com.material.news.Rss.models.HealthcareNewsModel;
import com.garnozo.com.material.news.Rss.models.RssFeedModel;
import com.garnozo.com.material.news.general.GeneralNewsContainerActivity;
import com.garnozo.com.sqlite.SQLiteDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Health news: stores the news rows from the app's server (which also feed the general news tabs,
 * reached from this screen's menu), lists the health categories and shows a tapped category's RSS
 * items. Back from the items returns to the categories.
 */
public class NewsCategoryActivity extends AppCompatActivity implements NewsCategoryAdapter.NewsCategoryRecyclerViewClickListener {
    private static final String URL_FEED = Common.URLs.API_BASE_URL + Common.URLs.HEALTH_CARE_NEWS;

    /**
     * The adapter holds this same list, so showCategories refills it in place and notifies the
     * adapter rather than swapping in a new list.
     */
    private final ArrayList<HealthcareNewsModel> categories = new ArrayList<>();
    private NewsCategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;
    private LinearLayout progressLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * True only while RSS items are on screen; set once a feed parses and cleared by
     * showCategories.
     */
    private boolean showingFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressLayout = findViewById(R.id.linlaHeaderProgress);
        recyclerView = findViewById(R.id.rv_news_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new NewsCategoryAdapter(this, categories, this);

        // Draws whatever the database already holds before any network call, so a failed or
        // skipped fetch still leaves the last stored categories visible.
        showCategories();
        if (Common.isNetworkAvailable(this))
            requestCategories();
        else
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
    }

    private void requestCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new JsonArrayRequest(URL_FEED, response -> {
            progressLayout.setVisibility(View.GONE);
            try {
                // Every row is parsed before the database is opened, so a JSONException on a
                // missing key leaves the stored news as it was, and the categories are then
                // redrawn from that old data.
                storeNews(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the user opened a feed while this request was in flight, the feed stays on
            // screen, and the fresh rows appear the next time showCategories runs.
            if (!showingFeed)
                showCategories();
        }, error -> {
            progressLayout.setVisibility(View.GONE);
            Common.showNoInternetSnackBar(coordinatorLayout, "Something went wrong !");
        }));
    }

    private void storeNews(JSONArray response) throws JSONException {
        ArrayList<HealthcareNewsModel> rows = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject row = response.getJSONObject(i);
            HealthcareNewsModel model = new HealthcareNewsModel();
            // Each row must have id, title, type, description and url; getInt and getString throw
            // on any missing key.
            model.setId(row.getInt("id"));
            model.setTitle(row.getString("title"));
            model.setType(row.getString("type"));
            model.setDescription(row.getString("description"));
            model.setUrl(row.getString("url"));
            rows.add(model);
        }
        SQLiteDB database = new SQLiteDB(this).open();
        database.replaceNews(rows);
        database.close();
    }

    /** Lists the stored rows that are not general news tabs. */
    private void showCategories() {
        categories.clear();
        SQLiteDB database = new SQLiteDB(this).open();
        Cursor cursor = database.getAllData();
        while (cursor.moveToNext()) {
            // The cursor's column order is taken as id, title, type, description, url, matching
            // the fields stored above. Rows whose type is "general" in any case, such as
            // "General", belong to the general news screen and are skipped.
            if (cursor.getString(2).equalsIgnoreCase("general"))
                continue;
            HealthcareNewsModel model = new HealthcareNewsModel();
            model.setId(cursor.getInt(0));
            model.setTitle(cursor.getString(1));
            model.setType(cursor.getString(2));
            model.setDescription(cursor.getString(3));
            model.setUrl(cursor.getString(4));
            categories.add(model);
        }
        cursor.close();
        database.close();
        showingFeed = false;
        setTitle(R.string.health_news_title);
        // The category adapter is set again each time because requestFeed replaces it with a feed
        // adapter.
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void newsCategoryRecyclerViewClickListener(View v, int id) {
        // Looks up the tapped id in the current list; the first match wins, and an unknown id does
        // nothing.
        for (HealthcareNewsModel category : categories) {
            if (category.getId() == id) {
                requestFeed(category);
                return;
            }
        }
    }

    private void requestFeed(final HealthcareNewsModel category) {
        progressLayout.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new StringRequest(category.getUrl(), response -> {
            progressLayout.setVisibility(View.GONE);
            try {
                ArrayList<RssFeedModel> items = parseFeed(response);
                // The flag and the title change only after parsing succeeds, so a malformed feed
                // leaves the categories and the back behaviour untouched.
                showingFeed = true;
                setTitle(category.getTitle());
                recyclerView.setAdapter(new RssFeedListAdapter(items));
            } catch (Exception e) {
                Common.showNoInternetSnackBar(coordinatorLayout, "Something went wrong !");
            }
        }, error -> {
            progressLayout.setVisibility(View.GONE);
            Common.showNoInternetSnackBar(coordinatorLayout, "Something went wrong !");
        }));
    }

    /** The title, pubDate and link of each item of an RSS 2.0 document. */
    private static ArrayList<RssFeedModel> parseFeed(String xml) throws Exception {
        ArrayList<RssFeedModel> items = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Non-null only between an item's start and end tags, so the channel's own title and link,
        // which sit outside any item, are ignored. For a channel titled Feed that holds one item
        // with title " A " and link x, the result is a single item titled "A" with link "x", and
        // Feed is never read.
        RssFeedModel item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                item = new RssFeedModel();
            } else if (event == XmlPullParser.START_TAG && item != null) {
                // Tags inside an item other than title, pubDate and link are skipped, and a field
                // whose tag is absent keeps whatever value a new RssFeedModel has.
                switch (parser.getName()) {
                    case "title":
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the loop's next call moves past that tag; trim drops the surrounding
                        // whitespace and line breaks.
                        item.title = parser.nextText().trim();
                        break;
                    case "pubDate":
                        item.pubdate = parser.nextText().trim();
                        break;
                    case "link":
                        item.link = parser.nextText().trim();
                        break;
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed so that, from a feed, it returns to the categories
                // instead of closing the screen.
                onBackPressed();
                return true;
            case R.id.menu_general_news:
                startActivity(new Intent(this, GeneralNewsContainerActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a feed for the categories; only from the categories does it close the
        // activity.
        if (showingFeed)
            showCategories();
        else
            super.onBackPressed();
    }
}
