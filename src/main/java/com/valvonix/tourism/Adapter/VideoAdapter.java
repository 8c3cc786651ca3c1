/*
 * Feeds a list of Video items to a list view. getView inflates item_video only for new rows, then
 * points the row's JzvdStd player at the video address and title, records the row position on the
 * player, and has Glide load the cover into the player's thumbnail.
 */
package com.valvonix.tourism.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvonix.tourism.R;
import com.valvonix.tourism.domain.Video;

import java.util.List;

import cn.jzvd.JzvdStd;

/**
 * One JzvdStd player per row; positionInList lets VideoActivity release a player scrolled away.
 */
public class VideoAdapter extends BaseAdapter {

    private Context mcontect;
    private List<Video> videos;

    public VideoAdapter(Context context, List<Video> videos) {
        this.mcontect = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontect).inflate(R.layout.item_video, parent, false);
        }
        Video video = videos.get(position);
        JzvdStd jzvd = convertView.findViewById(R.id.jz_video);
        // setUp runs on every bind because a recycled row still holds the player that was set up
        // for the previous video.
        jzvd.setUp(video.getVideoUrl(), video.getTitle());
        // This must also be refreshed on every bind; otherwise a recycled player keeps the
        // position of the row it came from.
        jzvd.positionInList = position;
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.text_grey)
                .error(R.mipmap.none);
        Glide.with(mcontect)
                .load(video.getImageUrl())
                .apply(options)
                .into(jzvd.thumbImageView);
        return convertView;
    }
}
