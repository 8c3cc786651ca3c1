/*
 * Shows a paged list of Hotel records fetched as JSON from hotel/list, ten per page, and opens
 * HotelInfoActivity for a tapped row. The page_index field counts the non-empty pages received so
 * far; getDatas sends it with page_size and, on a non-empty reply, advances it and appends the
 * rows to hotelList. The first page builds the adapter, which handler attaches one second later,
 * and later pages only notify it; an empty first page toasts, and an empty later page shows the
 * no-more footer. Pull-down resets the field to zero and clears the list, and pull-up asks for the
 * next page.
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
import com.valvonix.tourism.Adapter.HotelAdapter;
import com.valvonix.tourism.domain.Hotel;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

public class HotelActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        // initView builds the views that handler uses, so it runs before the first request is
        // sent.
        initView();

    }

    private RecyclerView recyclerView;
    private HotelAdapter hotelAdapter;
    /**
     * One list shared by each adapter built here and by the click listener; pull-down clears it
     * and each non-empty page appends to it.
     */
    private List<Hotel> hotelList = new ArrayList<Hotel>();
    private OkHttpUtils instance;
    private SwipeRefreshPlus swipeRefreshPlus;
    private int page_size = 10;
    /**
     * Next page to request; starts at 0 and grows by one for each non-empty reply.
     */
    private int page_index = 0;

    private static final int LOAD_DATA = 1;
    private static final int REFRESH_DATA = 2;
    private static final int LOAD_MORE_DATA = 3;
    private static final int NO_DATA = 4;
    private static final int NO_MORE_DATA = 5;
    protected static final String TAG = "HotelActivity";

    //处理数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA:
                    // First page: stop the spinner, hide the footer and attach the adapter built
                    // in getDatas.
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(hotelAdapter);
                    break;
                case REFRESH_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(hotelAdapter);
                    break;
                case LOAD_MORE_DATA:
                    // Later page: the rows were already appended to hotelList, so notifying the
                    // attached adapter is enough.
                    swipeRefreshPlus.setLoadMore(false);
                    hotelAdapter.notifyDataSetChanged();
                    break;
                case NO_DATA:
                    Toast.makeText(HotelActivity.this, getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                case NO_MORE_DATA:
                    // An empty later page ends loading and shows the footer; page_index is not
                    // advanced, so another pull-up asks for the same page again.
                    swipeRefreshPlus.setLoadMore(false);
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };



    private void initView() {
        recyclerView = findViewById(R.id.rv_hotel);
        swipeRefreshPlus = findViewById(R.id.ho_layout);
        instance = OkHttpUtils.getInstance();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setNoMoreView(View.inflate(this, R.layout.view_footer, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is shown before the first request; LOAD_DATA, NO_DATA and a failure clear
        // it.
        swipeRefreshPlus.setRefresh(true);
        setTitle(getString(R.string.tx_jdtj));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                HotelActivity.this.finish();
            }
        });


        getDatas(page_index, page_size);

        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                //下拉刷新
                page_index=0;
                // The old adapter is told the list is now empty, so it does not bind rows from the
                // cleared list while page 0 is fetched.
                hotelList.clear();
                if (hotelAdapter != null) hotelAdapter.notifyDataSetChanged();
                getDatas(page_index,page_size);
            }

            // Pull-up requests the page the field now points to, for example 1 after a ten-row
            // first page.
            @Override
            public void onPullUpToRefresh() {
                //上送加载
                getDatas(page_index,page_size);
            }
        });


    }


    /**
     * The page_index parameter shadows the field and is final, so the callback can compare the
     * page it asked for with the field's current value.
     */
    public void getDatas(final int page_index, int page_size) {
        // For page 1 with size 10, the query ends with page_index=1&page_size=10.
        instance.doGet(MainActivity.strUrl + "hotel/list?area_id=513328&lang=" + MainActivity.lang
                        +"&page_index="+page_index
                + "&page_size="+page_size,
                new OkHttpUtils.OkHttpCallBackLinener() {
                    @Override
                    public void failure(Exception e) {
                        Toast.makeText(HotelActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                        swipeRefreshPlus.stopLoading();
                    }

                    @Override
                    public void success(String result, int code) {
                        // A reply asked for before a refresh reset the page is dropped, so pages never mix.
                        if (page_index != HotelActivity.this.page_index) {
                            return;
                        }
                        // Page 0 covers both the first load and a pull-down refresh, and each of
                        // these needs a fresh adapter.
                        if (page_index==0) {
                            List<Hotel> datas = FastJsonTools.getInfos(result, Hotel.class);
                            Log.d(TAG,datas.toString());
                            if (datas.size() > 0) {
                                // Worked case: ten rows on page 0 move the field to 1 and fill
                                // hotelList with ten rows; a ten-row page 1 then moves it to 2 and
                                // makes twenty.
                                HotelActivity.this.page_index++;
                                hotelList.addAll(datas);
                                // datas is a separate parsed list and addAll copied its elements,
                                // so clearing it leaves hotelList intact.
                                datas.clear();
                                hotelAdapter = new HotelAdapter(R.layout.item_base, hotelList, HotelActivity.this);
                                hotelAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                                hotelAdapter.isFirstOnly(true);

                                hotelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(HotelActivity.this, HotelInfoActivity.class);
                                        // Positions index hotelList directly, which is the list
                                        // this adapter shows.
                                        intent.putExtra("id", hotelList.get(position).getId());
                                        intent.putExtra("title", hotelList.get(position).getName());
                                        startActivity(intent);
                                    }
                                });


                                handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                            } else {
                                handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                            }
                        }else{
                            List<Hotel> datas = FastJsonTools.getInfos(result, Hotel.class);
                            Log.d(TAG,datas.toString());
                            if (datas.size() > 0) {
                                HotelActivity.this.page_index++;
                                hotelList.addAll(datas);
                                datas.clear();
                                // Appended pages are shown with no delay, unlike the one-second
                                // delay used for the first page.
                                handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                            }else{
                                handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                            }
                        }


                    }
                });
    }



    @Override
    protected int getContentView() {
        // The layout must contain rv_hotel and ho_layout, which initView looks up.
        return R.layout.activity_hotel;
    }
}
