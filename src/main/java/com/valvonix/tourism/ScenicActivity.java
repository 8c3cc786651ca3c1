/*
 * Shows a paged, pull-to-refresh list of scenic spots for a fixed area, ten per page. page_index
 * holds the next page to fetch. The first request runs at setup, pull-down resets it to zero and
 * empties the list, and pull-up asks for whatever page is next. Each HTTP reply is parsed in the
 * callback, appended to the shared scenicList, and followed by a message to the handler. The
 * handler then stops the spinners, attaches the adapter or refreshes it, and shows or hides the
 * no-more footer.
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

public class ScenicActivity extends BaseActivity {
    protected static final String TAG = "ScenicActivity";
    private RecyclerView recyclerView;
    private ScenicAdapter scenicAdapter;
    private SwipeRefreshPlus swipeRefreshPlus;
    private List<Scenic> scenicList = new ArrayList<Scenic>();
    /**
     * Items asked for per request; the same value goes into every page URL.
     */
    private int page_size = 10;
    private OkHttpUtils instance;
    /**
     * Advanced only when a page returns items, so after an empty page or a failure the next
     * pull-up asks for the same page again.
     */
    private int page_index = 0;
    /**
     * Message codes sent to the handler, which maps each code to a spinner and adapter change.
     */
    private static final int LOAD_DATA = 1;
    private static final int REFRESH_DATA = 2;
    private static final int LOAD_MORE_DATA = 3;
    private static final int NO_DATA = 4;
    private static final int NO_MORE_DATA = 5;
    @Override
    protected int getContentView() {
        return R.layout.activity_scenic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView(){
        recyclerView = findViewById(R.id.rv_scenic);
        swipeRefreshPlus = findViewById(R.id.sw_layout);
        instance = OkHttpUtils.getInstance();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        // The footer fills its parent; -1 is MATCH_PARENT for both width and height.
        swipeRefreshPlus.setNoMoreView(View.inflate(this,R.layout.view_footer,null), new ViewGroup.LayoutParams(-1, -1));
        // Shows the refresh spinner while the first page loads; LOAD_DATA or NO_DATA turns it off.
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.tx_bqjd));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // First request, for page 0.
        getDatas(page_index,page_size);
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The index is reset before the request so replies to older requests fail the
                // guard in the callback and are dropped; clearing the list and notifying removes
                // stale rows at once.
                page_index = 0;
                scenicList.clear();
                if (scenicAdapter != null) scenicAdapter.notifyDataSetChanged();
                getDatas(page_index,page_size);
            }

            @Override
            public void onPullUpToRefresh() {
                // Asks for the next unfetched page; after pages 0 and 1 have loaded, page_index is
                // 2.
                getDatas(page_index,page_size);
            }
        });
    }

    public void getDatas(final int index, final int pageSize){
        // The area id is fixed; for index 2 and size 10 the query ends in
        // page_index=2&page_size=10.
        instance.doGet(MainActivity.strUrl + "scenic/list?area_id=513328&lang="+ MainActivity.lang + "&page_index=" + index + "&page_size=" + pageSize, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void success(String result, int status) {
                // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                if (index != page_index) {
                    return;
                }

                // the first page builds a fresh adapter, later pages append to the existing list
                if (index==0){
                    List<Scenic> datas = FastJsonTools.getInfos(result,Scenic.class);
                    Log.d(TAG, datas.toString());
                    if (datas.size()>0){
                        page_index++;
                        scenicList.addAll(datas);
                        datas.clear();
                        // Each successful first page builds a new adapter, but it always wraps the
                        // same scenicList object.
                        scenicAdapter = new ScenicAdapter(R.layout.item_scenic, scenicList, ScenicActivity.this);
                        scenicAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        scenicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(ScenicActivity.this,ScenicInfoActivity.class);
                                // The position indexes scenicList directly because the adapter
                                // displays that list.
                                intent.putExtra("id",scenicList.get(position).getId());
                                intent.putExtra("title",scenicList.get(position).getName());
                                startActivity(intent);
                            }
                        });
                        scenicAdapter.isFirstOnly(true);
                        // The adapter is attached one second later by the handler, which also
                        // stops the refresh spinner.
                        handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                    }else {
                        // An empty first page stops the refresh spinner with a toast and attaches
                        // no adapter.
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }
                }else {
                    List<Scenic> datas = FastJsonTools.getInfos(result,Scenic.class);
                    Log.d(TAG, datas.toString());
                    if (datas.size()>0){
                        page_index++;
                        scenicList.addAll(datas);
                        datas.clear();
                        // Zero delay, so the appended rows appear immediately.
                        handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                    }else {
                        // page_index stays put, so a later pull-up retries the same page.
                        handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                    }
                }
            }

            @Override
            public void failure(Exception e) {
                // A failure stops the refresh and load-more spinners.
                Toast.makeText(ScenicActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();

            }
        });
    }

    /**
     * Created without a Looper on the thread that builds the activity, so its messages, delayed
     * ones included, are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    // Attaching here replaces any adapter a previous refresh had set.
                    recyclerView.setAdapter(scenicAdapter);
                    break;
                case REFRESH_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(scenicAdapter);
                    break;
                case LOAD_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    // scenicList was appended in place, so a full refresh of the existing adapter
                    // shows the new rows.
                    scenicAdapter.notifyDataSetChanged();
                    break;
                case NO_DATA:
                    Toast.makeText(ScenicActivity.this,getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                case NO_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    // The footer stays until a later successful first page hides it through
                    // LOAD_DATA.
                    swipeRefreshPlus.showNoMore(true);
                    break;
                default:
                    break;
            }
        }
    };
}
