/*
 * Shows a route's stops (DayList.routeSiteList) in a RecyclerView. The final stop uses the
 * item_xlxq2 layout and every earlier stop uses item_xlxq. getItemViewType picks the type, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder fills in the name, take time,
 * brief, next trip time, a trip mode icon and a Glide image, the same way for both holders. Clicks
 * on each row's title, image and whole row go to this adapter's onClick, which reads the position
 * tag stored at bind and passes it with a ViewName to the listener given to
 * setOnItemClickListener.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.DayList;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/***
 * 点的列表
 */
public class LxInfoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /** item 的类型 */
    private int COMMENT_FIRST = 1;
    /**
     * COMMENT_SECOND (2) marks the last row and COMMENT_FIRST (1) every other row; the two values
     * must differ, or the last row could not get its own layout.
     */
    private int COMMENT_SECOND = 2;
    /**
     * Held by reference, not copied, so getItemCount and each bind see changes the caller makes to
     * this list once the adapter is notified.
     */
    private List<DayList.routeSiteList> routeSiteLists;
    private Context mcontect;

    public LxInfoAdapter2(List<DayList.routeSiteList> routeSiteLists, Context mcontect) {
        this.routeSiteLists = routeSiteLists;
        this.mcontect = mcontect;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == COMMENT_FIRST) {
            View view = View.inflate(parent.getContext(), R.layout.item_xlxq, null);
            return new FristViewHolder(view);
        } else if (viewType == COMMENT_SECOND) {
            View view = View.inflate(parent.getContext(), R.layout.item_xlxq2, null);
            return new SecondViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type when it was created, picks the branch; both
        // branches bind the same fields against their own layout.
        if (holder instanceof FristViewHolder) {
            //设置值
            FristViewHolder holder1 = (FristViewHolder) holder;

            holder1.tv_xlxq_title.setText(routeSiteLists.get(position).getName());
            holder1.tv_xlxq_time.setText(routeSiteLists.get(position).getTakeTime());
            holder1.tv_xlxq_body.setText(routeSiteLists.get(position).getBrief());
            holder1.tv_xlxq_sc.setText(routeSiteLists.get(position).getNextTripTime());
            // TextUtils.isEmpty treats null and "" alike and hides the time line; the VISIBLE
            // branch is needed because a recycled row may still be hidden from an earlier bind.
            if (TextUtils.isEmpty(routeSiteLists.get(position).getTakeTime())) {
                holder1.tv_xlxq_time.setVisibility(View.GONE);
            } else {
                holder1.tv_xlxq_time.setVisibility(View.VISIBLE);
            }
            // A mode outside Bus, Car, Walk and Horse, or a null mode, leaves iv_type empty, so a
            // recycled row keeps no previous icon.
            holder1.iv_type.setImageDrawable(null);
            // The match is exact and case-sensitive, so "bus" or "BUS" leaves the icon empty.
            if (routeSiteLists.get(position).getRouteTripMode() != null){
                if (routeSiteLists.get(position).getRouteTripMode().equals("Bus")) {
                    holder1.iv_type.setImageResource(R.mipmap.bus);
                }else if (routeSiteLists.get(position).getRouteTripMode().equals("Car")){
                    holder1.iv_type.setImageResource(R.mipmap.zj);
                }else if (routeSiteLists.get(position).getRouteTripMode().equals("Walk")){
                    holder1.iv_type.setImageResource(R.mipmap.walk);
                }else if (routeSiteLists.get(position).getRouteTripMode().equals("Horse")){
                    holder1.iv_type.setImageResource(R.mipmap.qm);
                }
            }

            // A new transform and new options are built on every bind: radius 100f on all four
            // corners, the R.color.tm placeholder while loading, and yx_none if the load fails.
            RoundedCornersTransform transform = new RoundedCornersTransform(mcontect, 100f);
            transform.setNeedCorner(true, true, true, true);
            RequestOptions options = new RequestOptions().placeholder(R.color.tm).transform(transform);
            options.error(R.mipmap.yx_none);
            // Glide's into on a recycled ImageView replaces the request that view held, so a slow
            // earlier image does not land on the new row.
            Glide.with(mcontect)
                    .load(routeSiteLists.get(position).getHeaderImageUrl())
                    .apply(options)
                    .into(holder1.iv_tx);
            //设置tag
            holder1.itemView.setTag(position);
            // The tags carry this bind's position to onClick, which casts getTag() to int; only
            // the row, the title and the image have click listeners, so onClick never reads the
            // tags on the other text views.
            holder1.tv_xlxq_title.setTag(position);
            holder1.tv_xlxq_time.setTag(position);
            holder1.tv_xlxq_body.setTag(position);
            holder1.tv_xlxq_sc.setTag(position);
            holder1.iv_tx.setTag(position);
        }  else if (holder instanceof SecondViewHolder) {
            //设置值
            SecondViewHolder holder1 = (SecondViewHolder) holder;

            holder1.tv_xlxq_title.setText(routeSiteLists.get(position).getName());
            holder1.tv_xlxq_time.setText(routeSiteLists.get(position).getTakeTime());
            holder1.tv_xlxq_body.setText(routeSiteLists.get(position).getBrief());
            holder1.tv_xlxq_sc.setText(routeSiteLists.get(position).getNextTripTime());
            if (TextUtils.isEmpty(routeSiteLists.get(position).getTakeTime())) {
                holder1.tv_xlxq_time.setVisibility(View.GONE);
            } else {
                holder1.tv_xlxq_time.setVisibility(View.VISIBLE);
            }
            holder1.iv_type.setImageDrawable(null);
            if (routeSiteLists.get(position).getRouteTripMode() != null){
                if (routeSiteLists.get(position).getRouteTripMode().equals("Bus")) {
                    holder1.iv_type.setImageResource(R.mipmap.bus);
                }else if (routeSiteLists.get(position).getRouteTripMode().equals("Car")){
                    holder1.iv_type.setImageResource(R.mipmap.zj);
                }else if (routeSiteLists.get(position).getRouteTripMode().equals("Walk")){
                    holder1.iv_type.setImageResource(R.mipmap.walk);
                }else if (routeSiteLists.get(position).getRouteTripMode().equals("Horse")){
                    holder1.iv_type.setImageResource(R.mipmap.qm);
                }
            }

            RoundedCornersTransform transform = new RoundedCornersTransform(mcontect, 100f);
            transform.setNeedCorner(true, true, true, true);
            RequestOptions options = new RequestOptions().placeholder(R.color.tm).transform(transform);
            options.error(R.mipmap.yx_none);
            Glide.with(mcontect)
                    .load(routeSiteLists.get(position).getHeaderImageUrl())
                    .apply(options)
                    .into(holder1.iv_tx);
            //设置tag
            holder1.itemView.setTag(position);
            holder1.tv_xlxq_title.setTag(position);
            holder1.tv_xlxq_time.setTag(position);
            holder1.tv_xlxq_body.setTag(position);
            holder1.tv_xlxq_sc.setTag(position);
            holder1.iv_tx.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // With zero items no rows are created, and getItemViewType is never called.
        return routeSiteLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 stops, positions 0 to 2 get COMMENT_FIRST and position 3 gets
        // COMMENT_SECOND; with a single stop, position 0 is the last one and gets COMMENT_SECOND.
        if (position == (routeSiteLists.size()-1)  ){
            return COMMENT_SECOND;
        }else {
            return COMMENT_FIRST;
        }
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer position set in onBindViewHolder, so a view must be bound
        // before its click is handled.
        int position = (int) v.getTag();
        // Clicks are dropped while no listener is set.
        if (mOnItemClickListener != null) {
            switch (v.getId()) {
                // A view with id rv_xl_xq reports PRACTISE; every other clicked view, such as the
                // title, the image or the row, reports ITEM with the same position.
                case R.id.rv_xl_xq:
                    mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
                    break;
                default:
                    mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
                    break;
            }
        }
    }


    /**
     * Holder for item_xlxq rows: it looks up the six child views once, so binds need no
     * findViewById, and it registers the adapter as click listener on the title, the image and the
     * whole row.
     */
    public class FristViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_xlxq_title;
        public TextView tv_xlxq_time;
        public TextView tv_xlxq_body;
        public TextView tv_xlxq_sc;
        public ImageView iv_type;
        public ImageView iv_tx;

        public FristViewHolder(View itemView) {
            super(itemView);

            tv_xlxq_title = itemView.findViewById(R.id.tv_xlxq_title);
            tv_xlxq_time = itemView.findViewById(R.id.tv_xlxq_time);
            tv_xlxq_body = itemView.findViewById(R.id.tv_xlxq_body);
            tv_xlxq_sc = itemView.findViewById(R.id.tv_xlxq_sc);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_tx = itemView.findViewById(R.id.iv_tx);

            tv_xlxq_title.setOnClickListener(LxInfoAdapter2.this);
            iv_tx.setOnClickListener(LxInfoAdapter2.this);
            itemView.setOnClickListener(LxInfoAdapter2.this);
        }
    }

    /**
     * Holder for the last row's item_xlxq2 layout; that layout must contain the same view ids as
     * item_xlxq, and the same three click targets are registered.
     */
    public class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_xlxq_title;
        public TextView tv_xlxq_time;
        public TextView tv_xlxq_body;
        public TextView tv_xlxq_sc;
        public ImageView iv_type;
        public ImageView iv_tx;

        public SecondViewHolder(View itemView) {
            super(itemView);

            tv_xlxq_title = itemView.findViewById(R.id.tv_xlxq_title);
            tv_xlxq_time = itemView.findViewById(R.id.tv_xlxq_time);
            tv_xlxq_body = itemView.findViewById(R.id.tv_xlxq_body);
            tv_xlxq_sc = itemView.findViewById(R.id.tv_xlxq_sc);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_tx = itemView.findViewById(R.id.iv_tx);

            tv_xlxq_title.setOnClickListener(LxInfoAdapter2.this);
            iv_tx.setOnClickListener(LxInfoAdapter2.this);
            itemView.setOnClickListener(LxInfoAdapter2.this);
        }
    }
    //--------------------------------------------------------

    /**
     * 事件响应的View
     */
    public enum ViewName {
        /**
         * Passed to onItemClick so that one listener can tell an ITEM click from a PRACTISE click.
         */
        ITEM,
        PRACTISE,//点列表查看更多
    }

    /**
     * Implemented by the screen that hosts the list; this adapter calls onItemClick from onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, LxInfoAdapter2.ViewName viewName, int position);

        void onItemLongClick(View view);
    }

    /**
     * Null until setOnItemClickListener is called; a later call replaces the earlier listener, and
     * passing null stops clicks being forwarded.
     */
    private LxInfoAdapter2.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(LxInfoAdapter2.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
