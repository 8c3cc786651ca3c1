/*
 * Binds ScenicDetail.ScenicDesList sections: each row gets the section title and, inside ll_tv,
 * one inflated item_tv view per string in the item's items array. A section with three strings
 * therefore ends with three child views, and an empty array leaves ll_tv empty.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.ScenicDetail;

import java.util.List;

public class DestAdapter extends BaseQuickAdapter<ScenicDetail.ScenicDesList, BaseViewHolder> {

    private Context mcontect;

    public DestAdapter(int layoutResId, @Nullable List data, Context mcontect) {
        super(layoutResId, data);
        this.mcontect = mcontect;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScenicDetail.ScenicDesList item) {
        helper.setText(R.id.tv_title, item.getTitle());

        // The lines of a recycled row are removed before this item's lines are added. A null items
        // array throws an exception here.
        LinearLayout ll = helper.getView(R.id.ll_tv);
        ll.removeAllViews();
        for (int i = 0; i < item.getItems().length; i++) {
            ll.addView(createView(item.getItems()[i]));
        }

    }

    /**
     * Builds one line view for a single string. Inflating with a null parent drops any layout
     * params declared on the XML root, so MATCH_PARENT width and WRAP_CONTENT height are set here
     * by hand. Uses the inherited mContext, not the constructor's mcontect.
     */
    private View createView(String items) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tv, null);
        view.setLayoutParams(lp);
        TextView tv = view.findViewById(R.id.tv_bf);
        tv.setText(items);
        return view;
    }
}
