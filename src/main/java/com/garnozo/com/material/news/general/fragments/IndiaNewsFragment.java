/*
 * Displays a news category as a list loaded from a remote JSON endpoint and opens a tapped article
 * in GeneralNewsDetailActivity. onCreateView takes the title and URL from the arguments, starts
 * with an empty item list and, if the device is online, queues a cached GET request. The response
 * is parsed into GeneralNewsItem objects, a new adapter is built over them and set on the
 * RecyclerView that onViewCreated prepared. On a tap, the adapter callback receives an item id,
 * getGeneralNewsPosition finds its index, and that item's fields travel to the detail screen as
 * intent extras.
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
import com.garnozo.com.material.news.general.adapters.IndiaListAdapter;
import com.garnozo.com.material.news.general.model.GeneralNewsItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IndiaNewsFragment extends Fragment implements IndiaListAdapter.GeneralNewsRecyclerViewClickListener {
    RecyclerView recyclerView;
    IndiaListAdapter adapter;
    /**
     * Rows shown by the list; swapped for the parsed list when a response arrives and searched on
     * each tap.
     */
    ArrayList<GeneralNewsItem> newsItems;
    View rootView;
    /**
     * Lets the anonymous response listener hand this fragment to the adapter, since "this" inside
     * that listener is the listener.
     */
    IndiaListAdapter.GeneralNewsRecyclerViewClickListener clickListener;
    /**
     * Left as the empty string if getArguments returns null.
     */
    String url = "";
    String title;
    /**
     * Boxed flag from the "tableEmpty" argument; null when there are no arguments.
     */
    Boolean isTableEmpty;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public IndiaNewsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_news, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing "tableEmpty" key reads as false, so the passed title and url are used.
            isTableEmpty = bundle.getBoolean("tableEmpty");
            if (!isTableEmpty) {
                title = bundle.getString("title");
                url = bundle.getString("url");
            } else {
                title = "Business";
                url = Constants.WORLD_NEWS;
            }

        }
        clickListener = this;
        // A new empty list per view creation; the adapter bound in onViewCreated starts over it.
        newsItems = new ArrayList<>();

        // Offline, the request is skipped entirely and the list stays empty.
        if (Common.isNetworkAvailable(getContext()))
            serverRequestForIndia();

        return rootView;
    }

    private void serverRequestForIndia() {
        RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(getContext()).getRequestQueue();
        // Declared final so the success and error callbacks can both hide it.
        final LinearLayout linlaHeaderProgress = rootView.findViewById(R.id.linlaHeaderProgress);
        CacheRequest newsRequest = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Uses the charset from the response headers to turn the byte body into a
                    // string.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Reassigning newsItems means a new adapter must wrap the parsed list, and tap
                    // lookups then use this list too.
                    newsItems = Common.parseGeneralNews(jsonObject);
                    adapter = new IndiaListAdapter(newsItems, getContext(), clickListener);
                    // The divider added in onViewCreated remains; only the layout manager,
                    // animator and adapter are replaced.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // If decoding or JSON parsing fails, control jumps to the catch before this
                    // line and the progress header stays visible.
                    linlaHeaderProgress.setVisibility(View.GONE);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the header and leaves the list unchanged.
                linlaHeaderProgress.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });
        // Shown before the request is queued so it spans the whole load.
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        requestQueue.add(newsRequest);
    }


    @Override
    public void indiaNewsRecyclerViewClickListener(View view, String id) {
        // Resolves the tapped id to a list index, falling back to 0 when nothing matches.
        int newsposition = getGeneralNewsPosition(id);
        Intent detailIntent = new Intent(getActivity(), GeneralNewsDetailActivity.class);
        // The category title goes along as newsType; it is null when the fragment had no
        // arguments.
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

        // Called after onCreateView, so newsItems is the fresh empty list here and the later
        // response rebinds this same RecyclerView.
        recyclerView = view.findViewById(R.id.rv_general_news);
        // Disables splitting touch events across children, preventing two rows from being tapped
        // together.
        recyclerView.setMotionEventSplittingEnabled(false);
        adapter = new IndiaListAdapter(newsItems, getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only added here; the response handler doesn't add one, so dividers aren't duplicated.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Position of the last item with the given id, or 0 if none matches
    public int getGeneralNewsPosition(String id) {
        int position = 0;
        // The case-insensitive scan keeps the last match: ids "x", "X" with id "x" match at 0 and
        // 1, giving 1.
        for (int i = 0; i < newsItems.size(); ++i) {
            if (newsItems.get(i).getId().equalsIgnoreCase(id)) {
                position = i;
            }
        }
        return position;
    }

}
