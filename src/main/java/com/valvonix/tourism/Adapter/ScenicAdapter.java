/*
 * Binds each Scenic item into a BaseQuickAdapter row, putting its name and brief into text views,
 * its rating into a rating view, and its image through Glide with only some corners rounded.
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

/*
 * 景点列表adapter*/
public class ScenicAdapter extends BaseQuickAdapter<Scenic,BaseViewHolder> {

    private Context mcontect;

    public ScenicAdapter(int layoutResId, @Nullable List<Scenic> data,Context context) {
        super(layoutResId, data);
        this.mcontect = context;
    }

    /**
     * BaseQuickAdapter calls this per row bind with that row's item. setRating passes
     * item.getRating() to the scenic_rating view. The transform uses the base class's mContext,
     * while Glide uses the constructor's context.
     */
    @Override
    protected void convert(BaseViewHolder helper, Scenic item) {

        helper.setText(R.id.tv_scenic_title, item.getName())
                .setText(R.id.tv_scenic_body,item.getBrief())
                .setRating(R.id.scenic_rating,item.getRating());

        RoundedCornersTransform transform = new RoundedCornersTransform(mContext,15);
        // Only the first two corner flags are on, so this image gets two rounded corners with
        // radius 15, not four like the other lists; the white placeholder shows while loading, and
        // R.mipmap.none replaces a failed load.
        transform.setNeedCorner(true, true, false, false);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(transform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_scenic));

    }
}
