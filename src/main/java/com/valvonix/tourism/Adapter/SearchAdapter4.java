/*
 * Fills search rows with a Gesaer's name and brief through BaseQuickAdapter; these rows have no
 * image.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.Gesaer;

import java.util.List;

/**
 * Other results of the search (item_search): name and brief.
 */
public class SearchAdapter4 extends BaseQuickAdapter<Gesaer, BaseViewHolder> {

    public SearchAdapter4(int layoutResId, @Nullable List<Gesaer> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Gesaer item) {
        // Uses the same tv_search_title and tv_search_body ids as the other search adapters, so
        // any of their row layouts fits.
        helper.setText(R.id.tv_search_title, item.getName())
                .setText(R.id.tv_search_body, item.getBrief());
    }
}
