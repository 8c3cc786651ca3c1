/*
 * Binds Restaurant items to rows through BaseQuickAdapter. convert sets the name and brief, then
 * Glide loads the restaurant image into iv_tscy with a rounded-corner transform, a white
 * placeholder and a fallback on error.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.Restaurant;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/**
 * Restaurants of the home page's horizontal list (item_tscy).
 */
public class TscyAdapter extends BaseQuickAdapter<Restaurant, BaseViewHolder> {

    private Context mcontect;

    /**
     * The layout id comes from the caller; convert expects that layout to contain tv_tscy_title,
     * tv_tscy_body and iv_tscy.
     */
    public TscyAdapter(int layoutResId, @Nullable List<Restaurant> data, Context context) {
        super(layoutResId, data);
        this.mcontect = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Restaurant item) {
        helper.setText(R.id.tv_tscy_title, item.getName())
                .setText(R.id.tv_tscy_body, item.getBrief());

        // A new transform and options object is built on each bind; the transform gets the
        // inherited mContext, while the request uses the constructor's mcontect.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_tscy));
    }
}
