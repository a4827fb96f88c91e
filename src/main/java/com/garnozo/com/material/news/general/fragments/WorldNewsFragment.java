/*
 * Shows one news feed as a list and opens the detail screen for a tapped article. onCreateView
 * reads the feed URL and heading from the arguments and starts a Volley request. onViewCreated
 * then attaches an empty adapter. When the response arrives, the callback parses it, replaces
 * newsItems and swaps in a new adapter. The click handler looks up the tapped article by id in
 * that same newsItems list and copies its fields into Intent extras, so the list and the adapter
 * must always come from the same parse.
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
import com.garnozo.com.material.news.general.adapters.WorldListAdapter;
import com.garnozo.com.material.news.general.model.GeneralNewsItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fifth news tab, like its four siblings: lists the articles of one feed and opens the detail
 * screen for a tapped row. The URL and heading come from the arguments.
 */
public class WorldNewsFragment extends Fragment implements WorldListAdapter.GeneralNewsRecyclerViewClickListener {
    RecyclerView recyclerView;
    WorldListAdapter adapter;
    ArrayList<GeneralNewsItem> newsItems;
    View rootView;
    /**
     * Stays empty, and title stays null, when the fragment was given no arguments.
     */
    String url = "";
    String title;
    Boolean isTableEmpty;
    /**
     * Holds the fragment itself so the anonymous Volley listener can pass it on, because inside
     * that listener "this" means the listener.
     */
    WorldListAdapter.GeneralNewsRecyclerViewClickListener clickListener;

    public WorldNewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_news, container, false);
        clickListener = this;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getBoolean gives false for a missing key, so without a tableEmpty flag the
            // title and url arguments are used.
            isTableEmpty = bundle.getBoolean("tableEmpty");
            if (!isTableEmpty) {
                title = bundle.getString("title");
                url = bundle.getString("url");
            } else {
                title = "Business";
                url = Constants.WORLD_NEWS;
            }
        }
        newsItems = new ArrayList<>();

        // Without a network no request is made, and the list keeps the empty adapter set in
        // onViewCreated.
        if (Common.isNetworkAvailable(getContext()))
            serverRequestForWorld();

        return rootView;
    }

    private void serverRequestForWorld() {
        RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(getContext()).getRequestQueue();
        final LinearLayout linlaHeaderProgress = rootView.findViewById(R.id.linlaHeaderProgress);
        CacheRequest worldRequest = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Decodes the raw body with the charset named in the response headers before
                    // it is parsed as JSON.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // newsItems is replaced rather than filled, so the new adapter and later click
                    // lookups share the parsed list.
                    newsItems = Common.parseGeneralNews(jsonObject);
                    adapter = new WorldListAdapter(newsItems, getContext(), clickListener);
                    // Runs after onViewCreated has set recyclerView, because Volley delivers the
                    // response only after this method has returned.
                    recyclerView.setAdapter(adapter);
                    linlaHeaderProgress.setVisibility(View.GONE);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                linlaHeaderProgress.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });

        // Shown before the request is queued; the success and error callbacks hide it again.
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        requestQueue.add(worldRequest);
    }

    @Override
    public void worldNewsRecyclerViewClickListener(View view, String id) {
        // The adapter reports an id, not a position, so the row is found again in newsItems.
        int newsposition = getGeneralNewsPosition(id);
        Intent detailIntent = new Intent(getActivity(), GeneralNewsDetailActivity.class);
        // The detail screen receives the tab heading as newsType, alongside the article's own
        // title.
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

        recyclerView = view.findViewById(R.id.rv_general_news);
        // Stops a multi-touch gesture from being split across rows, so two rows cannot be tapped
        // at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        // Starts with the still-empty list; the network callback replaces this adapter once data
        // arrives.
        adapter = new WorldListAdapter(newsItems, getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the index of the last item whose id matches ignoring case, or 0 when none matches;
     * for example ids "a", "b", "A" and the id "a" give 2.
     */
    public int getGeneralNewsPosition(String id) {
        int position = 0;
        for (int i = 0; i < newsItems.size(); ++i) {
            if (newsItems.get(i).getId().equalsIgnoreCase(id)) {
                position = i;
            }
        }
        return position;
    }

}
