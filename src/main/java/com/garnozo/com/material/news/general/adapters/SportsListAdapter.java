/*
 * Turns a list of GeneralNewsItem objects into RecyclerView rows built from one shared row layout.
 * MyViewHolder keeps the row's image view and three text views. Each bind loads the item's image,
 * sets the title, and sets the author and publish time only when they hold real text. It also
 * installs a click handler that passes the item's id to the listener supplied at construction.
 */
package com.garnozo.com.material.news.general.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.material.news.general.model.GeneralNewsItem;

import java.util.List;

public class SportsListAdapter extends RecyclerView.Adapter<SportsListAdapter.MyViewHolder> {
    private List<GeneralNewsItem> newsList;
    Context context;
    private GeneralNewsRecyclerViewClickListener itemListener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView news_title,published_at,published_by;
        public ImageView iv_news_profile;

        public MyViewHolder(View view) {
            super(view);
            news_title = view.findViewById(R.id.tv_general_news_title);
            iv_news_profile = view.findViewById(R.id.e_service_image);
            published_at=view.findViewById(R.id.tv_general_news_published_at);
            published_by=view.findViewById(R.id.tv_general_news_author);
        }
    }


    /**
     * Stores the arguments as given; the context is used for Glide on each bind and the listener
     * on each row click.
     */
    public SportsListAdapter(List<GeneralNewsItem> newsList, Context context, GeneralNewsRecyclerViewClickListener itemListener) {
        this.context=context;
        this.newsList = newsList;
        //click listener
        this.itemListener=itemListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_general_news_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        GeneralNewsItem generalNewsItem = newsList.get(position);

        //load thumb image
        Glide.with(context).load(generalNewsItem.getUrlToImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.iv_news_profile);

        holder.news_title.setText(generalNewsItem.getTitle());
        String published_by=generalNewsItem.getAuthor();
        // An author of "null" in any case or only whitespace is treated as missing, e.g. "Null" or
        // "  " leave the field empty.
        if (!published_by.equalsIgnoreCase("null") && !published_by.trim().isEmpty()) {
            holder.published_by.setText(published_by);
        }else {
            holder.published_by.setText("");
        }
        String published_at=generalNewsItem.getPublishedAt();
        // Same rule for the time; a real value is shown after Common.utcToistTime, and a missing
        // one clears text a recycled row may still hold.
        if (!published_at.equalsIgnoreCase("null") && !published_at.trim().isEmpty()) {
            holder.published_at.setText(Common.utcToistTime(published_at));
        }else {
            holder.published_at.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position fixed at bind time to read the item's id from the list when
                // the row is tapped.
                itemListener.sportsRecyclerViewClickListener(v,newsList.get(position).getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return newsList.size();
    }

    //click listener interface
    public interface GeneralNewsRecyclerViewClickListener {
         /**
          * Each adapter in this package names its listener method differently, so one class can
          * implement several of these interfaces without a clash.
          */
         void sportsRecyclerViewClickListener(View v,String id);
    }
}
