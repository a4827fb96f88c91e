/*
 * Tests of the general news tab screen. Tab titles and feeds come from "general" rows in SQLite,
 * which are written either by the health news screen or by store(). With no such rows, five
 * default tabs and a fallback feed are used. A test finds each tab's fragment by type after
 * selecting its pager page, then waits for the article list to reach an expected count. Other
 * tests cover article detail formatting, the Custom Tabs launch, server errors, dates without a
 * time, and keeping request threads bounded when tabs are made again.
 */
package com.garnozo.com.material.news;

import static com.garnozo.com.material.Views.requestThreads;
import static com.garnozo.com.material.news.NewsCategoryActivityTest.row;
import static com.garnozo.com.material.news.NewsCategoryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnozo.com.R;
import com.garnozo.com.material.news.Rss.NewsCategoryActivity;
import com.garnozo.com.material.news.Rss.models.HealthcareNewsModel;
import com.garnozo.com.material.news.general.GeneralNewsContainerActivity;
import com.garnozo.com.material.news.general.GeneralNewsDetailActivity;
import com.garnozo.com.material.news.general.fragments.EntertainmentNewsFragment;
import com.garnozo.com.material.news.general.fragments.IndiaNewsFragment;
import com.garnozo.com.material.news.general.fragments.SportsNewsFragment;
import com.garnozo.com.material.news.general.fragments.TechnologyNewsFragment;
import com.garnozo.com.material.news.general.fragments.WorldNewsFragment;
import com.garnozo.com.sqlite.SQLiteDB;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GeneralNewsContainerActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    /** Opens the tabs as a user does: health news (which stores the rows), then its menu item. */
    private static GeneralNewsContainerActivity openFromHealthNews() throws Exception {
        // The health news screen is opened first because loading it stores the rows the tab screen
        // reads.
        final NewsCategoryActivity health = Robolectric.buildActivity(NewsCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCategoryActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) health.findViewById(R.id.rv_news_category);
        // The screen must show its five categories before its menu is used.
        Stubs.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // The general news menu item starts the tab screen, and the intent it started is then
        // built into the activity that is returned.
        shadowOf(health).clickMenuItem(R.id.menu_general_news);
        Intent tabs = shadowOf(health).getNextStartedActivity();
        assertEquals(GeneralNewsContainerActivity.class.getName(), tabs.getComponent().getClassName());
        return Robolectric.buildActivity(GeneralNewsContainerActivity.class, tabs).setup().get();
    }

    private static GeneralNewsContainerActivity openWithEmptyTable() {
        return Robolectric.buildActivity(GeneralNewsContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralNewsContainerActivity.class)).setup().get();
    }

    /**
     * Reads the tab labels in the order the layout shows them.
     */
    private static String[] tabTitles(GeneralNewsContainerActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_service_categories);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = tabs.getTabAt(i).getText().toString();
        return titles;
    }

    /** The tab's fragment, after selecting it. */
    private static Fragment tab(GeneralNewsContainerActivity activity, int position, Class<?> type) {
        ((ViewPager) activity.findViewById(R.id.vp_tab)).setCurrentItem(position, false);
        // Selecting a page without smooth scrolling and then idling lets the pager create and
        // attach that page's fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // All attached fragments are searched by type, because the pager can keep neighbouring
        // pages alive. The first match is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView waitForArticles(Fragment tab, int count) throws Exception {
        // getView() is non-null only after the fragment's view exists, which is why tab() idles
        // before returning.
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv_general_news);
        Stubs.idleUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void fiveTabsTitledFromTheStoredRowsEachListItsOwnSource() throws Exception {
        GeneralNewsContainerActivity activity = openFromHealthNews();
        assertEquals("News", activity.getTitle().toString());
        // The fifth tab is titled Business, although its fragment type is WorldNewsFragment.
        assertEquals("Cricket,Technology,India,Entertainment,Business", String.join(",", tabTitles(activity)));

        Class<?>[] types = {SportsNewsFragment.class, TechnologyNewsFragment.class, IndiaNewsFragment.class,
                EntertainmentNewsFragment.class, WorldNewsFragment.class};
        // The expected article counts by position. The India feed has a single article.
        int[] counts = {2, 2, 1, 2, 2};
        String[] newest = {"Selectors name squad for the winter tour", "A smartwatch that tracks blood oxygen",
                "Metro line opens to the airport", "Award nominations are out", "Hospital chain plans ten new centres"};
        // Each tab must list its own feed, which the test checks through the title of row 0.
        for (int i = 0; i < 5; i++) {
            RecyclerView list = waitForArticles(tab(activity, i, types[i]), counts[i]);
            assertEquals(newest[i], text(row(list, 0), R.id.tv_general_news_title));
        }
    }

    @Test
    public void anArticleShowsItsDetailsAndReadFullOpensACustomTab() throws Exception {
        GeneralNewsContainerActivity activity = openFromHealthNews();
        RecyclerView list = waitForArticles(tab(activity, 0, SportsNewsFragment.class), 2);
        View second = row(list, 1);
        assertEquals("Staff reporter", text(second, R.id.tv_general_news_author));
        // The published time is shown reformatted as day-month-year with hours and minutes.
        assertEquals("03-10-2017 15:52", text(second, R.id.tv_general_news_published_at));
        // An article without an author shows an empty author field.
        assertEquals("", text(row(list, 0), R.id.tv_general_news_author));

        second.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        GeneralNewsDetailActivity detail = Robolectric.buildActivity(GeneralNewsDetailActivity.class, open).setup().get();
        // The detail page takes its title from the tab's label.
        assertEquals("Cricket", detail.getTitle().toString());
        assertEquals("Rajasthan win a rain-hit thriller in Jaipur", text(detail.getWindow().getDecorView(), R.id.tvNewsTitle));
        assertEquals("Author : Staff reporter", text(detail.getWindow().getDecorView(), R.id.tvAuthor));
        assertEquals("Published at : 03-10-2017 15:52", text(detail.getWindow().getDecorView(), R.id.tvPublishedAt));
        // The description gets a "Highlight : " prefix and a blank line before its text.
        assertEquals("Highlight : \n\nA late flurry of boundaries settled a match cut to twelve overs a side.",
                text(detail.getWindow().getDecorView(), R.id.tvDescription));
        // The image URL travels as an extra.
        assertEquals("http://cdn.example/news/cricket-1.jpg", open.getStringExtra("imageUrl"));

        detail.findViewById(R.id.btnReadFull).performClick();
        Intent tab = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://news.example/espn-cric-info/rain-hit-thriller", tab.getDataString());
        // ACTION_VIEW with the session extra marks this as a Custom Tabs launch of the article's
        // link.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void anEmptyTableGivesTheDefaultTabsAndTheFallbackFeed() throws Exception {
        // With no stored rows, the titles match those the stored rows give.
        GeneralNewsContainerActivity activity = openWithEmptyTable();
        assertEquals("Cricket,Technology,India,Entertainment,Business", String.join(",", tabTitles(activity)));
        RecyclerView list = waitForArticles(tab(activity, 0, SportsNewsFragment.class), 2);
        // The first tab's fallback feed starts with the same article as the Business tab, and
        // opening it passes "Business" as the news type.
        assertEquals("Hospital chain plans ten new centres", text(row(list, 0), R.id.tv_general_news_title));
        row(list, 0).performClick();
        assertEquals("Business", shadowOf(activity).getNextStartedActivity().getStringExtra("newsType"));
        waitForArticles(tab(activity, 4, WorldNewsFragment.class), 2);
    }

    @Test
    public void aServerErrorOnATabHidesTheProgressAndLeavesTheListEmpty() throws Exception {
        // the first two tabs load at once
        Stubs.failNext("newsapi.org", 2);
        GeneralNewsContainerActivity activity = openWithEmptyTable();
        // Position 0 is selected both times. The technology fragment is still found because the
        // pager keeps the neighbouring page 1 alive, which matches the two failed requests.
        for (int i = 0; i < 2; i++) {
            final View tab = tab(activity, 0, i == 0 ? SportsNewsFragment.class : TechnologyNewsFragment.class).getView();
            // After the failure the progress header is hidden and the list stays empty.
            Stubs.idleUntil(() -> tab.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
            assertEquals(0, ((RecyclerView) tab.findViewById(R.id.rv_general_news)).getAdapter().getItemCount());
        }
    }

    @Test
    public void anArticleDatedWithoutATimeShowsItsDate() {
        // Only the title and a date-only publishedAt extra are given.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GeneralNewsDetailActivity.class)
                .putExtra("title", "Clinic opens").putExtra("publishedAt", "2017-10-03");
        GeneralNewsDetailActivity detail = Robolectric.buildActivity(GeneralNewsDetailActivity.class, open).setup().get();
        // A date with no time part is shown as given, not reformatted.
        assertEquals("Published at : 2017-10-03", text(detail.getWindow().getDecorView(), R.id.tvPublishedAt));
    }

    /**
     * Builds a news row with the fields the tab screen reads. The id sets the row's identity, and
     * the type chooses general or health.
     */
    private static HealthcareNewsModel news(int id, String title, String type, String url) {
        HealthcareNewsModel row = new HealthcareNewsModel();
        row.setId(id);
        row.setTitle(title);
        row.setType(type);
        row.setDescription("Normal");
        row.setUrl(url);
        return row;
    }

    private static void store(HealthcareNewsModel... rows) {
        // Opens the database, writes the rows through replaceNews and closes it again, so the next
        // activity reads them fresh.
        SQLiteDB database = new SQLiteDB(RuntimeEnvironment.getApplication()).open();
        database.replaceNews(Arrays.asList(rows));
        database.close();
    }

    @Test
    public void fewerThanFiveGeneralRowsGiveATabEachAndNoneGivesTheDefaultTabs() throws Exception {
        HealthcareNewsModel health = news(6, "Dengue and monsoon fevers", "health", "http://www.health-site.example/rss/monsoon-fevers.xml");
        // One general row gives one tab, whose fragment loads from that row's URL. The health row
        // adds no tab.
        store(news(1, "Cricket", "general", "https://newsapi.org/v1/articles?source=espn-cric-info&sortBy=latest&apiKey=YOUR_NEWSAPI_KEY"), health);
        GeneralNewsContainerActivity activity = openWithEmptyTable();
        assertEquals("Cricket", String.join(",", tabTitles(activity)));
        RecyclerView list = waitForArticles(tab(activity, 0, SportsNewsFragment.class), 2);
        assertEquals("Selectors name squad for the winter tour", text(row(list, 0), R.id.tv_general_news_title));

        // Storing only the health row leaves no general row, so replaceNews replaced the earlier
        // rows instead of adding to them.
        store(health);
        assertEquals("Cricket,Technology,India,Entertainment,Business", String.join(",", tabTitles(openWithEmptyTable())));
    }

    @Test
    public void tabsMadeAgainStartNoNewRequestQueues() throws Exception {
        // Counts request threads before the tabs are made.
        long threads = requestThreads();
        GeneralNewsContainerActivity activity = openWithEmptyTable();
        Class<?>[] types = {SportsNewsFragment.class, TechnologyNewsFragment.class, IndiaNewsFragment.class,
                EntertainmentNewsFragment.class, WorldNewsFragment.class};
        // Every tab is visited, then tabs 0 and 2 again, so some fragments are made a second time
        // and load again.
        for (int i : new int[]{0, 1, 2, 3, 4, 0, 2}) waitForArticles(tab(activity, i, types[i]), 2);
        // At most four new request threads appear across all seven loads, so remade tabs do not
        // each start their own queue.
        assertTrue(requestThreads() - threads <= 4);
    }
}
