package com.valvonix.tourism;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvonix.tourism.Adapter.LxAdapter;
import com.valvonix.tourism.domain.Query;
import com.valvonix.tourism.domain.Route;
import com.valvonix.tourism.tools.DensityUtil;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.NetworkStateHelp;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.guhy.swiperefresh.SwipeRefreshPlus;

/**
 * A paged list of routes with pull-down refresh and pull-up loading, filtered by a day value
 * picked from radio buttons built from the first reply. getDatas asks for page page_index with the
 * current days value. Its callback appends rows to routes, advances page_index and posts a message
 * to handler, which stops the spinners and attaches or refreshes the adapter. Both refresh and a
 * filter change reset page_index to 0 and clear routes before asking again. Replies whose captured
 * page or days no longer match the fields are discarded.
 */
public class SecondFragment extends Fragment {
    /**
     * Message codes posted by the request callback and dispatched in handler.
     */
    private static final int LOAD_DATA = 1;
    private static final int REFRESH_DATA = 2;
    private static final int LOAD_MORE_DATA = 3;
    private static final int NO_DATA = 4;
    private static final int NO_MORE_DATA = 5;
    private SwipeRefreshPlus swipeRefreshPlus;
    private RecyclerView recyclerView;
    private OkHttpUtils instance;
    private View view;
    private List<Route> routes = new ArrayList<>();
    /**
     * page_index is the next page to request. It starts at 0 and is advanced only when a page
     * comes back with rows.
     */
    private int page_size = 10;
    private int page_index = 0;
    private RadioGroup radiogroup;
    /**
     * Filter options, parsed from the first-page reply while this list is still empty, so the
     * buttons are normally built once.
     */
    private List<Query> queries = new ArrayList<>();
    /**
     * Day filter sent with every request; "0" is used until a button is clicked.
     */
    private String days = "0";
    /**
     * Null until a first page with rows arrives; each such page builds a fresh adapter over the
     * shared routes list.
     */
    private LxAdapter lxAdapter;

    //创建View，相当于Activity的onCreate
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across calls. A view can have only one parent and adding it again
        // otherwise throws, so a reused view is first detached from its old container. initView,
        // and with it the first request, runs only when the view is first inflated.
        if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_two, null);
            initView();
        }
        return view;
    }

    private void initView() {
        swipeRefreshPlus = view.findViewById(R.id.xl_layout);
        recyclerView = view.findViewById(R.id.rv_xl);
        radiogroup = view.findViewById(R.id.rg);
        instance = OkHttpUtils.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipeRefreshPlus.setRefreshColorResources(R.color.colorPrimary);
        swipeRefreshPlus.setLoadMoreColorResources(R.color.colorPrimary);
        // This footer appears when the handler calls showNoMore(true) after an empty later page.
        View footerview = View.inflate(getContext(), R.layout.view_footer, null);
        swipeRefreshPlus.setNoMoreView(footerview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is shown before the first request and is stopped by the handler or by the
        // failure callback.
        swipeRefreshPlus.setRefresh(true);
        getDatas(page_size, days);
        swipeRefreshPlus.setOnRefreshListener(new SwipeRefreshPlus.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resets to the first page and drops existing items so the response rebuilds the
                // list from scratch; the shown adapter is told the rows are gone.
                page_index = 0;
                routes.clear();
                if (lxAdapter != null) lxAdapter.notifyDataSetChanged();
                getDatas(page_size, days);
            }

            // Asks for page_index as it stands, which the last page with rows already advanced.
            @Override
            public void onPullUpToRefresh() {
                getDatas(page_size, days);
            }
        });
    }

    /**
     * A Handler built with no looper argument runs on the thread that created the fragment. This
     * lets the delayed messages update views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message still pending when the fragment was detached has no screen left to update.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // LOAD_DATA and REFRESH_DATA do the same work: stop the refresh spinner, hide the
                // no-more footer and attach the adapter the callback just built.
                case LOAD_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(lxAdapter);
                    break;
                case REFRESH_DATA:
                    swipeRefreshPlus.setRefresh(false);
                    swipeRefreshPlus.showNoMore(false);
                    recyclerView.setAdapter(lxAdapter);

                    break;
                // New rows were appended to the list the adapter already holds, so a change notice
                // is enough.
                case LOAD_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    lxAdapter.notifyDataSetChanged();
                    break;
                case NO_DATA:
                    Toast.makeText(getContext(), getResources().getString(R.string.wsj), Toast.LENGTH_SHORT).show();
                    swipeRefreshPlus.stopLoading();
                    break;
                // Shows the footer. page_index stays unchanged, so a further pull-up asks for the
                // same page again.
                case NO_MORE_DATA:
                    swipeRefreshPlus.setLoadMore(false);
                    swipeRefreshPlus.showNoMore(true);
                    break;
            }
        }
    };

    /**
     * The parameters shadow the fields of the same names. The days parameter is what the reply is
     * later checked against.
     */
    public void getDatas(int page_size, String days) {

        String url = MainActivity.strUrl + "route/list_query?area_id=513328&lang=" + MainActivity.lang + "&days=" + days + "&page_index=" + page_index + "&page_size=" + page_size;
        // Captures the requested page. Example: a request for page 0 with days "0" is in flight
        // when a button sets days to "3"; its reply then fails the days check below and is
        // dropped.
        final int index = page_index;
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                swipeRefreshPlus.stopLoading();
            }

            @Override
            public void success(String s, int statusCode) {
                // A reply to a detached fragment, or one asked for another page or filter than
                // the current ones (a filter change or refresh made while it was in flight), is
                // dropped, so it is never taken as the first page of the new list.
                if (!isAdded() || index != page_index || !days.equals(SecondFragment.this.days)) {
                    return;
                }
                // Page 0 starts a new list. It also builds the filter buttons if none have been
                // parsed yet.
                if (page_index == 0) {
                    if (queries.size() <= 0) {
                        queries = FastJsonTools.getInfos2(s, Query.class, "query");
                        addview(radiogroup);
                    }
                    List<Route> datas = FastJsonTools.getInfos2(s, Route.class, "routeList");
                    // With rows, the page counter moves to 1 and a new adapter is built.
                    // isFirstOnly(true) limits the scale-in animation to the first time each row
                    // appears. The adapter is attached one second later through LOAD_DATA, and an
                    // empty first page shows NO_DATA after the same delay.
                    if (datas.size() > 0) {
                        page_index++;
                        routes.addAll(datas);
                        datas.clear();
                        lxAdapter = new LxAdapter(R.layout.item_base, routes, getContext());
                        lxAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        lxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Without a network only a toast is shown, so the detail screen is
                                // not opened offline.
                                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                    Intent intent = new Intent(getActivity(), RouteActivity.class);
                                    intent.putExtra("id", routes.get(position).getId());
                                    intent.putExtra("title", routes.get(position).getName());
                                    getActivity().startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        lxAdapter.isFirstOnly(true);
                        handler.sendEmptyMessageDelayed(LOAD_DATA, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(NO_DATA, 1000);
                    }
                } else {
                    // Later pages append to routes and post LOAD_MORE_DATA without delay. An empty
                    // page posts NO_MORE_DATA after one second.
                    List<Route> datas = FastJsonTools.getInfos2(s, Route.class, "routeList");
                    if (datas.size() > 0) {
                        page_index++;
                        routes.addAll(datas);
                        datas.clear();
                        handler.sendEmptyMessageDelayed(LOAD_MORE_DATA, 0);
                    } else {
                        handler.sendEmptyMessageDelayed(NO_MORE_DATA, 1000);
                    }
                }
            }
        });
    }


    /**
     * Adds one radio button per filter option. Each button's id is its index in queries, so with
     * three options the ids are 0, 1 and 2, and check(0) selects the first button.
     */
    public void addview(RadioGroup radiogroup) {
        int i = 0;
        for (Query query : queries) {
            final RadioButton radioButton = new RadioButton(getContext());
            setRaidBtnAttribute(radioButton, query.getTitle(), i);
            radiogroup.addView(radioButton);
            //   获取LayoutParams属性
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtil.dp2px(getContext(), 16), 0);
            radioButton.setLayoutParams(layoutParams);
            i++;
        }
        radiogroup.check(0);
    }


    /**
     * Styles one filter button and wires its click. The click reads the days value at the button's
     * id, resets page_index to 0, clears routes, tells any shown adapter the rows are gone and
     * requests the first page of the new filter.
     */
    @SuppressLint("ResourceType")
    private void setRaidBtnAttribute(RadioButton radioButton, String title, int i) {
        if (radioButton == null)
            return;
        radioButton.setBackgroundResource(R.drawable.radio_group_selector);//设置RadioButton背景,可用于去除系统默认带的RadioButton图片
        radioButton.setTextColor(getResources().getColorStateList(R.drawable.color_radiobutton));
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉左侧图片
        // The id doubles as the index into queries that the click handler reads, so the two must
        // stay in step.
        radioButton.setId(i);
        radioButton.setText(title);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                days = queries.get(radioButton.getId()).getDays();
                page_index = 0;
                routes.clear();
                if (lxAdapter != null) lxAdapter.notifyDataSetChanged();
                getDatas(page_size, days);
            }
        });
        radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
