/*
 * Lists Gesaer items fetched as JSON from the gesaer/list endpoint for MainActivity.lang and opens
 * a tapped item's content URL in WebActivity. initView sets up the list and pull-to-refresh view,
 * shows the spinner and sends the first request. getDatas parses the reply, builds a new adapter
 * over it and posts a delayed message to handler, which attaches the adapter and updates the
 * refresh state. Pull-down and pull-up both send the same request, which has no paging parameters,
 * so each reply replaces the whole list.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvonix.tourism.Adapter.GesaerAdapter;
import com.valvonix.tourism.domain.Gesaer;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class GesaerActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before any message reaches handler, which uses the views initView looks up.
        initView();

    }

    private RecyclerView recyclerView;
    private GesaerAdapter gesaerAdapter;
    private List<Gesaer> gesaerList = new ArrayList<Gesaer>();
    private OkHttpUtils instance;
    private SwipeRefreshPlus swipeRefreshPlus;
    private int page_size = 10;
    private int page_index = 0;

    private static final int LOAD_DATA = 1;
    private static final int REFRESH_DATA = 2;
    private static final int LOAD_MORE_DATA = 3;
    private static final int NO_DATA = 4;
    private static final int NO_MORE_DATA = 5;
    protected static final String TAG = "GesaerActivity";

    //处理数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs the UI side of a reply: getDatas posts LOAD_DATA or NO_DATA one second after a
            // reply arrives.
            switch (msg.what) {
                case LOAD_DATA:
                    // LOAD_DATA stops the spinner and shows the no-more footer at once, since one
                    // reply carries the whole list, then attaches the newly built adapter.
                    swipeRefreshPlus.stopLoading();
                    swipeRefreshPlus.showNoMore(true);
                    recyclerView.setAdapter(gesaerAdapter);
                    break;
                case REFRESH_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(gesaerAdapter);
                    break;
                case LOAD_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    gesaerAdapter.notifyDataSetChanged();
                    break;
                case NO_DATA:
                    Toast.makeText(GesaerActivity.this, getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                case NO_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };



    private void initView() {
        recyclerView = findViewById(R.id.rv_gesaer);
        swipeRefreshPlus = findViewById(R.id.ge_layout);
        // Shared client from OkHttpUtils.getInstance, used for every request.
        instance = OkHttpUtils.getInstance();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        // Footer displayed when showNoMore(true) is called.
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The spinner is shown before the first request; LOAD_DATA, NO_DATA and a failure stop it.
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.gsewh));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                GesaerActivity.this.finish();
            }
        });


        getDatas();

        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                //下拉刷新
                page_index = 0;
                // Clearing the list and notifying the old adapter empties the rows while the new
                // request runs; the adapter is still null if no earlier reply had data.
                gesaerList.clear();
                if (gesaerAdapter != null) gesaerAdapter.notifyDataSetChanged();
                getDatas();
            }

            @Override
            public void onPullUpToRefresh() {
                //上送加载
                getDatas();
            }
        });


    }


    public void getDatas() {

        // area_id is fixed and lang comes from MainActivity.lang, so the list follows that value.
        instance.doGet(MainActivity.strUrl + "gesaer/list?area_id=513328&lang=" + MainActivity.lang,
                new OkHttpUtils.OkHttpCallBackLinener() {
                    @Override
                    public void failure(Exception e) {
                        Toast.makeText(GesaerActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                        // A failure shows the network toast and stops whichever spinner is
                        // running, leaving the current rows in place.
                        swipeRefreshPlus.stopLoading();
                    }

                    @Override
                    public void success(String result, int code) {
                        // The field is replaced, not filled. The item click listener reads the
                        // clicked adapter's own list, so its positions match the rows shown.
                        gesaerList = FastJsonTools.getInfos(result, Gesaer.class);

                        if (gesaerList.size()>0) {

                            // A new adapter per reply: the recycler keeps showing the old one
                            // until LOAD_DATA attaches this one a second later.
                            gesaerAdapter = new GesaerAdapter(R.layout.item_base, gesaerList, GesaerActivity.this);
                            gesaerAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                            gesaerAdapter.isFirstOnly(true);

                            gesaerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Gesaer gesaer = (Gesaer) adapter.getItem(position);
                                    Intent intent = new Intent(GesaerActivity.this, WebActivity.class);
                                    // WebActivity receives the item's content URL, with its name
                                    // as the title.
                                    intent.putExtra("url", gesaer.getContentUrl());
                                    intent.putExtra("title", gesaer.getName());
                                    startActivity(intent);
                                }
                            });


                            handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                        } else {
                            // An empty result toasts and stops the refresh spinner started in
                            // initView.
                            handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                        }
                    }
                });
    }




    @Override
    protected int getContentView() {
        // The layout must contain rv_gesaer and ge_layout, which initView looks up.
        return R.layout.activity_gesaer;
    }
}
