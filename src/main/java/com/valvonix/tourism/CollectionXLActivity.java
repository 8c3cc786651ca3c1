/*
 * Shows the user's collected routes (collection type 200) as a paged list with pull-to-refresh and
 * pull-up loading, and opens the route screen when a row is tapped. initView sets up the widgets,
 * asks for page 0, and registers the pull handlers. getDatas fetches one page; its callback
 * appends to routeList and posts a code to handler, which changes the refresh widget state and
 * attaches or redraws the adapter. routeList, page_index and lxAdapter are shared across these
 * steps, and the adapter wraps routeList itself, so appending and notifying is enough to show new
 * rows.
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
import com.valvonix.tourism.Adapter.LxAdapter;
import com.valvonix.tourism.domain.Route;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class CollectionXLActivity extends BaseActivity {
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

    protected static final String TAG = "HotelActivity";

    private List<Route> routeList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshPlus swipeRefreshPlus;
    private OkHttpUtils instance;
    /**
     * Page size sent with every request.
     */
    private int page_size = 10;
    /**
     * Next page to request: it starts at 0, goes up by one only after a non-empty page, and is set
     * back to 0 by pull-down. For example, after one full page it is 1, so pull-up sends
     * page_index=1&page_size=10.
     */
    private int page_index = 0;
    /**
     * Null until the first non-empty first page arrives, hence the null check before notifying it
     * on refresh.
     */
    private LxAdapter lxAdapter;
    @Override
    protected int getContentView() {
        return R.layout.activity_hotel;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_hotel);
        swipeRefreshPlus = findViewById(R.id.ho_layout);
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
        setTitle(getString(R.string.scdxl));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                CollectionXLActivity.this.finish();
            }
        });

        // The initial request uses page_index 0, so its reply goes through the first-page branch
        // that creates the adapter.
        getDatas(page_index,page_size);

        //下拉刷新和上拉加载
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resetting page_index before the request keeps the reply from being discarded as
                // stale. The list is cleared and the current adapter notified because that adapter
                // still points at routeList.
                page_index = 0;
                routeList.clear();
                if (lxAdapter != null) lxAdapter.notifyDataSetChanged();
                getDatas(page_index,page_size);
            }
            @Override
            public void onPullUpToRefresh() {
                // Asks again for page_index; since an empty reply leaves it unchanged, pulling up
                // after the end asks for the same page once more.
                getDatas(page_index,page_size);
            }
        });
    }

    /**
     * Fetches one page of collected routes. The final index lets the callback tell whether a
     * refresh happened while the request was in flight.
     */
    public void getDatas(final int index, int pageSize) {
        // type=200 is the one query value that separates this list from the scenic collection
        // screen, which sends type=100.
        instance.doGet(MainActivity.strUrl + "collection/list?lang="+MainActivity.lang+"&userID="+MainActivity.id+"&type=200&page_index="
                + index + "&page_size=" + pageSize, new OkHttpUtils.OkHttpCallBackLinener() {


            @Override
            public void failure(Exception e) {
                // A failure stops the spinners.
                Toast.makeText(CollectionXLActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String result, int code) {
                // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                if (index != page_index) {
                    return;
                }
                // On page 0 a non-empty reply creates a fresh adapter; an empty reply means
                // nothing has been collected.
                if (index == 0) {
                    List<Route> datas = FastJsonTools.getInfos(result,Route.class);
                    Log.d(TAG,datas.toString());
                    if (datas.size() > 0) {
                        //得到数据
                        page_index++;
                        // lxAdapter is built on this same routeList, so later pages only need to
                        // be added to it and notified.
                        routeList.addAll(datas);
                        // routeList already holds the copied references, so clearing datas does
                        // not remove the shown rows.
                        datas.clear();
                        //初始化适配器
                        lxAdapter = new LxAdapter(R.layout.item_base, routeList,CollectionXLActivity.this);
                        lxAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        // The load animation runs only on a row's first appearance, not again when
                        // it scrolls back into view.
                        lxAdapter.isFirstOnly(true);
                        //点击事件
                        lxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(CollectionXLActivity.this, RouteActivity.class);
                                // position is an index into routeList, which is the list the
                                // adapter shows, so id and name belong to the tapped row.
                                intent.putExtra("id", routeList.get(position).getId());
                                intent.putExtra("title", routeList.get(position).getName());
                                startActivity(intent);
                            }
                        });

                        // The one-second delay keeps the refresh spinner up; the adapter is
                        // attached to the view only when LOAD_DATA is handled.
                        handler.sendEmptyMessageDelayed(LOAD_DATA,1000);

                    } else {
                        //没有数据
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }

                } else {
                    // Pages after the first are appended to the shown list. An empty one means the
                    // end was reached, and page_index stays where it was.
                    List<Route> datas = FastJsonTools.getInfos(result,Route.class);
                    Log.d(TAG,datas.toString());
                    if (datas.size() > 0) {
                        page_index++;
                        routeList.addAll(datas);
                        datas.clear();
                        // Sent immediately, while the first-page and end messages wait one second.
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
     * Runs the UI change for each code. It is built with the no-argument constructor, so it uses
     * the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    // Replacing the adapter here is what makes a refresh show only the newly
                    // loaded rows.
                    recyclerView.setAdapter(lxAdapter);
                    break;

                case REFRESH_DATA:

                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(lxAdapter);
                    break;

                case LOAD_MORE_DATA:

                    swipeRefreshPlus.setLoadMore(false);
                    // routeList already contains the appended page, so a full redraw shows it.
                    lxAdapter.notifyDataSetChanged();
                    break;

                case NO_DATA:
                    Toast.makeText(CollectionXLActivity.this,getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    // Ends any running spinner, the same way a request failure does.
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
