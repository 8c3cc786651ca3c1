/*
 * Shows the user's collected items of type 100 as a paged list with pull-to-refresh and pull-up
 * loading, and opens a detail screen when a row is tapped. initView sets up the list and the
 * refresh widget, asks for page 0, and registers the pull handlers. getDatas asks the server for
 * one page; its callback appends rows to scenicList and posts a message code to handler, which
 * updates the widget and attaches or redraws the adapter. scenicList, page_index and scenicAdapter
 * are shared by all these steps, and the adapter is built on scenicList itself, so appending to
 * the list and notifying the adapter is how new rows appear.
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
import com.valvonix.tourism.Adapter.ScenicAdapter;
import com.valvonix.tourism.domain.Scenic;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class CollectionJQActivity extends BaseActivity {
    //加载数据
    private static final int LOAD_DATA = 1;
    //刷新数据
    private static final int REFRESH_DATA = 2;
    //上拉加载更多数据
    private static final int LOAD_MORE_DATA = 3;
    //没有数据
    private static final int NO_DATA = 4;
    //没有更多的数据
    private static final int NO_MORE_DATA = 5;

    protected static final String TAG = "CollectionJQActivity";

    private List<Scenic> scenicList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshPlus swipeRefreshPlus;
    private OkHttpUtils instance;
    /**
     * Rows asked for in each request; sent as page_size in every query.
     */
    private int page_size = 10;
    /**
     * Number of the next page to request. It starts at 0, goes up by one only when a page comes
     * back non-empty, and goes back to 0 on a pull-down refresh. For example, after two full pages
     * it is 2, so the next pull-up sends page_index=2.
     */
    private int page_index = 0;
    /**
     * Built anew for each non-empty first page and null until then, which is why the refresh
     * handler checks it.
     */
    private ScenicAdapter scenicAdapter;
    @Override
    protected int getContentView() {
        return R.layout.activity_scenic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_scenic);
        swipeRefreshPlus = findViewById(R.id.sw_layout);
        instance = OkHttpUtils.getInstance();
        //设置RecyclerView布局方式为竖向LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //设置颜色
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        //设置颜色
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        //显示没有更多的界面
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //开始显示刷新
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.scdjd));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                CollectionJQActivity.this.finish();
            }
        });

        // This first load runs before the listener is set, with page_index 0, so its reply takes
        // the first-page branch in getDatas.
        getDatas(page_index,page_size);

        //下拉刷新和上拉加载
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // page_index must be 0 before the request, or the reply's index would not match
                // and the reply would be dropped. The list is emptied and the old adapter notified
                // because that adapter still wraps the same scenicList.
                page_index = 0;
                scenicList.clear();
                if (scenicAdapter != null) scenicAdapter.notifyDataSetChanged();
                getDatas(page_index,page_size);
            }
            @Override
            public void onPullUpToRefresh() {
                // Asks for the page after the last non-empty one; after an empty reply page_index
                // has not moved, so the same page is asked for again.
                getDatas(page_index,page_size);
            }
        });
    }

    /**
     * index is final so the callback can compare it with page_index when the reply arrives, which
     * may be after a refresh has reset the count.
     */
    public void getDatas(final int index, int pageSize) {
        // type=100 is the only query value that differs from the route list screen, which sends
        // type=200.
        instance.doGet(MainActivity.strUrl + "collection/list?lang="+MainActivity.lang+"&userID="+MainActivity.id+"&type=100&page_index="
                + index + "&page_size=" + pageSize, new OkHttpUtils.OkHttpCallBackLinener() {


            @Override
            public void failure(Exception e) {
                // A failure stops the refresh or load-more indicator.
                Toast.makeText(CollectionJQActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String result, int code) {
                // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                if (index != page_index) {
                    return;
                }
                // First page: a non-empty result builds a new adapter, and an empty one means the
                // user has nothing collected of this type.
                if (index == 0) {
                    List<Scenic> datas = FastJsonTools.getInfos(result,Scenic.class);
                    Log.d(TAG,datas.toString());
                    if (datas.size() > 0) {
                        //得到数据
                        page_index++;
                        // The adapter built next wraps scenicList directly, so later pages only
                        // need to be appended and notified; no new adapter is needed.
                        scenicList.addAll(datas);
                        // addAll has already copied the references into scenicList, so clearing
                        // datas leaves the shown data intact.
                        datas.clear();
                        //初始化适配器
                        scenicAdapter = new ScenicAdapter(R.layout.item_scenic, scenicList,CollectionJQActivity.this );
                        scenicAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        //点击事件
                        scenicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(CollectionJQActivity.this, ScenicInfoActivity.class);
                                // position indexes scenicList because the adapter was built on
                                // that same list; the row's id and name go to the detail screen as
                                // extras.
                                intent.putExtra("id",scenicList.get(position).getId());
                                intent.putExtra("title",scenicList.get(position).getName());
                                startActivity(intent);
                            }
                        });
                        // The scale-in animation plays only the first time each row appears, not
                        // again when the row scrolls back into view.
                        scenicAdapter.isFirstOnly(true);

                        // The adapter is attached only when LOAD_DATA is handled, one second
                        // later; until then the refresh spinner keeps turning.
                        handler.sendEmptyMessageDelayed(LOAD_DATA,1000);

                    } else {
                        //没有数据
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }

                } else {
                    // Later pages are appended to the list already on screen. An empty reply marks
                    // the end and leaves page_index unchanged.
                    List<Scenic> datas = FastJsonTools.getInfos(result,Scenic.class);
                    Log.d(TAG,datas.toString());
                    if (datas.size() > 0) {
                        page_index++;
                        scenicList.addAll(datas);
                        datas.clear();
                        // This message is sent with no delay, unlike the first-page and end cases,
                        // which wait one second.
                        handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                    } else {
                        //到底
                        handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                    }
                }
            }
        });
    }

    /**
     * Applies the UI change for each message code. The no-argument constructor binds it to the
     * thread that builds the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    // Setting the adapter replaces any earlier one, so after a refresh only the
                    // newly built list is shown.
                    recyclerView.setAdapter(scenicAdapter);
                    break;

                case REFRESH_DATA:

                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(scenicAdapter);
                    break;

                case LOAD_MORE_DATA:

                    swipeRefreshPlus.setLoadMore(false);
                    // Redraws every row; the adapter shares scenicList, which already holds the
                    // appended page.
                    scenicAdapter.notifyDataSetChanged();
                    break;

                case NO_DATA:
                    Toast.makeText(CollectionJQActivity.this,getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    // Stops whichever spinner is running, as the failure path does.
                    swipeRefreshPlus.stopLoading();
                    break;

                case NO_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    //没有更多加载的时候是否缩放显示NoMore
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };
}
