/*
 * Binds Hotel items to rows with the tv_jdtj_title, tv_jdtj_body and iv_jdtj view ids, the same
 * type HotelAdapter shows with other ids. Name and brief fill the texts; the image URL is loaded
 * with Glide.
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

public class JdtjAdapter extends BaseQuickAdapter<Hotel, BaseViewHolder> {

    /**
     * Context for Glide.with; the corner transform uses the inherited mContext.
     */
    private Context mcontect;

    public JdtjAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId,data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, Hotel item) {

        helper.setText(R.id.tv_jdtj_title, item.getName())
                .setText(R.id.tv_jdtj_body, item.getBrief());

        // Radius 15 with all four corners flagged, white placeholder while loading, R.mipmap.none
        // as error image.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_jdtj));
    }
}
