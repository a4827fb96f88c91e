/*
 * Binds a list of HealthcareNewsModel entries to rows that show a title plus an icon and coloured
 * label chosen from the entry's description. The RecyclerView takes the row count from
 * getItemCount. onCreateViewHolder inflates item_news_category_row, and MyViewHolder looks up its
 * three views once per inflated row. onBindViewHolder then fills those views for a position. A tap
 * on a row hands the row view and that entry's id to the NewsCategoryRecyclerViewClickListener
 * given to the constructor.
 */
package com.garnozo.com.material.news.Rss.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.material.news.Rss.NewsCategoryActivity;
import com.garnozo.com.material.news.Rss.models.HealthcareNewsModel;

import java.util.ArrayList;

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy; getItemCount and every bind read it directly, so changes
     * to it reach the rows once the RecyclerView rebinds them.
     */
    private ArrayList<HealthcareNewsModel> categoryList;
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    private int layout;
    /**
     * Receives row taps; it is set once in the constructor and used by every row's click handler.
     */
    private NewsCategoryRecyclerViewClickListener itemListener;

    public NewsCategoryAdapter(NewsCategoryActivity newsCategoryActivity, ArrayList<HealthcareNewsModel> categoryList, NewsCategoryRecyclerViewClickListener itemListener) {
        this.activity = newsCategoryActivity;
        this.categoryList = categoryList;
        this.itemListener = itemListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_category_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The entry supplies the title shown, the category that picks the icon and label, and the
        // id reported on a tap.
        final HealthcareNewsModel newsModel = categoryList.get(position);

        // Setting the title of news
        holder.news_category_title.setText(newsModel.getTitle());
        // Each bind sets a new listener, replacing the one a recycled row carried from its earlier
        // position. When tapped, the handler looks the entry up again by the captured position and
        // sends its id; for example, a tap on row 2 reports categoryList.get(2).getId().
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                itemListener.newsCategoryRecyclerViewClickListener(v, categoryList.get(position).getId());
            }
        });


        // Setting corresponding image and text to the infromation.
        // Currently supports only 5 types of specified categories
        switch (newsModel.getDescription()){
            // Matching is exact and case-sensitive, so "hot" or "Hot " match no case. Each of the
            // four named categories here sets an icon, a label and a label colour.
            case "Hot":
                holder.iv_news_type.setImageResource(R.drawable.news_hot);
                holder.tv_category_type.setText("Hot news");
                holder.tv_category_type.setTextColor(Color.parseColor("#FF4500"));
                break;
            case "Alert":
                holder.iv_news_type.setImageResource(R.drawable.news_alert);
                holder.tv_category_type.setText("Alert");
                holder.tv_category_type.setTextColor(Color.parseColor("#f39c12"));
                break;
            case "Trending":
                holder.iv_news_type.setImageResource(R.drawable.news_trending);
                holder.tv_category_type.setText("Trending");
                holder.tv_category_type.setTextColor(Color.parseColor("#1D7D7A"));
                break;
            case "Awareness":
                holder.iv_news_type.setImageResource(R.drawable.news_awareness);
                holder.tv_category_type.setText("Awareness");
                holder.tv_category_type.setTextColor(Color.parseColor("#90A4AE"));
                break;
            case "Normal":
                // Normal clears the icon to a transparent colour and empties the label, but leaves
                // the label colour as it was.
                holder.iv_news_type.setImageResource(android.R.color.transparent);
                holder.tv_category_type.setText("");
                break;
            // Any other description leaves the icon and label views untouched.
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Implemented by the screen that owns the list; it is called with the tapped row view and the
     * id of that row's entry.
     */
    public interface NewsCategoryRecyclerViewClickListener{
        void newsCategoryRecyclerViewClickListener(View v, int id);
    }

    /**
     * Finds the three views once when a row is inflated, so binding only has to set their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_news_type;
        public TextView tv_category_type;
        public TextView news_category_title;

        public MyViewHolder(View view) {
            super(view);
            iv_news_type = view.findViewById(R.id.iv_news_type);
            news_category_title = view.findViewById(R.id.tv_news_category_title);
            tv_category_type = view.findViewById(R.id.tv_news_type);
        }
    }
}
