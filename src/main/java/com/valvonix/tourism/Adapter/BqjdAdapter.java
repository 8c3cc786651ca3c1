/*
 * Binds Scenic items to list rows: name and brief go into two text views, the rating into a rating
 * view, and the image URL is loaded with Glide through a rounded-corner transform. The adapter
 * library calls convert for each row it shows, including recycled rows, so every call sets every
 * view again.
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
import com.valvonix.tourism.domain.Scenic;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

public class BqjdAdapter extends BaseQuickAdapter<Scenic, BaseViewHolder>{

    /**
     * Context handed to Glide.with; the transform in convert uses the base adapter's inherited
     * mContext instead.
     */
    private Context mcontect;

    public BqjdAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, Scenic item) {
        helper.setText(R.id.tv_bar_title,item.getName())
              .setText(R.id.tv_body,item.getBrief())
              .setRating(R.id.rating,item.getRating());

        // Radius 15 with all four corner flags set, the same shape DdtcAdapter, HotelAdapter and
        // JdtjAdapter use.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        // Glide's into() on a recycled ImageView replaces that view's earlier request, so a late
        // load does not land on the wrong row.
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_bqjd));

    }
}
