/*
 * Lists restaurants for a fixed area in the current language, page by page, and opens a detail
 * screen for the tapped restaurant by its id. getDatas carries the page it asked for into its
 * callback, and the callback compares that page with page_index. A matching non-empty reply is
 * appended to restaurantList and moves page_index on by one. Page 0 builds the adapter, which a
 * one-second delayed message attaches, and later pages only notify it. A pull-down resets
 * page_index to 0 and empties the list first, so replies for older pages are ignored.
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
import com.valvonix.tourism.Adapter.RestaurantAdapter;
import com.valvonix.tourism.domain.Restaurant;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class RestaurantActivity extends BaseActivity {
    protected static final String TAG = "RestaurantActivity";
    private RecyclerView recyclerView;
    private RestaurantAdapter restaurantAdapter;
    private List<Restaurant> restaurantList = new ArrayList<>();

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
     * swipeRefreshPlus and instance must be set before getDatas below, because the request uses
     * instance and every callback path touches swipeRefreshPlus.
     */
    private void initView() {
        recyclerView = findViewById(R.id.rv_restaurant);
        swipeRefreshPlus = findViewById(R.id.restaurant_layout);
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

        setTitle(getString(R.string.tx_tscy));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The first request is for page 0 and runs while the refresh spinner set above is showing.
        getDatas(page_index, page_size);
        // 7.支持上拉和下拉刷新的回调事件
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // With page_index back at 0, a reply still due for page 3, say, carries index 3
                // and is dropped in success.
                page_index = 0;
                restaurantList.clear();
                // restaurantAdapter stays null until some page 0 reply brings items, hence the
                // check.
                if (restaurantAdapter != null) restaurantAdapter.notifyDataSetChanged();
                getDatas(page_index, page_size);
            }

            @Override
            public void onPullUpToRefresh() {
                // page_index is read at the moment of the pull. A second pull before the reply
                // asks for the same page, and the first reply to arrive advances page_index, so
                // the other is dropped.
                getDatas(page_index, page_size);
            }
        });
    }

    //网络请求获取数据
    public void getDatas(final int index, final int page_size) {

        // The page_size parameter shadows the field and receives its value, 10. page_index counts
        // replies with items, so after two such replies the query carries page_index=2.
        String url = MainActivity.strUrl + "restaurant/list?area_id=513328&lang="+ MainActivity.lang +"&page_index=" + index + "&page_size=" + page_size + "";
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                Toast.makeText(RestaurantActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String result, int code) {
                // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                if (index != page_index) {
                    return;
                }
                // Index 0 means restaurantList is empty, either from the start or after a
                // pull-down, so the rows are built from scratch with a new adapter.
                if (index == 0) {
                    List<Restaurant> datas = FastJsonTools.getInfos(result, Restaurant.class);

                    Log.d(TAG, datas.toString());
                    if (datas.size() > 0) {
                        page_index++;
                        restaurantList.addAll(datas);
                        // The items are already in restaurantList, so emptying datas leaves the
                        // rows as they are.
                        datas.clear();


                        // The adapter is given restaurantList itself, so later pages appended to
                        // it show after a notify.
                        restaurantAdapter = new RestaurantAdapter(R.layout.item_restaurant, restaurantList,RestaurantActivity.this);
                        restaurantAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        restaurantAdapter.isFirstOnly(true);
                        restaurantAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(RestaurantActivity.this,RestaurantInfoActivity.class);
                                // The id is read from restaurantList at the tapped position, the
                                // same list the adapter shows, and passed as the id extra.
                                intent.putExtra("id",restaurantList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                        // Attaching the adapter waits one second inside LOAD_DATA, as does the
                        // empty-page NO_DATA below.
                        handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                    } else {
                        //暂时没有数据
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }
                } else {
                    // Example: page 0 returns 10 restaurants and page 1 returns 6, so
                    // restaurantList holds 16 and page_index is 2.
                    List<Restaurant> datas = FastJsonTools.getInfos(result, Restaurant.class);

                    Log.d(TAG, datas.toString());
                    if (datas.size() > 0) {
                        page_index++;
                        restaurantList.addAll(datas);
                        datas.clear();
                        // Appending needs no new adapter, so LOAD_MORE_DATA is posted with no
                        // delay.
                        handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                    } else {
                        // An empty later page keeps page_index where it is, so the next pull-up
                        // asks for that same page.
                        handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_restaurant;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA: //加载数据
                    // The footer is hidden because a first page may be followed by more; the rows
                    // become visible once the adapter is set here.
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(restaurantAdapter);  // 设置适配器
                    break;
                case REFRESH_DATA: //刷新数据
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(restaurantAdapter);  // 设置适配器
                    break;
                case LOAD_MORE_DATA: //加载更多数据
                    swipeRefreshPlus.setLoadMore(false);
                    // The existing adapter already holds restaurantList with the appended items,
                    // so notifying it is enough.
                    restaurantAdapter.notifyDataSetChanged();  // 要刷新
                    break;
                case NO_DATA: //无数据
                    Toast.makeText(RestaurantActivity.this, getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    // page_index stays at 0 after an empty first page, so any later pull asks for
                    // page 0 again.
                    swipeRefreshPlus.stopLoading();
                    break;
                case NO_MORE_DATA: //无更多数据
                    swipeRefreshPlus.setLoadMore(false);
                    // The footer is hidden again only through LOAD_DATA, after a pull-down brings
                    // back a non-empty first page.
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };
}
