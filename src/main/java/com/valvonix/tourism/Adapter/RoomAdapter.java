/*
 * Binds each HotelInfo.RoomList entry into a BaseQuickAdapter row, putting the room's name and
 * brief into text views and loading its picture through Glide with all four corners rounded.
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
import com.valvonix.tourism.domain.HotelInfo;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/*
 * 房间
 * */
public class RoomAdapter  extends BaseQuickAdapter<HotelInfo.RoomList,BaseViewHolder> {

    private Context mcontect;

    public RoomAdapter(int layoutResId, @Nullable List<HotelInfo.RoomList> data,Context context) {
        super(layoutResId, data);
        this.mcontect = context;
    }

    /**
     * Called by BaseQuickAdapter on every row bind with that row's room. The transform takes the
     * base class's mContext, while Glide takes the constructor's context. The view stays white
     * while loading, and R.mipmap.none is shown if loading fails.
     */
    @Override
    protected void convert(BaseViewHolder helper, HotelInfo.RoomList item) {
        helper.setText(R.id.tv_hotel_room, item.getName())
                .setText(R.id.tv_hotel_tips,item.getBrief());

        // 图片
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext,15);
        transform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(transform);
        options.error(R.mipmap.none);
        Glide.with(mcontect)
                .load(item.getImageUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_hotel_info));

    }
}
