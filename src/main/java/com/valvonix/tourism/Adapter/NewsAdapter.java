/*
 * Binds each News item into a row with its title, its source after the R.string.ly label, and its
 * publish time after the R.string.sj label.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.News;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<News,BaseViewHolder> {

    private Context mcontect;

    public NewsAdapter(int layoutResId, @Nullable List<News> data,Context context) {
        super(layoutResId, data);
        this.mcontect = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        // replace changes every "T" in the publish time to a space, so a date and a time joined by
        // T show apart.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_ly, mcontect.getString(R.string.ly) + item.getSource())
                .setText(R.id.tv_time, mcontect.getString(R.string.sj) + item.getPublishTime().replace("T"," "));

    }
}
