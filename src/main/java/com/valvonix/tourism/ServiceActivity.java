/*
 * Shows a list of local services from the server in a RecyclerView inside a SwipeRefreshPlus, and
 * opens WebActivity on the tapped item's content URL with its name as the title. initView wires
 * the views, starts the refresh indicator and fires the first request. Pull-down clears the list
 * and requests again, and pull-up requests again too. getDatas runs the GET and, on success,
 * builds a new adapter. A what code is then posted to handler with a one-second delay, and the
 * handler either attaches that adapter or shows a toast and stops the indicator.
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

public class ServiceActivity extends BaseActivity {


    private SwipeRefreshPlus swipeRefreshPlus;
    /**
     * Each successful parse replaces this reference with a new list instead of appending to it,
     * and the adapter built in the same callback is handed that list.
     */
    private List<Gesaer> gesaerList=new ArrayList<>();//临时保存异步得到的数据

    private GesaerAdapter gesaerAdapter;
    protected static final String TAG = "GesaerActivity";
    private OkHttpUtils instance;
    private RecyclerView recyclerView;
    /**
     * page_index is reset to 0 on pull-down, but neither value is written into the request URL in
     * this class.
     */
    private int page_size=10;;
    private int page_index=0;
    /**
     * what codes for handler; each picks which refresh-view and adapter update runs on the main
     * thread.
     */
    private static final int LOAD_DATA=1;
    private static final int REFRESH_DATA=2;
    private static final int LOAD_MORE_DATA=3;
    private static final int NO_DATA=4;
    private static final int NO_MORE_DATA=5;
    @Override
    protected int getContentView() {
        return R.layout.activity_gesaer;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_gesaer);
        swipeRefreshPlus = findViewById(R.id.ge_layout);
        instance = OkHttpUtils.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 刷新时，指示器旋转后变化的颜色
        swipeRefreshPlus.setRefreshColorResources( R.color.colorPrimary);
        // 上拉时，指示器旋转后变化的颜色
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        // This footer is what showNoMore(true) reveals below the list.
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //刚进页面，直接刷新数据
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.bdfw));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The first load runs after setRefresh(true), so the indicator is already on while the
        // request is in flight.
        getDatas();
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Order matters here: the old list is emptied and the attached adapter notified
                // first, so the old rows vanish before the reply swaps in a new list and adapter.
                page_index=0;
                gesaerList.clear();
                if (gesaerAdapter != null) gesaerAdapter.notifyDataSetChanged();
                getDatas();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up sends the same unpaged request, so a success rebuilds the whole list and
                // adapter rather than adding rows.
                getDatas();
            }
        });
    }

    /**
     * Parses the response and builds a fresh adapter over it; the adapter is attached by the
     * handler a second later, not here. An empty result shows a toast and stops the refresh
     * indicator.
     */
    public void getDatas() {

        // Uses a fixed area_id and the language from MainActivity's static fields, with no page
        // arguments, so the whole list comes back each time.
        String url = MainActivity.strUrl + "service/list?area_id=513328&lang="+MainActivity.lang;
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception ex) {
                // On failure the toast shows and the indicator stops at once, with no handler
                // delay.
                Toast.makeText(ServiceActivity.this,  getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String jsonstr, int code) {
                // size() is called on the result next, so getInfos must return a list here, never
                // null.
                gesaerList = FastJsonTools.getInfos(jsonstr,Gesaer.class);
                    if (gesaerList.size() > 0) {
                        gesaerAdapter = new GesaerAdapter(R.layout.item_base, gesaerList,ServiceActivity.this);
                        gesaerAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        // With isFirstOnly(true), the scale-in animation plays only the first time
                        // each row appears.
                        gesaerAdapter.isFirstOnly(true);
                        gesaerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // getItem reads from the adapter's own data, so the tap gets the
                                // row from the list this adapter was built with.
                                Gesaer gesaer = (Gesaer) adapter.getItem(position);
                                Intent intent=new Intent(ServiceActivity.this, WebActivity.class);
                                intent.putExtra("url",gesaer.getContentUrl());
                                intent.putExtra("title",gesaer.getName());
                                startActivity(intent);
                            }
                        });
                    // The 1000 ms delay means the new adapter is attached a second after the
                    // reply, inside handler.
                    handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                }
            }
        });


         }


    //用于处理数据显示
    private Handler handler = new Handler() {
        // Created with no Looper while the activity is built on the main thread, so these cases
        // run on the main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case NO_DATA:
                    Toast.makeText(ServiceActivity.this,  getResources().getString(R.string.wsj),Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                case LOAD_MORE_DATA://加载数据
                    swipeRefreshPlus.setLoadMore(false);
                    gesaerAdapter.notifyDataSetChanged();
                    break;
                case NO_MORE_DATA://没有更多数据了
                    swipeRefreshPlus.setLoadMore(false);
                    swipeRefreshPlus.showNoMore(true);
                    break;
                // The service list comes whole in one request, so the no-more footer is shown at
                // once along with attaching the new adapter.
                case LOAD_DATA://加载数据
                    swipeRefreshPlus.stopLoading();
                    swipeRefreshPlus.showNoMore(true);
                    recyclerView.setAdapter(gesaerAdapter);
                    break;
                case REFRESH_DATA://刷新数据
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(gesaerAdapter);
                    break;
                default:
                    break;
            }
        };
    };



}
