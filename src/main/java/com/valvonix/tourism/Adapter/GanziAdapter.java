/*
 * Fills list rows with GanZi.FestivalList entries, copying name, time and description into three
 * text views; no image is loaded.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.GanZi;

import java.util.List;

public class GanziAdapter extends BaseQuickAdapter<GanZi.FestivalList, BaseViewHolder> {

    private Context mcontect;

    public GanziAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, GanZi.FestivalList item) {
        // All three texts are set on every call, so a recycled row keeps none of its earlier
        // item's text.
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_time, item.getTime())
                .setText(R.id.tv_content, item.getDescribe());

    }
}
