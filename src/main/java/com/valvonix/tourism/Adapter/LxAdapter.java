/*
 * Binds Route items to rows using the tv_lx_title, tv_lx_body and iv_lx ids shared with
 * HotelAdapter and GesaerAdapter. Name and brief go into the texts; the image URL is loaded with
 * Glide.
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
import com.valvonix.tourism.domain.Route;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

public class LxAdapter extends BaseQuickAdapter<Route, BaseViewHolder>{

    /**
     * Context for Glide.with; the transform uses the inherited mContext.
     */
    private Context mcontect;

    public LxAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, Route item) {
        helper.setText(R.id.tv_lx_title,item.getName())
                .setText(R.id.tv_lx_body,item.getBrief());

        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        // Only the first two corner flags are true at radius 15, as in GesaerAdapter; HotelAdapter
        // sets all four on the same ids.
        mRoundedCornersTransform.setNeedCorner(true, true, false,false);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView)helper.getView(R.id.iv_lx));
    }
}
