/*
 * Pager adapter in which each page inflates a slider layout and has Picasso load the URL at that
 * position, with the placeholder shown until the load ends. The page's view is also the key object
 * that the pager hands back.
 */
package com.bribevik.desimatch.Item;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.R;

import java.util.ArrayList;

/**
 * Pager adapter for the profile photos, one page an image URL.
 */
public class SliderItem extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> images;

    public SliderItem(Context context, ArrayList<String> images) {
        this.mContext = context;
        // Keeps the caller's list itself; it must be non-null, since getCount reads its size
        // directly.
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the inflated view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_slider, container, false);
        ImageView image = v.findViewById(R.id.image);
        Picasso.with(mContext).load(images.get(position))
                .placeholder(R.drawable.image_placeholder)
                .into(image);
        // The page must be added to the container here; destroyItem removes that same view when
        // the pager drops the page.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
