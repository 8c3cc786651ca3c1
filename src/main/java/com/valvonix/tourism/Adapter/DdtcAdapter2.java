/*
 * Binds a list of Product items to grid cells for a BaseAdapter-backed view. getView inflates
 * item_ddtc2 only when no recycled view is passed in, writes the product name, and asks Glide to
 * load the product image with a rounded-corner transform, a white placeholder and a fallback image
 * on error.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.Product;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/**
 * Cells of the specialty grid: image and name.
 */
public class DdtcAdapter2 extends BaseAdapter {

    private Context mcontect;
    private List<Product> products;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear once
     * the adapter is notified.
     */
    public DdtcAdapter2(Context context, List<Product> products) {
        this.mcontect = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than products.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontect).inflate(R.layout.item_ddtc2, parent, false);
        }
        Product product = products.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ddtc2)).setText(product.getName());
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mcontect, 15);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        // Calling into on a recycled cell's ImageView replaces the request it started for its
        // earlier product, so a late image cannot land in the wrong cell.
        Glide.with(mcontect)
                .load(product.getImageUrl())
                .apply(options)
                .into((ImageView) convertView.findViewById(R.id.iv_ddtc2));
        return convertView;
    }
}
