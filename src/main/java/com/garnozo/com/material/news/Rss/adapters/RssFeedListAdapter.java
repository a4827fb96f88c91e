/*
 * Shows RSS feed items as rows of title and publication date, and opens a tapped item's link in
 * InstantWebPage. onCreateViewHolder inflates item_rss_feed, and FeedModelViewHolder keeps the
 * whole row view. On every bind, onBindViewHolder looks up the two text views in that row and
 * fills them from the RssFeedModel at that position.
 */
package com.garnozo.com.material.news.Rss.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.activities.InstantWebPage;
import com.garnozo.com.material.news.Rss.models.RssFeedModel;

import java.util.List;

public class RssFeedListAdapter extends RecyclerView.Adapter<RssFeedListAdapter.FeedModelViewHolder> {
    /**
     * The list given to the constructor, used directly for the row count and for every bind.
     */
    private List<RssFeedModel> mRssFeedModels;

    public static class FeedModelViewHolder extends RecyclerView.ViewHolder {
        private View rssFeedView;

        public FeedModelViewHolder (View v) {
            super(v);
            rssFeedView = v;
        }
    }

    public RssFeedListAdapter(List<RssFeedModel> rssFeedModels) {
        mRssFeedModels = rssFeedModels;
    }

    @Override
    public FeedModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rss_feed, parent, false);

        return new FeedModelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeedModelViewHolder holder, int position) {
        // Final so the click handler below can capture it; the handler then opens the link of the
        // item bound at this moment.
        final RssFeedModel feedModel = mRssFeedModels.get(position);
        TextView titleText = holder.rssFeedView.findViewById(R.id.titleText);
        titleText.setText(feedModel.title);
        TextView pubDate = holder.rssFeedView.findViewById(R.id.pubDateText);
        pubDate.setText(feedModel.pubdate);
        // Each bind replaces the row's previous listener. The Intent carries the item's link under
        // "url" and the fixed text "News" under "title", and it is started from the tapped view's
        // context.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(v.getContext(), InstantWebPage.class);
                intent.putExtra("url", feedModel.link);
                intent.putExtra("title", "News");
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRssFeedModels.size();
    }

}
