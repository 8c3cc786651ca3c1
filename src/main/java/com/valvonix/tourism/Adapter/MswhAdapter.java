/*
 * Binds each Gesaer item into a BaseQuickAdapter row, putting its name and brief into two text
 * views and loading its image through Glide with all four corners rounded.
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

public class MswhAdapter extends BaseQuickAdapter<Gesaer, BaseViewHolder> {
    private Context mcontect;

    public MswhAdapter(int layoutResId, @Nullable List<Gesaer> data,Context context) {
        super(layoutResId, data);
        this.mcontect = context;
    }

    /**
     * BaseQuickAdapter calls this once per row bind with that row's item. The transform is built
     * with the base class's mContext, while Glide starts from the context passed to the
     * constructor. A white placeholder shows while loading, and R.mipmap.none replaces a failed
     * load.
     */
    @Override
    protected void convert(BaseViewHolder helper, Gesaer item) {
        helper.setText(R.id.tv_mswh_title, item.getName())
                .setText(R.id.tv_mswh_body,item.getBrief());

        RoundedCornersTransform transform = new RoundedCornersTransform(mContext,15);
        transform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(transform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_mswh));

    }
}
