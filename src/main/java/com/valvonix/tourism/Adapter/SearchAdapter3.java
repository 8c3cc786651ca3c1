/*
 * Binds Route search results to rows through BaseQuickAdapter. convert writes the route name and
 * brief into the shared title and body ids, then has Glide load the route image into iv_search
 * with a rounded-corner transform, a white placeholder and an error fallback.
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

/**
 * Route results of the search (item_search2): image, name and brief.
 */
public class SearchAdapter3 extends BaseQuickAdapter<Route, BaseViewHolder> {

    private Context mcontect;

    /**
     * The context is kept for Glide; BaseQuickAdapter receives the layout id and the list.
     */
    public SearchAdapter3(int layoutResId, @Nullable List<Route> data, Context context) {
        super(layoutResId, data);
        this.mcontect = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Route item) {
        helper.setText(R.id.tv_search_title, item.getName())
                .setText(R.id.tv_search_body, item.getBrief());

        // The transform and options are rebuilt on every bind; the transform uses the inherited
        // mContext, not the mcontect given here.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 15);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_search));
    }
}
