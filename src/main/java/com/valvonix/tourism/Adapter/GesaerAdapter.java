/*
 * Binds Gesaer items to list rows that reuse the tv_lx_title, tv_lx_body and iv_lx view ids also
 * used by HotelAdapter and LxAdapter. Name and brief fill the texts, and the image URL is loaded
 * with Glide behind a white placeholder.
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
import com.valvonix.tourism.domain.Gesaer;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

public class GesaerAdapter extends BaseQuickAdapter<Gesaer, BaseViewHolder> {


    /**
     * Context for Glide.with; the corner transform uses the inherited mContext.
     */
    private Context mcontect;

    public GesaerAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }


    @Override
    protected void convert(BaseViewHolder helper, Gesaer item) {
        helper.setText(R.id.tv_lx_title, item.getName())
                .setText(R.id.tv_lx_body, item.getBrief());

        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        // Only the first two corner flags are true, as in LxAdapter, whereas HotelAdapter, which
        // shares this layout's ids, sets all four.
        mRoundedCornersTransform.setNeedCorner(true, true, false, false);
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
