/*
 * Fills each search row with a Message's title and the date part of its publish time, relying on
 * BaseQuickAdapter for holder reuse.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.Message;

import java.util.List;

/**
 * News results of the search (item_search): title and publish date.
 */
public class SearchAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public SearchAdapter(int layoutResId, @Nullable List<Message> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // Splitting on "T" keeps the text before the first T, so "XTY" shows "X"; a value with no
        // T shows whole, and publishTime must not be null.
        helper.setText(R.id.tv_search_title, item.title)
                .setText(R.id.tv_search_body, item.publishTime.split("T")[0]);
    }
}
