/*
 * Shows one general news article from values passed in the launching Intent, with a button that
 * opens the full article. onCreate sets the toolbar, then setReferences finds the views and the
 * extras are copied into fields. setValues then writes those fields into the views, so
 * setReferences must run first. The read-full button passes the stored page URL to
 * Common.launchChromeTab.
 */
package com.garnozo.com.material.news.general;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;

public class GeneralNewsDetailActivity extends AppCompatActivity {
    String newsType;
    String title ;
    String author;
    String imageUrl;
    String publishedAt;
    String description;
    String webPageUrl;

    TextView titleView;
    TextView authorView;
    TextView publishedAtView;
    TextView descriptionView;
    Button readFullButton;
    ImageView newsImageView;

    /**
     * Set to this in onCreate so the button's anonymous listener can hand the activity to
     * Common.launchChromeTab.
     */
    Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_news_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = this;
        setReferences();

        Bundle extras = getIntent().getExtras();
        // Without extras, every text field stays null.
        if(extras != null){
            newsType = extras.getString("newsType");
            title = extras.getString("title");
            author = extras.getString("author");
            imageUrl = extras.getString("imageUrl");
            publishedAt = extras.getString("publishedAt");
            description = extras.getString("description");
            webPageUrl = extras.getString("webPageUrl");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The newsType extra becomes the screen title, and only when an action bar is present.
            setTitle(newsType);
        }
        setValues();

        readFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(webPageUrl);
                Common.launchChromeTab(activity, uri);
            }
        });
    }

    private void setValues() {
        titleView.setText(title);

        // Check if the author name is provided.
        if(author == null || author.equalsIgnoreCase("null") || author.trim().isEmpty()){
            authorView.setText("");
        } else {
            authorView.setText("Author : " + author);
        }

        // Check if published at is present or not
        if(publishedAt == null || publishedAt.equalsIgnoreCase("null") || publishedAt.trim().isEmpty()){
            publishedAtView.setText("");
        } else {
            publishedAtView.setText("Published at : " + Common.utcToistTime(publishedAt));
        }

        descriptionView.setText("Highlight : \n\n"+description);

        // Glide shows the placeholder drawable while loading and again if the load fails. The
        // application context ties the request to the app rather than to this activity's
        // lifecycle.
        Glide.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into( newsImageView);
    }

    private void setReferences() {
        titleView = findViewById(R.id.tvNewsTitle);
        authorView = findViewById(R.id.tvAuthor);
        publishedAtView = findViewById(R.id.tvPublishedAt);
        descriptionView = findViewById(R.id.tvDescription);
        newsImageView = findViewById(R.id.iv_News_Image);
        readFullButton = findViewById(R.id.btnReadFull);

    }

    //handle toolbar icon click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here. It finishes the activity, and the call
        // still reaches the superclass.
        switch (item.getItemId()) {

            //finish the activity
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
