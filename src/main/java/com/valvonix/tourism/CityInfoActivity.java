/*
 * Shows the detail page for one area, whose id and name arrive in the intent. getDatas fetches the
 * area with a GET to index/area and parses the reply into a GanZi. It then fills the highlights,
 * the best travel time, four season time and temperature pairs, a summary with a coloured trailing
 * label, and a festival list. Glide loads the background and map images, and the looping video
 * player is set up when the area has a video; otherwise the video block is hidden. Tapping the
 * summary opens WebActivity with the area's content URL, tapping the video overlay opens
 * VideoActivity with the same id, and onPause and onResume pause and restart playback.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvonix.tourism.Adapter.GanziAdapter;
import com.valvonix.tourism.Adapter.HotelAdapter;
import com.valvonix.tourism.domain.GanZi;
import com.valvonix.tourism.domain.Hotel;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.valvonix.tourism.widget.JZVideoPlayerStandardLoopVideo;
import com.valvonix.tourism.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class CityInfoActivity extends BaseActivity {

    protected static final String TAG = "CityInfoActivity";
    private List<Hotel> hotelList = new ArrayList<>();
    private HotelAdapter hotelAdapter;
    private TextView tv_tips;
    private TextView tv_content;
    private TextView tv_lytime;
    private TextView tv_yf1;
    private TextView tv_tq1;
    private TextView tv_yf2;
    private TextView tv_tq2;
    private TextView tv_yf3;
    private TextView tv_tq3;
    private TextView tv_yf4;
    private TextView tv_tq4;
    private ImageView iv_pic;
    private JZVideoPlayerStandardLoopVideo jz_video;
    private RelativeLayout ll_1;
    private RecyclerView recyclerView;
    private GanziAdapter ganziAdapter;
    private View view;
    private String id;
    private RelativeLayout rl_video;
    private OkHttpUtils instance;
    /**
     * Starts as an empty GanZi so onResume and the summary click can read its fields before the
     * reply arrives. The parsed object replaces it on a 200 reply.
     */
    private GanZi ganZi = new GanZi();
    private List<GanZi.FestivalList> festivalLists = new ArrayList<>();
    private String name;

    @Override
    protected int getContentView() {
        return R.layout.activity_ganziinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }


    private void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        tv_content = findViewById(R.id.tv_content);
        tv_lytime = findViewById(R.id.tv_lytime);
        tv_yf1 = findViewById(R.id.tv_yf1);
        tv_tq1 = findViewById(R.id.tv_tq1);
        tv_yf2 = findViewById(R.id.tv_yf2);
        tv_tq2 = findViewById(R.id.tv_tq2);
        tv_yf3 = findViewById(R.id.tv_yf3);
        tv_tq3 = findViewById(R.id.tv_tq3);
        tv_yf4 = findViewById(R.id.tv_yf4);
        tv_tq4 = findViewById(R.id.tv_tq4);
        iv_pic = findViewById(R.id.iv_pic);
        jz_video = findViewById(R.id.jz_video);
        ll_1 = findViewById(R.id.ll_1);
        view = findViewById(R.id.view);
        recyclerView = findViewById(R.id.rv_ddjq);
        rl_video = findViewById(R.id.rl_video);

        instance = OkHttpUtils.getInstance();
        // A vertical list with a fixed size and nested scrolling turned off, so the festival list
        // does not handle nested scroll events itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(CityInfoActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, RecyclerView.HORIZONTAL));

        // id goes into the request URL and the VideoActivity extra, and name into the title. If
        // the name extra is missing, Java string concatenation puts the text "null" in the title.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");

        setTitle(getString(R.string.rs) + name);
        setTopLeftButton(R.mipmap.arrow_left, new BaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();

            }
        });

        // The request starts before the click listeners are set. A tap before the reply passes the
        // empty GanZi's contentUrl and name.
        getDatas();

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityInfoActivity.this, WebActivity.class);
                // Passes the content URL and the area name as the web page's title.
                intent.putExtra("url", ganZi.contentUrl);
                intent.putExtra("title", ganZi.name);
                startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityInfoActivity.this, VideoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player through its static call while the activity is hidden; onResume starts
        // it again.
        JZVideoPlayerStandardLoopVideo.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when the loaded area has a video URL. Before the reply, ganZi is a fresh
        // GanZi, so the check depends on its default videoUrl.
        if (!TextUtils.isEmpty(ganZi.videoUrl)) {
            jz_video.startVideo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // A full-screen video takes back first and only leaves full screen.
        if (JZVideoPlayerStandardLoopVideo.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void getDatas() {
        // For example, with id 12 and lang en the request goes to strUrl +
        // "index/area?area_id=12&lang=en".
        instance.doGet(MainActivity.strUrl + "index/area?area_id=" + id + "&lang=" + MainActivity.lang, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void success(String json, int rspCode) {
                // Any other code leaves the page unfilled and shows no message.
                if (rspCode == 200) {
                    ganZi = FastJsonTools.getInfo(json, GanZi.class);

                    festivalLists = ganZi.festivalList;
                    // A new adapter is built on each reply from the parsed festival list, using
                    // item_ganziinfo for each row.
                    ganziAdapter = new GanziAdapter(R.layout.item_ganziinfo, festivalLists, CityInfoActivity.this);
                    recyclerView.setAdapter(ganziAdapter);

                    tv_tips.setText(ganZi.brightSpot);
                    tv_lytime.setText(ganZi.bestTravelTime);
                    // The four seasons map in order to the numbered view pairs: tv_yf1 and tv_tq1
                    // get the spring time and temperature, through to tv_yf4 and tv_tq4 for
                    // winter.
                    tv_yf1.setText(ganZi.springTime);
                    tv_tq1.setText(ganZi.springTemperature);
                    tv_yf2.setText(ganZi.summerTime);
                    tv_tq2.setText(ganZi.summerTemperature);
                    tv_yf3.setText(ganZi.autumnTime);
                    tv_tq3.setText(ganZi.autumnTemperature);
                    tv_yf4.setText(ganZi.winterTime);
                    tv_tq4.setText(ganZi.winterTemperature);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // A null summary becomes the text "null" ahead of the label under Java string
                    // concatenation.
                    String s = ganZi.summary + getString(R.string.ckgd);
                    ssb.append(s);
                    // Colours the appended label, without its leading space.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), s.length() - getString(R.string.ckgd).trim().length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_content.setText(ssb);

                    // A custom target is needed because the drawable becomes the background of a
                    // RelativeLayout rather than the contents of an ImageView.
                    SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ll_1.setBackground(resource);
                        }
                    };

                    // The background and map images are loaded only in this branch, so an area
                    // without a video shows neither and its video block is hidden.
                    if (!TextUtils.isEmpty(ganZi.videoUrl)) {
                        // The video URL itself is loaded into the player's thumbnail view.
                        Glide.with(CityInfoActivity.this)
                                .load(ganZi.videoUrl)
                                .into(jz_video.thumbImageView);

                        RequestOptions requestOptions = new RequestOptions();
                        // Keeps Glide's memory cache enabled and shows R.mipmap.none if a load
                        // fails. The same options are used for the background and the map.
                        requestOptions.skipMemoryCache(false).error(R.mipmap.none);
                        Glide.with(CityInfoActivity.this).load(ganZi.bgImageUrl).apply(requestOptions).into(simpleTarget);
                        Glide.with(CityInfoActivity.this).load(ganZi.mapUrl).apply(requestOptions).into(iv_pic);
                        if (!TextUtils.isEmpty(ganZi.videoUrl)) {
                            // Sets up the player with an empty title and starts it at once;
                            // onPause and onResume then control it.
                            jz_video.setUp(ganZi.videoUrl, "");
                            jz_video.startVideo();
                        }
                    } else {
                        rl_video.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void failure(Exception e) {
                // Any request failure only shows the network toast, and the page keeps its empty
                // GanZi.
                Toast.makeText(CityInfoActivity.this,getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();

            }
        });
    }
}
