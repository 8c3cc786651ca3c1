/*
 * Supplies ViewPager pages from a list of image addresses. instantiateItem builds a fresh
 * ImageView for the page, starts a Glide load into it and adds it to the container; destroyItem
 * removes that same view when the pager drops the page.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvonix.tourism.R;

import java.util.List;

/**
 * Pages of ImageActivity: one ImageView per image address.
 */
public class MyImageAdapter extends PagerAdapter {

    private List<String> urls;
    private Context mcontect;

    public MyImageAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.mcontect = context;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mcontect);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.tm)
                .error(R.mipmap.none);
        Glide.with(mcontect)
                .load(urls.get(position))
                .apply(options)
                .into(imageView);
        // The adapter must attach the view here; the pager itself only keeps the returned key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
