/*
 * Binds Hotel items to rows with the tv_lx_title, tv_lx_body and iv_lx ids shared with
 * GesaerAdapter and LxAdapter. Name and brief go into the texts; the image URL is loaded with
 * Glide, white placeholder, R.mipmap.none as error image.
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
import com.valvonix.tourism.domain.Hotel;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/**
 * 住宿列表适配器
 */

public class HotelAdapter extends BaseQuickAdapter<Hotel, BaseViewHolder> {

    /**
     * Context for Glide.with; the transform below reads the inherited mContext.
     */
    private Context mcontect;

    public HotelAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, Hotel item) {
        helper.setText(R.id.tv_lx_title, item.getName())
                .setText(R.id.tv_lx_body, item.getBrief());

        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        // All four corner flags are set at radius 15; JdtjAdapter binds the same Hotel type to
        // different view ids.
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_lx));
    }
}
