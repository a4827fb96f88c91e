/*
 * Robolectric tests of the health news screen. It lists five labelled categories. Tapping a
 * category replaces the list's contents with that category's feed, an item opens in an in-app web
 * page, and back restores the categories. The row and text helpers are package-visible so
 * GeneralNewsContainerActivityTest can reuse them.
 */
package com.garnozo.com.material.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.activities.InstantWebPage;
import com.garnozo.com.material.news.Rss.NewsCategoryActivity;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsCategoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    /** Binds row {@code position} of the list's current adapter into a fresh row view. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type comes from the adapter for each position, because the same list shows both
        // category rows and feed rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsLabelledCategoriesShowsACategorysFeedAndOpensAnItem() throws Exception {
        final NewsCategoryActivity activity = Robolectric.buildActivity(NewsCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCategoryActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_news_category);
        // The five categories must be loaded before rows are bound or the title is checked.
        Stubs.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Health news", activity.getTitle().toString());
        View hot = row(list, 0);
        assertEquals("Dengue and monsoon fevers", text(hot, R.id.tv_news_category_title));
        assertEquals("Hot news", text(hot, R.id.tv_news_type));
        assertEquals("Awareness", text(row(list, 3), R.id.tv_news_type));
        // Categories get labels such as Hot news and Awareness, and the last has none, so its
        // label is an empty string.
        assertEquals("", text(row(list, 4), R.id.tv_news_type));

        row(list, 1).performClick();
        // The feed for the tapped category loads into the same RecyclerView, and the title changes
        // to the category name once it arrives.
        Stubs.idleUntil(() -> "Heatwave advisories".equals(activity.getTitle().toString()));
        assertEquals(2, list.getAdapter().getItemCount());
        View item = row(list, 1);
        assertEquals("Signs of heat stroke & what to do", text(item, R.id.titleText));
        // The publication date keeps the feed's own text format, unlike the reformatted times on
        // the general news screen.
        assertEquals("Mon, 02 Oct 2017 11:00:00 +0530", text(item, R.id.pubDateText));

        item.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstantWebPage.class.getName(), page.getComponent().getClassName());
        InstantWebPage web = Robolectric.buildActivity(InstantWebPage.class, page).setup().get();
        // The web page is titled "News" and loads the tapped item's link in its WebView.
        assertEquals("News", web.getTitle().toString());
        assertEquals("http://www.health-site.example/news/heat-stroke-signs",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Back while a feed is showing returns to the category list and title instead of finishing
        // the activity.
        activity.onBackPressed();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Health news", activity.getTitle().toString());
    }
}
