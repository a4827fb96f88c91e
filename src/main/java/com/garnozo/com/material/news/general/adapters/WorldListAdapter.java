/*
 * Displays GeneralNewsItem objects as RecyclerView rows with a thumbnail, title, author and
 * publish time. onCreateViewHolder inflates each row, and MyViewHolder caches its views.
 * onBindViewHolder fills those views for one position and attaches a click that reports the item's
 * id to the listener from the constructor. Unlike the author, the publish time is set inside a try
 * block, so a failure there only blanks that one field.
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

public class WorldListAdapter extends RecyclerView.Adapter<WorldListAdapter.MyViewHolder> {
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


    public WorldListAdapter(List<GeneralNewsItem> newsList, Context context, GeneralNewsRecyclerViewClickListener itemListener) {
        this.context=context;
        this.newsList = newsList;
        //click listener
        this.itemListener=itemListener;
    }

    @Override
    public WorldListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_general_news_list, parent, false);

        return new WorldListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorldListAdapter.MyViewHolder holder, final int position) {
        // Gets this row's item; Glide then loads its image URL, showing the placeholder drawable
        // while loading and when loading fails, so the reused row shows no earlier picture.
        GeneralNewsItem generalNewsItem = newsList.get(position);

        //load thumb image
        Glide.with(context).load(generalNewsItem.getUrlToImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.iv_news_profile);

        holder.news_title.setText(generalNewsItem.getTitle());
        String published_by=generalNewsItem.getAuthor();
        // Author text is shown unless it is "null" in any case or blank after trimming, e.g.
        // "NULL" or "  " clear the field.
        if (!published_by.equalsIgnoreCase("null") && !published_by.trim().isEmpty()) {
            holder.published_by.setText(published_by);
        }else {
            holder.published_by.setText("");
        }
  // Any exception raised in this block, whether from getPublishedAt, the checks or
  // Common.utcToistTime, is caught below instead of ending the bind.
  try {
      String published_at=generalNewsItem.getPublishedAt();

      if (!published_at.equalsIgnoreCase("null") && !published_at.trim().isEmpty()) {
          holder.published_at.setText(Common.utcToistTime(published_at));
      }else {
          holder.published_at.setText("");
      }

  }catch (Exception e){
      // Left empty, as for a missing time, so the row still shows its other fields.
      holder.published_at.setText("");
  }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the item's id at click time with the position captured when this row
                // was bound, and hands it to the listener with the row view.
                itemListener.worldNewsRecyclerViewClickListener(v,newsList.get(position).getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return newsList.size();
    }

    //click listener interface
    public interface GeneralNewsRecyclerViewClickListener {
        void worldNewsRecyclerViewClickListener(View v,String id);
    }
}
