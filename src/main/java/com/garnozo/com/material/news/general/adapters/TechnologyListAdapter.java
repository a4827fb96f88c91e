/*
 * Supplies a RecyclerView with rows for a list of GeneralNewsItem objects, each showing an image,
 * title, author and publish time. Rows are created by onCreateViewHolder from a single layout and
 * wrapped in MyViewHolder, which holds the child views. onBindViewHolder copies one item's data
 * into those views and wires a click that forwards the item's id to the listener given to the
 * constructor.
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

public class TechnologyListAdapter extends RecyclerView.Adapter<TechnologyListAdapter.MyViewHolder> {
    private List<GeneralNewsItem> newsList;
    Context context;
    private GeneralNewsRecyclerViewClickListener itemListener;


    /**
     * Caches the row's child views at creation so each later bind avoids repeated findViewById
     * lookups.
     */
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


    public TechnologyListAdapter(List<GeneralNewsItem> newsList, Context context, GeneralNewsRecyclerViewClickListener itemListener) {
        this.context=context;
        this.newsList = newsList;
        //click listener
        this.itemListener=itemListener;
    }

    @Override
    public TechnologyListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; passing the parent still
        // lets the layout's width and height params take effect.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_general_news_list, parent, false);

        return new TechnologyListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TechnologyListAdapter.MyViewHolder holder, final int position) {
        GeneralNewsItem generalNewsItem = newsList.get(position);

        //load thumb image
        Glide.with(context).load(generalNewsItem.getUrlToImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.iv_news_profile);

        holder.news_title.setText(generalNewsItem.getTitle());
        String published_by=generalNewsItem.getAuthor();
        // Both checks must pass to show the author: "null" in any case fails the first and "   "
        // fails the second, and either one clears the field.
        if (!published_by.equalsIgnoreCase("null") && !published_by.trim().isEmpty()) {
            holder.published_by.setText(published_by);
        }else {
            holder.published_by.setText("");
        }
        String published_at=generalNewsItem.getPublishedAt();
        if (!published_at.equalsIgnoreCase("null") && !published_at.trim().isEmpty()) {
            holder.published_at.setText(Common.utcToistTime(published_at));
        }else {
            holder.published_at.setText("");
        }

        // Replaces any click handler left from an earlier bind of this holder; the captured
        // position selects which item's id is reported.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.technologyNewsRecyclerViewClickListener(v,newsList.get(position).getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the list size on every call, so it reflects the list as the caller holds it now.
        return newsList.size();
    }

    //click listener interface
    public interface GeneralNewsRecyclerViewClickListener {
        void technologyNewsRecyclerViewClickListener(View v,String id);
    }
}
