/*
 * Fetches a news feed from the URL passed in the fragment arguments and lists its items, opening a
 * detail screen when one is tapped. onCreateView stores the listener reference, reads the title
 * and URL, clears the item list and, when online, queues a cached GET. Its success callback parses
 * the JSON into news items and rebinds the RecyclerView with a new adapter. onViewCreated had
 * already set that RecyclerView up over the empty list. Tapping a row yields an id,
 * getGeneralNewsPosition converts it to an index, and the item's fields are sent to
 * GeneralNewsDetailActivity as intent extras.
 */
package com.garnozo.com.material.news.general.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garnozo.com.R;
import com.garnozo.com.helpers.CacheRequest;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.helpers.Constants;
import com.garnozo.com.helpers.SimpleDividerItemDecoration;
import com.garnozo.com.material.news.general.GeneralNewsDetailActivity;
import com.garnozo.com.material.news.general.adapters.SportsListAdapter;
import com.garnozo.com.material.news.general.model.GeneralNewsItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsNewsFragment extends Fragment implements SportsListAdapter.GeneralNewsRecyclerViewClickListener {
    RecyclerView recyclerView;
    SportsListAdapter adapter;
    /**
     * The list both the adapter shows and the tap handler indexes into; each parsed response
     * replaces it.
     */
    ArrayList<GeneralNewsItem> newsItems;
    View rootView;
    /**
     * Remains empty when the fragment is created without arguments.
     */
    String url = "";
    String title;
    /**
     * Holds the "tableEmpty" argument; stays null if no arguments exist.
     */
    Boolean isTableEmpty;
    /**
     * This fragment, kept in a field so the anonymous response listener can give it to the adapter
     * it creates.
     */
    SportsListAdapter.GeneralNewsRecyclerViewClickListener clickListener;

    public SportsNewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_news, container, false);
        clickListener = this;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent, so such a bundle uses the
            // passed title and url.
            isTableEmpty = bundle.getBoolean("tableEmpty");
            if (!isTableEmpty) {
                title = bundle.getString("title");
                url = bundle.getString("url");
            } else {
                title = "Business";
                url = Constants.WORLD_NEWS;
            }

        }
        // Reset to empty each time the view is built, so the first adapter has no rows.
        newsItems = new ArrayList<>();

        // No network means no request and an empty list, with no later retry here.
        if (Common.isNetworkAvailable(getContext()))
            serverRequestForCricket();

        return rootView;
    }

    private void serverRequestForCricket() {
        RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(getContext()).getRequestQueue();
        // Final so both response callbacks can hide the progress header.
        final LinearLayout linlaHeaderProgress = rootView.findViewById(R.id.linlaHeaderProgress);
        CacheRequest newsRequest = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Converts the byte body to text with the charset given in the response
                    // headers.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Since newsItems now points to the parsed list, a new adapter is built over
                    // it and taps search the same list.
                    newsItems = Common.parseGeneralNews(jsonObject);
                    adapter = new SportsListAdapter(newsItems, getContext(), clickListener);
                    // Layout manager, animator and adapter are replaced; the divider from
                    // onViewCreated is kept.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Skipped when decoding or parsing throws, so on bad JSON the progress header
                    // remains visible.
                    linlaHeaderProgress.setVisibility(View.GONE);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the header is hidden and the list shows whatever it had.
                linlaHeaderProgress.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });

        // Displayed before queuing so it is visible for the whole request.
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        requestQueue.add(newsRequest);
    }

    @Override
    public void sportsRecyclerViewClickListener(View view, String id) {
        // Finds the index of the tapped id; an unmatched id gives 0.
        int newsposition = getGeneralNewsPosition(id);
        Intent detailIntent = new Intent(getActivity(), GeneralNewsDetailActivity.class);
        // Passes this fragment's title as the news type; null if no arguments were given.
        detailIntent.putExtra("newsType", title);
        detailIntent.putExtra("author", newsItems.get(newsposition).getAuthor());
        detailIntent.putExtra("title", newsItems.get(newsposition).getTitle());
        detailIntent.putExtra("imageUrl", newsItems.get(newsposition).getUrlToImage());
        detailIntent.putExtra("description", newsItems.get(newsposition).getDescription());
        detailIntent.putExtra("publishedAt", newsItems.get(newsposition).getPublishedAt());
        detailIntent.putExtra("webPageUrl", newsItems.get(newsposition).getUrl());
        startActivity(detailIntent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView returns, so newsItems is the empty list and the success callback
        // will later rebind this RecyclerView.
        recyclerView = view.findViewById(R.id.rv_general_news);
        // Keeps touch events from being split among rows, so only one row can be pressed at a
        // time.
        recyclerView.setMotionEventSplittingEnabled(false);
        adapter = new SportsListAdapter(newsItems, getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Added only in this method; the response path adds none, so dividers are not doubled.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Position of the last item with the given id, or 0 if none matches
    public int getGeneralNewsPosition(String id) {
        int position = 0;
        // Ignores case and keeps scanning after a hit: ids "p", "q", "Q" with id "q" match at 1
        // and 2, returning 2.
        for (int i = 0; i < newsItems.size(); ++i) {
            if (newsItems.get(i).getId().equalsIgnoreCase(id)) {
                position = i;
            }
        }
        return position;
    }

}
