/*
 * Feeds a ViewPager with one page per image URL, inflating each page from pager_item and filling
 * it through Glide with every form of disk caching enabled. Each page view is also the key object
 * returned to the pager, so isViewFromObject compares by identity and destroyItem just removes
 * that view.
 */
package com.garnozo.com.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnozo.com.R;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<String> mImageUrls;

    public CustomPagerAdapter(Context context, ArrayList<String> mImageUrls) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mImageUrls = mImageUrls;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
       View layout = inflater.inflate(R.layout.pager_item, container, false);
       ImageView imageView=layout.findViewById(R.id.imageView);
        // toString on a String returns the same string, so the URL reaches Glide unchanged.
        Glide.with(mContext).load(mImageUrls.get(position).toString()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        // The page has to be attached to the container here, since the pager only keeps the
        // returned key.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
