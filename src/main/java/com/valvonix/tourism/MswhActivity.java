/*
 * Shows one list of culture entries for a fixed area in the app's current language, and opens a
 * web page for the tapped entry. init builds the views and sends the first request. A non-empty
 * reply becomes a new list and a new adapter, and a delayed message then attaches that adapter.
 * The handler runs on the looper that was current when the activity object was built, and it
 * settles the refresh widget. Pull-down and pull-up send the same request with no page parameters,
 * so each non-empty reply replaces the whole list instead of adding to it.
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

public class MswhActivity extends BaseActivity {

    protected static final String TAG = "GesaerActivity";
    private RecyclerView recyclerView;
    private GesaerAdapter gesaerAdapter;
    private List<Gesaer> gesaerList = new ArrayList<>();

    private static final int LOAD_DATA = 1; //加载数据
    private static final int REFRESH_DATA = 2; //刷新数据
    private static final int LOAD_MORE_DATA = 3; //加载更多数据
    private static final int NO_DATA = 4; //无数据
    private static final int NO_MORE_DATA = 5; //无更多数据
    private SwipeRefreshPlus swipeRefreshPlus;
    private OkHttpUtils instance;
    private int page_size = 10;
    private int page_index = 0;


    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    /**
     * The views and the OkHttpUtils instance are assigned before getDatas runs, because getDatas
     * calls instance at once and its callbacks use swipeRefreshPlus.
     */
    private void initView() {
        recyclerView = findViewById(R.id.rv_gesaer);
        swipeRefreshPlus = findViewById(R.id.ge_layout);
        // 2.初始化OkhttpUtils单例对象
        instance = OkHttpUtils.getInstance();
        // 3.设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // 4.自定义上拉和下拉刷新时的颜色
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        // 5.设置没有更多的布局
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 6.默认刷新一次
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.tx_mswh));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The first load starts while the refresh spinner set above is showing; LOAD_DATA, NO_DATA
        // or a failed request ends it.
        getDatas();
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                page_index = 0;
                // Clearing gesaerList empties the shown rows only while it is still the list the
                // current adapter was built with, because an empty reply reassigns the field
                // without building a new adapter; the null check covers a pull before any
                // non-empty reply.
                gesaerList.clear();
                if (gesaerAdapter != null) gesaerAdapter.notifyDataSetChanged();
                getDatas();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up fetches the same URL again, so a non-empty reply rebuilds the adapter
                // over the full list rather than appending to it.
                getDatas();
            }
        });
    }

    //网络请求获取数据
    public void getDatas() {
        // area_id is fixed in the URL, while strUrl and lang are read from MainActivity's static
        // fields on every call, so a language change reaches the next request.
        String url = MainActivity.strUrl + "culture/list?area_id=513328&lang="+ MainActivity.lang +"";
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                Toast.makeText(MswhActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String result, int code) {
                // The field is replaced, not filled, so each adapter keeps the list object it was
                // built with.
                gesaerList = FastJsonTools.getInfos(result, Gesaer.class);

                if (gesaerList.size() > 0) {
                    // A new adapter is built on each successful response, and the click listener
                    // reads the clicked adapter's own list, the one it shows.
                    gesaerAdapter = new GesaerAdapter(R.layout.item_base, gesaerList, MswhActivity.this);
                    gesaerAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                    // The scale-in animation plays only the first time each row is shown, not
                    // again when rows scroll back into view.
                    gesaerAdapter.isFirstOnly(true);
                    gesaerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Gesaer gesaer = (Gesaer) adapter.getItem(position);
                            Intent intent = new Intent(MswhActivity.this, WebActivity.class);
                            // The tapped entry's content URL and name are passed to WebActivity as
                            // the url and title extras.
                            intent.putExtra("url",gesaer.getContentUrl());
                            intent.putExtra("title", gesaer.getName());
                            startActivity(intent);
                        }
                    });

                    // The adapter is attached only when LOAD_DATA is handled one second later, so
                    // the new rows appear after that delay; an empty reply waits the same second
                    // before NO_DATA.
                    handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                } else {
                    //暂时没有数据
                    handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_gesaer;
    }

    /**
     * Every view change that follows a reply goes through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA: //加载数据
                    swipeRefreshPlus.stopLoading();
                    // The no-more footer is shown because the whole list arrives in one reply, so
                    // there is no further page to pull.
                    swipeRefreshPlus.showNoMore(true);
                    recyclerView.setAdapter(gesaerAdapter);  // 设置适配器
                    break;
                case REFRESH_DATA: //刷新数据
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(gesaerAdapter);  // 设置适配器
                    break;
                case LOAD_MORE_DATA: //加载更多数据
                    swipeRefreshPlus.setLoadMore(false);
                    gesaerAdapter.notifyDataSetChanged();  // 要刷新
                    break;
                case NO_DATA: //无数据
                    Toast.makeText(MswhActivity.this, getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    // An empty reply ends loading the same way a failed request does, and it
                    // leaves the current adapter and its rows in place.
                    swipeRefreshPlus.stopLoading();
                    break;
                case NO_MORE_DATA: //无更多数据
                    swipeRefreshPlus.setLoadMore(false);
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };
}
