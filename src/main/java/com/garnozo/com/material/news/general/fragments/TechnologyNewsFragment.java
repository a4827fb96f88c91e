/*
 * Lists the news items returned by a remote JSON endpoint for one category and opens a chosen item
 * in GeneralNewsDetailActivity. onCreateView keeps a listener reference, reads title and URL from
 * the arguments, starts an empty list and, if a network is present, sends a cached GET. On success
 * the body is decoded, parsed into GeneralNewsItem objects and bound to the RecyclerView through a
 * fresh adapter. onViewCreated has already set up that RecyclerView with its divider. A row tap
 * passes an id that getGeneralNewsPosition maps to an index, and that item's fields become intent
 * extras for the detail screen.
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
import com.garnozo.com.material.news.general.adapters.TechnologyListAdapter;
import com.garnozo.com.material.news.general.model.GeneralNewsItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnologyNewsFragment extends Fragment implements TechnologyListAdapter.GeneralNewsRecyclerViewClickListener {
    RecyclerView recyclerView;
    TechnologyListAdapter adapter;
    /**
     * Items behind the list and the tap lookup; replaced by the parsed list on each successful
     * response.
     */
    ArrayList<GeneralNewsItem> newsItems;
    View rootView;
    /**
     * Stores this fragment so the anonymous response listener, whose own "this" is the listener,
     * can pass it to the new adapter.
     */
    TechnologyListAdapter.GeneralNewsRecyclerViewClickListener clickListener;
    /**
     * Stays empty if no arguments are attached, because it is only set inside the bundle check.
     */
    String url = "";
    String title;
    /**
     * The "tableEmpty" argument in boxed form, null when arguments are missing.
     */
    Boolean isTableEmpty;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TechnologyNewsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_news, container, false);
        clickListener = this;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // An absent "tableEmpty" key reads as false, selecting the passed title and url.
            isTableEmpty = bundle.getBoolean("tableEmpty");
            if (!isTableEmpty) {
                title = bundle.getString("title");
                url = bundle.getString("url");
            } else {
                title = "Business";
                url = Constants.WORLD_NEWS;
            }

        }
        // Fresh empty list on each view creation; the first adapter is bound over it.
        newsItems = new ArrayList<>();

        // If offline, no request is made and the list stays empty; this class never retries.
        if (Common.isNetworkAvailable(getContext()))
            serverRequestForTechnology();

        return rootView;
    }

    private void serverRequestForTechnology() {
        RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(getContext()).getRequestQueue();
        // Final so the success and error callbacks can both hide the progress header.
        final LinearLayout linlaHeaderProgress = rootView.findViewById(R.id.linlaHeaderProgress);
        CacheRequest newsRequest = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Builds the JSON text from the byte body using the charset given in the
                    // response headers.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // newsItems is replaced, so a new adapter wraps the parsed list and subsequent
                    // taps search it.
                    newsItems = Common.parseGeneralNews(jsonObject);
                    adapter = new TechnologyListAdapter(newsItems, getContext(), clickListener);
                    // Resets layout manager, animator and adapter while leaving the divider from
                    // onViewCreated in place.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Not reached when decoding or parsing throws, so the progress header stays
                    // visible in that case.
                    linlaHeaderProgress.setVisibility(View.GONE);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed request the header is hidden and the list is left as it was.
                linlaHeaderProgress.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });

        // Made visible before queuing so it spans the whole load.
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        requestQueue.add(newsRequest);
    }


    @Override
    public void technologyNewsRecyclerViewClickListener(View view, String id) {
        // Converts the tapped id into an index; 0 is used when no item matches.
        int newsposition = getGeneralNewsPosition(id);
        Intent detailIntent = new Intent(getActivity(), GeneralNewsDetailActivity.class);
        // The fragment's title is sent as newsType; it is null without arguments.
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
        // Called after onCreateView, so newsItems is the empty list and the success callback later
        // rebinds this RecyclerView.
        recyclerView = view.findViewById(R.id.rv_general_news);
        // Turns off splitting touches across child views, so two rows can't be tapped
        // simultaneously.
        recyclerView.setMotionEventSplittingEnabled(false);
        adapter = new TechnologyListAdapter(newsItems, getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Added once here and not in the response path, so dividers don't accumulate.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Position of the last item with the given id, or 0 if none matches
    public int getGeneralNewsPosition(String id) {
        int position = 0;
        // The comparison ignores case and the last match wins: ids "m", "n", "M" with id "m" match
        // at 0 and 2, giving 2.
        for (int i = 0; i < newsItems.size(); ++i) {
            if (newsItems.get(i).getId().equalsIgnoreCase(id)) {
                position = i;
            }
        }
        return position;
    }

}
