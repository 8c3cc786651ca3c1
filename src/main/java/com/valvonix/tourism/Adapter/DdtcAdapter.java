/*
 * Binds Product items to list rows: name and brief fill two text views, and the image URL is
 * loaded by Glide into iv_ddtc with rounded corners. A white placeholder shows while the image
 * loads, and R.mipmap.none is set as the error image.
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
import com.valvonix.tourism.domain.Product;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

public class DdtcAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    /**
     * Context used only by Glide.with below; RoundedCornersTransform gets the inherited mContext.
     */
    private Context mcontect;

    public DdtcAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        helper.setText(R.id.tv_ddtc_title, item.getName())
                .setText(R.id.tv_ddtc_body, item.getBrief());

        // A new transform and options object is built on every bind, with radius 15 and all four
        // corners flagged.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_ddtc));
    }
}
