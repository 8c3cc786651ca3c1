/*
 * Shows local specialty products page by page in a GridView inside a SwipeRefreshPlus, and opens
 * SpecialtyInfoActivity with the tapped product's id. getDatas requests one page by page_index and
 * page_size. Its success callback appends the page to productList, advances page_index and posts a
 * what code to handler, which updates the refresh views and adapter on the main thread. The first
 * page builds a new DdtcAdapter2 over productList and attaches it a second later; later pages only
 * notify the existing adapter. Pull-down resets page_index to 0 and clears the list before
 * requesting again.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.valvonix.tourism.Adapter.DdtcAdapter2;
import com.valvonix.tourism.domain.Product;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class SpecialtyActivity extends BaseActivity {


    private SwipeRefreshPlus swipeRefreshPlus;
    /**
     * Pages are appended here and the adapter wraps this same list, so grid positions map straight
     * to its indices.
     */
    private List<Product> productList=new ArrayList<>();//临时保存异步得到的数据

    private DdtcAdapter2 ddtcAdapter2;
    protected static final String TAG = "SpecialtyActivity";
    private OkHttpUtils instance;
    private GridView gridView;
    /**
     * page_index is the next page to ask for: it starts at 0 and goes up by one per non-empty
     * page. Example: after two pages of 10, it is 2, so the next pull-up sends
     * page_index=2&page_size=10.
     */
    private int page_size=10;;
    private int page_index=0;
    private static final int LOAD_DATA=1;
    private static final int REFRESH_DATA=2;
    private static final int LOAD_MORE_DATA=3;
    private static final int NO_DATA=4;
    private static final int NO_MORE_DATA=5;
    @Override
    protected int getContentView() {
        return R.layout.activity_ddtc;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        gridView = findViewById(R.id.grid_view);
        swipeRefreshPlus = findViewById(R.id.ho_layout);
        instance = OkHttpUtils.getInstance();
        // 刷新时，指示器旋转后变化的颜色
        swipeRefreshPlus.setRefreshColorResources( R.color.colorPrimary);
        // 上拉时，指示器旋转后变化的颜色
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //刚进页面，直接刷新数据
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.tx_ddtc));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(SpecialtyActivity.this,SpecialtyInfoActivity.class);
                // position indexes productList directly, which holds because DdtcAdapter2 is built
                // over this same list.
                intent.putExtra("id",productList.get(position).getId());
                startActivity(intent);
                }
        });
        getDatas(page_index,page_size);
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resetting page_index before the request also makes any reply still pending for
                // an older index fail the check in success, so it is dropped.
                page_index=0;
                productList.clear();
                if (ddtcAdapter2 != null) ddtcAdapter2.notifyDataSetChanged();
                getDatas(page_index,page_size);
            }

            @Override
            public void onPullUpToRefresh() {getDatas(page_index,page_size);


            }
        });

    }
    /**
     * index is captured when the request starts, so the callback can tell a first page from a
     * later one even though page_index changes in between. A reply whose index is no longer
     * page_index (the page was taken already, or a refresh reset it) is dropped.
     */
    public void getDatas(final int index, int size) {
        String url = MainActivity.strUrl + "specialty/list?area_id=513328&lang="+MainActivity.lang+"&page_index="+index+"&page_size="+size;
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception ex) {
                Toast.makeText(SpecialtyActivity.this,  getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();

            }

            @Override
            public void success(String jsonstr, int code) {
                // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                if (index != page_index) {
                    return;
                }
                // Index 0 means a fresh start that needs a new adapter. Any other index is a
                // further page appended to the list that the existing adapter already wraps.
                if (index== 0) {
                    List<Product> list=FastJsonTools.getInfos(jsonstr,Product.class);
                    Log.d(TAG,list.toString());
                    if (list.size() > 0) {
                        page_index++;//自增一次
                        productList.addAll(list);
                        // addAll has already copied the elements into productList, so clearing the
                        // parsed list does not remove them.
                        list.clear();
                        ddtcAdapter2 = new DdtcAdapter2(SpecialtyActivity.this, productList);
                        handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                    } else {
                        // An empty first page posts NO_DATA, which shows a toast and stops
                        // loading.
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }
                } else {
                    List<Product> list=FastJsonTools.getInfos(jsonstr,Product.class);
                    Log.d(TAG,list.toString());
                    if (list.size() > 0) {
                        page_index++;//自增一次
                        productList.addAll(list);
                        list.clear();
                        // No delay is needed for later pages: the handler only stops the pull-up
                        // indicator and notifies the adapter.
                        handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                    } else {
                        // An empty later page marks the end: page_index stays put and the no-more
                        // footer is shown.
                        handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                    }

                }

            }
        });


    }

    //用于处理数据显示
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case NO_DATA:
                    Toast.makeText(SpecialtyActivity.this,  getResources().getString(R.string.wsj),Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                case LOAD_MORE_DATA://加载数据
                    swipeRefreshPlus.setLoadMore(false);
                    // ddtcAdapter2 is set by now, because LOAD_MORE_DATA is posted only for an
                    // index above 0, and page_index leaves 0 only after a first page with data
                    // built the adapter.
                    ddtcAdapter2.notifyDataSetChanged();
                    break;
                case NO_MORE_DATA://没有更多数据了
                    swipeRefreshPlus.setLoadMore(false);
                    swipeRefreshPlus.showNoMore(true);
                    break;
                case LOAD_DATA://加载数据
                    // The no-more footer is hidden so pull-up can fetch page 1 next, and then the
                    // new adapter is attached.
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);//继续显示更多数据
                    gridView.setAdapter(ddtcAdapter2);
                    break;
                case REFRESH_DATA://刷新数据
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    gridView.setAdapter(ddtcAdapter2);
                    break;
                default:
                    break;
            }
        };
    };



}
