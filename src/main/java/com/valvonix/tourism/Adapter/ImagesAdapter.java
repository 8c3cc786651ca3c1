/*
 * Shows a list of images where each item is itself the string handed to Glide's load, with no text
 * views. A grey placeholder color shows until the image arrives, and R.mipmap.none is set as the
 * error image.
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
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/**
 * 图片列表
 */

public class ImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mcontect;

    public ImagesAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Radius 0 keeps the transform in the chain but should leave corners square, unlike the
        // radius 15 used by the other adapters.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 0);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.text_grey)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        // Glide.with(mcontect) ties the request to the context passed in the constructor.
        Glide.with(mcontect)
                .load(item)
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_image));
    }
}
