/*
 * Shows a paged list of news items for a fixed area in the current language, fetching page_size
 * items per request and opening a web page for the tapped item. page_index holds the next page to
 * fetch. Each non-empty reply for that page appends its items to news and advances the index, and
 * a pull-down resets the index to 0 and clears the list. The first page builds an adapter over
 * news, which a one-second delayed message then attaches. Later pages only notify that adapter.
 * All view changes after a reply go through handler, which is bound to the looper current when the
 * activity object was built.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvonix.tourism.Adapter.NewsAdapter;
import com.valvonix.tourism.domain.News;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.valvonix.tourism.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class NewsActivity extends BaseActivity {

    protected static final String TAG = "NewsActivity";
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private List<News> news = new ArrayList<>();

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
     * The OkHttpUtils instance and swipeRefreshPlus are assigned before the first getDatas call,
     * because the request and its callbacks use both.
     */
    private void initView() {
        recyclerView = findViewById(R.id.rv_news);
        swipeRefreshPlus = findViewById(R.id.sw_layout);
        // 2.初始化OkhttpUtils单例对象
        instance = OkHttpUtils.getInstance();
        // 3.设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, RecyclerView.HORIZONTAL));
        // 4.自定义上拉和下拉刷新时的颜色
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        // 5.设置没有更多的布局
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 6.默认刷新一次
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.lyyw));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The first request is for page 0, and page_index moves only when a reply for that page
        // brings items, so a pull-up before then asks for page 0 again.
        getDatas(page_index, page_size);
        // 7.支持上拉和下拉刷新的回调事件
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resetting page_index before the request makes a reply still in flight for a
                // higher page fail the index check in success.
                page_index = 0;
                news.clear();
                // newsAdapter is null until a first page has come back with items.
                if (newsAdapter != null) newsAdapter.notifyDataSetChanged();
                getDatas(page_index, page_size);
            }

            @Override
            public void onPullUpToRefresh() {
                // A pull-up asks for the page after the last one received. Two pulls before a
                // reply both ask for the same page, and only the first reply is kept, because it
                // advances page_index and the second then fails the check.
                getDatas(page_index, page_size);
            }
        });
    }

    //网络请求获取数据
    public void getDatas(final int index, final int page_size) {

        // The page_size parameter shadows the field of the same name; callers pass the field, 10.
        // With page_index 2 the query ends page_index=2&page_size=10, and the client adds one to
        // the index per non-empty reply, not page_size.
        String url = MainActivity.strUrl + "news/list?area_id=513328&lang="+ MainActivity.lang +"&page_index=" + index + "&page_size=" + page_size + "";
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                Toast.makeText(NewsActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String result, int code) {
                // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                if (index != page_index) {
                    return;
                }
                // Page 0 means a fresh list, because news was empty at start or was cleared by the
                // pull-down, so the adapter is rebuilt over it.
                if (index == 0) {
                    List<News> datas = FastJsonTools.getInfos(result, News.class);

                    Log.d(TAG, datas.toString());
                    if (datas.size() > 0) {
                        page_index++;
                        news.addAll(datas);
                        // addAll has already copied the references into news, so clearing datas
                        // leaves the shown rows untouched.
                        datas.clear();


                        // The adapter is built over news itself, so later appends need only
                        // notifyDataSetChanged, and the click listener reads news by position for
                        // the same reason.
                        newsAdapter = new NewsAdapter(R.layout.item_news, news,NewsActivity.this);
                        newsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(NewsActivity.this,WebActivity.class);
                                intent.putExtra("url", news.get(position).getContentUrl());
                                intent.putExtra("title",news.get(position).getTitle());
                                startActivity(intent);
                            }
                        });
                        newsAdapter.isFirstOnly(true);

                        // The one-second delay holds back both stopping the refresh and attaching
                        // the adapter; an empty first page waits the same second.
                        handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                    } else {
                        //暂时没有数据
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }
                } else {
                    // Example: pages 0 and 1 return 10 and 4 items, which leaves 14 rows and
                    // page_index 2; page 2 then returns none and falls to NO_MORE_DATA.
                    List<News> datas = FastJsonTools.getInfos(result, News.class);

                    Log.d(TAG, datas.toString());
                    if (datas.size() > 0) {
                        page_index++;
                        news.addAll(datas);
                        datas.clear();
                        // A later page needs no new adapter, so it is notified at once with no
                        // delay.
                        handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                    } else {
                        // page_index is not advanced here, so another pull-up asks for the same
                        // page again.
                        handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_news;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA: //加载数据
                    swipeRefreshPlus.setRefresh(false);
                    // The footer is hidden because more pages may follow a first page; setting the
                    // adapter here is what makes the rows appear.
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(newsAdapter);  // 设置适配器
                    break;
                case REFRESH_DATA: //刷新数据
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(newsAdapter);  // 设置适配器
                    break;
                case LOAD_MORE_DATA: //加载更多数据
                    swipeRefreshPlus.setLoadMore(false);
                    // news already holds the appended items, so notifying the adapter built for
                    // page 0 redraws them.
                    newsAdapter.notifyDataSetChanged();  // 要刷新
                    break;
                case NO_DATA: //无数据
                    // An empty first page leaves page_index at 0, so the next pull of either kind
                    // asks for page 0 again.
                    Toast.makeText(NewsActivity.this, getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                case NO_MORE_DATA: //无更多数据
                    swipeRefreshPlus.setLoadMore(false);
                    // The footer stays until a pull-down brings back a non-empty first page, whose
                    // LOAD_DATA hides it.
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };
}
