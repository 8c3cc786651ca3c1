/*
 * Binds one stop of a day's route, a DayList.routeSiteList, to a row. Four texts come from the
 * item, the travel-mode string picks an icon for iv_type, and the header image URL is loaded with
 * Glide into iv_tx. Each call resets the icon before choosing one, so recycled rows stay
 * consistent.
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
import com.valvonix.tourism.domain.DayList;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

public class LxInfoAdapter extends BaseQuickAdapter<DayList.routeSiteList, BaseViewHolder>{

    private Context mcontect;

    public LxInfoAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, DayList.routeSiteList item) {
        // The time taken and the next trip time are shown as the item returns them, with no
        // formatting here.
        helper.setText(R.id.tv_xlxq_title,item.getName())
                .setText(R.id.tv_xlxq_time,item.getTakeTime())
                .setText(R.id.tv_xlxq_body,item.getBrief())
                .setText(R.id.tv_xlxq_sc,item.getNextTripTime());
        // Matching is exact and case-sensitive. For null or any other mode the iv_type image is
        // cleared, so a recycled row keeps no icon from its last item.
        helper.setImageResource(R.id.iv_type, 0);
        // Maps the mode to an icon: "Bus" to R.mipmap.bus, "Car" to zj, "Walk" to walk, "Horse" to
        // qm. For example "Car" shows zj, while "car" leaves iv_type cleared.
        if (item.getRouteTripMode() != null){
            if (item.getRouteTripMode().equals("Bus")){
                helper.setImageResource(R.id.iv_type,R.mipmap.bus);
            }else if (item.getRouteTripMode().equals("Car")){
                helper.setImageResource(R.id.iv_type,R.mipmap.zj);
            }else if (item.getRouteTripMode().equals("Walk")){
                helper.setImageResource(R.id.iv_type,R.mipmap.walk);
            }else if (item.getRouteTripMode().equals("Horse")){
                helper.setImageResource(R.id.iv_type,R.mipmap.qm);
            }
        }

        // Radius 100 on all four corners, far larger than the 15 the list adapters use, applied to
        // the header image.
        RoundedCornersTransform mRoundedCornersTransform = new RoundedCornersTransform(mContext, 100);
        mRoundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(mRoundedCornersTransform);
        options.error(R.mipmap.none);
        // Glide uses mcontect, whereas the transform above was built with the inherited mContext.
        Glide.with(mcontect)
                .load(item.getHeaderImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_tx));
    }
}
