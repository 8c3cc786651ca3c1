/*
 * Builds the app's home screen: a header with the area name and image, a rotating notice strip, a
 * weather spinner and several horizontal lists, each opening a detail or list activity when
 * tapped. The inflated view is cached in a field, so initView runs once per fragment instance; it
 * binds the widgets, attaches the click listeners and starts two asynchronous GET requests through
 * the shared OkHttpUtils instance. The index reply fills area and the list fields and builds one
 * adapter per non-empty list, and the item-click listeners later read those same list fields by
 * position. The weather reply only feeds the spinner. The header image is sized after layout: a
 * posted Runnable stores the measured height and sends message 100 to a Handler that applies it.
 */
package com.valvonix.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.view.flexible.FlexibleLayout;
import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.valvonix.tourism.Adapter.BqjdAdapter;
import com.valvonix.tourism.Adapter.DdtcAdapter;
import com.valvonix.tourism.Adapter.JdtjAdapter;
import com.valvonix.tourism.Adapter.MswhAdapter;
import com.valvonix.tourism.Adapter.TscyAdapter;
import com.valvonix.tourism.Adapter.WeatherAdapter;
import com.valvonix.tourism.domain.Area;
import com.valvonix.tourism.domain.Gesaer;
import com.valvonix.tourism.domain.Hotel;
import com.valvonix.tourism.domain.Product;
import com.valvonix.tourism.domain.Restaurant;
import com.valvonix.tourism.domain.Scenic;
import com.valvonix.tourism.domain.Weather;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.MyTools;
import com.valvonix.tourism.tools.NetworkStateHelp;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the widgets, the parsed server data and the adapters as fields, so the click listeners
 * created in initView and the network callbacks created later all read the same state.
 */
public class FirstFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so a returning fragment reuses the already bound layout and
     * its loaded data instead of inflating and requesting again.
     */
    private View view;
    private TextView cityTextView;
    private TextView bsTextView;
    private RelativeLayout relativeLayout;
    private ViewFlipper viewFlipper;//公告通知
    private RecyclerView bqjdRecyclerView;//必去景点
    private RecyclerView mswhRecyclerView;//民俗文化
    private RecyclerView jdtjRecyclerView;//酒店推荐
    private RecyclerView tscyRecyclerView;//特色餐饮
    private RecyclerView ddtcRecyclerView;//当地特产
    private RecyclerView gsewhRecyclerView;
    private RecyclerView bdfwRecyclerView;//服务
    private TextView mOneAllTextView;//查看景点全部
    private TextView mTwoAllTextView;//查看民俗文化全部
    private TextView mThreeAllTextView;//查看酒店推荐全部
    private TextView mFourAllTextView;//查看特色餐饮全部
    private TextView mFiveAllTextView;//查看当地特产全部
    private TextView mSixAllTextView;//查看格萨尔全部
    private TextView mSevenTextView;//查看服务全部
    private Spinner sp_weather;
    private EditText searchEt;
    private ImageView iv_back;//背景图片
    private LinearLayout ll_news,ll_gse,ll_fw,ll_ts,ll_gzs,ll_bls;
    private ScrollView mScrollView;//主页滚动布局
    private FlexibleLayout mFlexibleLayout;//伸缩布局
    private Area area;
    /**
     * Assigned in initView before getDatas and getWeather run, because both call doGet on it.
     */
    private OkHttpUtils instance;
    /**
     * These lists start empty and are replaced wholesale by the index reply, and item clicks index
     * into whichever list the field holds at click time.
     */
    private List<com.valvonix.tourism.domain.Message> messageList = new ArrayList<>();
    private List<Gesaer> gesaerList = new ArrayList<>();
    private List<Hotel> hotelList = new ArrayList<>();
    private List<Restaurant> restaurantList = new ArrayList<>();
    private List<Scenic> scenicList = new ArrayList<>();
    private List<Product> productList = new ArrayList<>();
    /**
     * Both mswhList and bdfwList use the Gesaer type but are filled from different JSON keys,
     * cultureList and serviceList.
     */
    private List<Gesaer> mswhList = new ArrayList<>();
    private List<Gesaer> bdfwList = new ArrayList<>();
    private List<Weather> weathers = new ArrayList<>();

    //适配器
    private BqjdAdapter bqjdAdapter;
    private MswhAdapter mswhAdapter;
    private JdtjAdapter jdtjAdapter;
    private TscyAdapter tscyAdapter;
    private DdtcAdapter ddtcAdapter;
    /**
     * gsewhAdapter and bdfwAdapter reuse MswhAdapter with the item_mswh row layout, only over
     * different lists.
     */
    private MswhAdapter gsewhAdapter;
    private MswhAdapter bdfwAdapter;

    /**
     * Measured height of relativeLayout in pixels, written by the posted Runnable and read by the
     * handler to size iv_back.
     */
    private int height;

    /**
     * On the first call it inflates and binds; on later calls it reuses the cached view, first
     * detaching it from its previous parent, because Android throws IllegalStateException when a
     * view that already has a parent is added to another container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        } else {
            // Inflated with a null root, so the returned view is not attached here; the fragment
            // container attaches it once onCreateView returns.
            view = inflater.inflate(R.layout.fragment_one, null);
            // Runs only in this branch, so listeners and the two requests are set up once, not
            // again each time the view is shown.
            initView();
        }
        return view;
    }

    /**
     * The order matters: every findViewById must finish before the listeners are set, and instance
     * must be set before getDatas and getWeather use it.
     */
    private void initView() {
        cityTextView = view.findViewById(R.id.tv_city);
        bsTextView = view.findViewById(R.id.tv_brightSpot);
        mOneAllTextView = view.findViewById(R.id.tv_bqjd_qb);
        mTwoAllTextView = view.findViewById(R.id.tv_mswh_qb);
        mThreeAllTextView = view.findViewById(R.id.tv_jdtj_qb);
        mFourAllTextView = view.findViewById(R.id.tv_tscy_qb);
        mFiveAllTextView = view.findViewById(R.id.tv_ddtc_qb);
        mSixAllTextView = view.findViewById(R.id.tv_gsewh_qb);
        mSevenTextView = view.findViewById(R.id.tv_bdfw_qb);
        searchEt = view.findViewById(R.id.et_search);
        searchEt.setCursorVisible(false);
        searchEt.setFocusable(false);
        searchEt.setFocusableInTouchMode(false);
        searchEt.setHint(R.string.ssgzxxgxx);
        relativeLayout = view.findViewById(R.id.rl_1);
        viewFlipper = view.findViewById(R.id.vf_notice);
        bqjdRecyclerView = view.findViewById(R.id.rv_bqjd);
        mswhRecyclerView = view.findViewById(R.id.rv_mswh);
        jdtjRecyclerView = view.findViewById(R.id.rv_jdtj);
        tscyRecyclerView = view.findViewById(R.id.rv_tscy);
        ddtcRecyclerView = view.findViewById(R.id.rv_ddtc);
        gsewhRecyclerView = view.findViewById(R.id.rv_gsewh);
        bdfwRecyclerView = view.findViewById(R.id.rv_bdfw);
        ll_news = view.findViewById(R.id.ll_news);
        ll_gse = view.findViewById(R.id.ll_gse);
        ll_fw = view.findViewById(R.id.ll_fw);
        ll_ts = view.findViewById(R.id.ll_ts);
        ll_gzs = view.findViewById(R.id.ll_gzs);
        ll_bls = view.findViewById(R.id.ll_bls);
        sp_weather = view.findViewById(R.id.sp_weather);
        mScrollView = view.findViewById(R.id.sc_main);
        mFlexibleLayout = view.findViewById(R.id.fl_content);
        iv_back = view.findViewById(R.id.iv_back);
        //设置布局
        bqjdRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mswhRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        jdtjRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tscyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ddtcRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gsewhRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bdfwRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        //性能优化
        bqjdRecyclerView.setHasFixedSize(true);
        bqjdRecyclerView.setNestedScrollingEnabled(false);
        mswhRecyclerView.setHasFixedSize(true);
        mswhRecyclerView.setNestedScrollingEnabled(false);
        jdtjRecyclerView.setHasFixedSize(true);
        jdtjRecyclerView.setNestedScrollingEnabled(false);
        tscyRecyclerView.setHasFixedSize(true);
        tscyRecyclerView.setNestedScrollingEnabled(false);
        ddtcRecyclerView.setHasFixedSize(true);
        ddtcRecyclerView.setNestedScrollingEnabled(false);
        gsewhRecyclerView.setHasFixedSize(true);
        gsewhRecyclerView.setNestedScrollingEnabled(false);
        bdfwRecyclerView.setHasFixedSize(true);
        bdfwRecyclerView.setNestedScrollingEnabled(false);

        instance = OkHttpUtils.getInstance();

        //监听
        sp_weather.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //始终显示第一项
                sp_weather.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                sp_weather.setSelection(0);
            }
        });

        //获取高度
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                height = relativeLayout.getHeight();
                // Hands the height to the handler, which applies it to iv_back; 100 is the only
                // message code the handler acts on.
                handler.sendEmptyMessage(100);
            }
        });

        // The area block and the city name open the same detail screen; area is null until
        // getDatas succeeds, so a tap before the first successful response does nothing.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (area == null) {
                    return;
                }
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getActivity(), CityInfoActivity.class);
                    intent.putExtra("id", area.areaID);
                    intent.putExtra("name", area.name);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (area == null) {
                    return;
                }
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getActivity(), CityInfoActivity.class);
                    intent.putExtra("id", area.areaID);
                    intent.putExtra("name", area.name);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Opens NewsActivity whatever notice is currently showing, so a tap on the strip does not
        // pick out one message.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getContext(), NewsActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each view-all link follows the same pattern: if the network is available it opens the
        // list activity for that section through MyTools.startActivity, otherwise it shows the
        // wlbwd toast. mSevenTextView and ll_fw both open ServiceActivity.
        mOneAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), ScenicActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mTwoAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), MswhActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mThreeAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), HotelActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mSixAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), GesaerActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mFourAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), RestaurantActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mFiveAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), SpecialtyActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mSevenTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), ServiceActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), SearchActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Opens the same NewsActivity as tapping the notice strip.
        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), NewsActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        ll_gse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getContext(), ScenicInfoActivity.class);
                    intent.putExtra("id", "26bbec4e-ecd3-4fd7-8e7b-1fc1968d0fc1");
                    intent.putExtra("title", getString(R.string.gsewc));
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        ll_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    MyTools.startActivity(getContext(), ServiceActivity.class);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        ll_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    // Unlike the list item taps, which pass a url extra to WebActivity, this
                    // passes a type extra with the value ts.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("type", "ts");
                    intent.putExtra("title", getString(R.string.tsjy));
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        ll_gzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getContext(), ScenicInfoActivity.class);
                    intent.putExtra("id", "553cedc4-169b-471c-9815-ce9354f62f25");
                    intent.putExtra("title", getString(R.string.ylw));
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        ll_bls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getContext(), ScenicInfoActivity.class);
                    intent.putExtra("id", "ddfb98fd-7cdb-4e5b-8336-cb3070075d6a");
                    intent.putExtra("title", getString(R.string.ydq));
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                }

            }
        });

        //数据解析
        getDatas();


        // getDatas above and getWeather here both return at once; their replies arrive later and
        // in no fixed order, and each callback binds only its own views, so neither depends on the
        // other.
        getWeather();

        //背景拖拽
        mFlexibleLayout.setHeader(iv_back)
                .setReadyListener(new OnReadyPullListener() {
                    // The flexible layout only stretches the header image while the page is
                    // scrolled to the very top, so a downward drag in the middle of the page
                    // scrolls it instead of pulling the background.
                    @Override
                    public boolean isReady() {
                        return mScrollView.getScrollY() == 0;
                    }
                });
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment, which is where handleMessage then runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Full width and the measured height, so iv_back covers exactly the area of rl_1;
                // for example a header measured at 600 px makes iv_back match_parent by 600 px. A
                // fresh LayoutParams carries no RelativeLayout rules, so any alignment rules given
                // to iv_back in XML are dropped.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        height);
                iv_back.setLayoutParams(layoutParams);
            }
        }
    };


    //获取数据
    public void getDatas() {
        // The area id in the query is fixed, while the lang value is read from MainActivity each
        // time the request is built.
        instance.doGet(MainActivity.strUrl + "index?area_id=513328&lang=" + MainActivity.lang, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                // The callbacks touch views and show toasts, so they rely on OkHttpUtils
                // delivering them on the main thread; a late reply to a detached fragment is
                // dropped, as getContext is null by then.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String result, int code) {
                // Every step of parsing and binding sits in one try, so a missing key or a failure
                // at any point stops the rest of the binding; the catch logs it.
                try {
                    Log.d("hhh",result);
                    // Setting area first lets the header and city taps work, even if a later step
                    // in this block throws.
                    area = FastJsonTools.getInfo2(result, Area.class, "area");
                    gesaerList = FastJsonTools.getInfos2(result, Gesaer.class, "gesaerList");
                    hotelList = FastJsonTools.getInfos2(result, Hotel.class, "hotelList");
                    messageList = FastJsonTools.getInfos2(result, com.valvonix.tourism.domain.Message.class, "messageList");
                    scenicList = FastJsonTools.getInfos2(result, Scenic.class, "scenicList");
                    restaurantList = FastJsonTools.getInfos2(result, Restaurant.class, "restaurantList");
                    mswhList = FastJsonTools.getInfos2(result, Gesaer.class, "cultureList");
                    bdfwList = FastJsonTools.getInfos2(result, Gesaer.class, "serviceList");
                    productList = FastJsonTools.getInfos2(result, Product.class, "productList");

                    // A custom target receives the drawable instead of loading straight into
                    // iv_back. On failure, Glide passes the drawable set through error(),
                    // R.mipmap.background_image, so the header still shows a fallback image.
                    final SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            iv_back.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            iv_back.setImageDrawable(errorDrawable);
                        }
                    };
                    RequestOptions requestOptions = new RequestOptions();
                    // skipMemoryCache(false) keeps Glide's memory cache in use for this image.
                    requestOptions.skipMemoryCache(false)
                            .error(R.mipmap.background_image);
                    // If the index reply has no area, area is null and area.imageUrl throws
                    // NullPointerException here, so the header text, the notices and every list
                    // below stay unbound and only the catch runs.
                    Glide.with(getContext()).load(area.imageUrl).apply(requestOptions).into(simpleTarget);
                    cityTextView.setText(area.name);
                    bsTextView.setText(area.brightSpot);
                    //公告设置
                    startFlipping(getContext(), viewFlipper, (ArrayList<com.valvonix.tourism.domain.Message>) messageList);

                    // A list with no entries gets no adapter, so its RecyclerView stays empty.
                    if (scenicList.size() > 0) {
                        bqjdAdapter = new BqjdAdapter(R.layout.item_bqjd, scenicList, getContext());
                        bqjdRecyclerView.setAdapter(bqjdAdapter);
                    }
                    // gesaerList feeds gsewhRecyclerView, while the cultureList data in mswhList
                    // feeds mswhRecyclerView.
                    if (gesaerList.size() > 0) {
                        gsewhAdapter = new MswhAdapter(R.layout.item_mswh, gesaerList, getContext());
                        gsewhRecyclerView.setAdapter(gsewhAdapter);
                    }
                    if (hotelList.size() > 0) {
                        // Hotels use the item_jdtj2 row layout rather than an item_jdtj one.
                        jdtjAdapter = new JdtjAdapter(R.layout.item_jdtj2, hotelList, getContext());
                        jdtjRecyclerView.setAdapter(jdtjAdapter);
                    }
                    if (restaurantList.size() > 0) {
                        tscyAdapter = new TscyAdapter(R.layout.item_tscy, restaurantList, getContext());
                        tscyRecyclerView.setAdapter(tscyAdapter);
                    }
                    if (productList.size() > 0) {
                        ddtcAdapter = new DdtcAdapter(R.layout.item_ddtc, productList, getContext());
                        ddtcRecyclerView.setAdapter(ddtcAdapter);
                    }
                    if (mswhList.size() > 0) {
                        mswhAdapter = new MswhAdapter(R.layout.item_mswh, mswhList, getContext());
                        mswhRecyclerView.setAdapter(mswhAdapter);
                    }
                    if (bdfwList.size() > 0) {
                        bdfwAdapter = new MswhAdapter(R.layout.item_mswh, bdfwList, getContext());
                        bdfwRecyclerView.setAdapter(bdfwAdapter);
                    }

                    // 列表为空时没有适配器，跳过其点击监听
                    if (bqjdAdapter != null)
                    bqjdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                Intent intent = new Intent(getContext(), ScenicInfoActivity.class);
                                intent.putExtra("id", scenicList.get(position).getId());
                                intent.putExtra("title", scenicList.get(position).getName());
                                startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    if (gsewhAdapter != null)
                    gsewhAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // gsewh, mswh and bdfw taps all open WebActivity with the item's
                            // contentUrl and name, whereas hotel, restaurant and product taps open
                            // native detail screens keyed by id.
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("url", gesaerList.get(position).getContentUrl());
                                intent.putExtra("title", gesaerList.get(position).getName());
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    if (jdtjAdapter != null)
                    jdtjAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                Intent intent = new Intent(getContext(), HotelInfoActivity.class);
                                intent.putExtra("id", hotelList.get(position).getId());
                                intent.putExtra("title", hotelList.get(position).getName());
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    if (tscyAdapter != null)
                    tscyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                // Restaurant and product taps pass only an id and no title, unlike
                                // the scenic and hotel taps.
                                Intent intent = new Intent(getContext(), RestaurantInfoActivity.class);
                                intent.putExtra("id", restaurantList.get(position).getId());
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    if (ddtcAdapter != null)
                    ddtcAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                Intent intent = new Intent(getContext(), SpecialtyInfoActivity.class);
                                intent.putExtra("id", productList.get(position).getId());
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    if (mswhAdapter != null)
                    mswhAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("url", mswhList.get(position).getContentUrl());
                                intent.putExtra("title", mswhList.get(position).getName());
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    if (bdfwAdapter != null)
                    bdfwAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("url", bdfwList.get(position).getContentUrl());
                                intent.putExtra("title", bdfwList.get(position).getName());
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.wlbwd, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                } catch (Exception e) {
                    // Logged under the FirstFragment tag with the request name index; views bound
                    // before the failing step keep their content, and those after it stay as laid
                    // out.
                    Log.e("FirstFragment", "index", e);
                }
            }
        });
    }

    //获取天气
    public void getWeather() {
        // Same fixed area id and current language as the index request.
        String urls = MainActivity.strUrl + "weather/info?area_id=513328&lang=" + MainActivity.lang;
        instance.doGet(urls, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String result, int code) {
                try {
                    // The weather entries are read from the data key of the reply.
                    weathers = FastJsonTools.getInfos2(result, Weather.class, "data");
                    // The whole parsed list backs the spinner, and the listener in initView keeps
                    // entry 0 showing while it is closed.
                    sp_weather.setAdapter(new WeatherAdapter(getContext(),weathers));

                } catch (Exception e) {
                    // A failure anywhere in parsing or setting the adapter shows the literal text
                    // json error; the spinner keeps whatever adapter it had before, none on a
                    // first load.
                    Toast.makeText(getContext(), "json error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns the screen width in physical pixels; the width in dp is computed only for the log.
     * For example, 1080 px at density 3.0 logs 360 and returns 1080.
     */
    public int getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度=当前设备屏幕像素宽度/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        Log.d("first", screenWidth + "");
        return width;
    }

    /**
     * 开启翻页 滚动文字信息
     */
    public void startFlipping(Context context, ViewFlipper viewFlipper, ArrayList<com.valvonix.tourism.domain.Message> msgList) {
        // The animations are set before any child is added, so every change between notices uses
        // them.
        viewFlipper.setInAnimation(context, R.anim.notice_in); //设置View渐显的动画
        viewFlipper.setOutAnimation(context, R.anim.notice_out);//设置View渐隐的动画
        TextView textView;//滚动的具体内容
        int count = msgList.size();
        for (int i = 0; i < count; i++) {
            com.valvonix.tourism.domain.Message msgUp = msgList.get(i);

            // Inflated with a null root; addView below then attaches the view to the flipper with
            // default layout parameters.
            View noticeItemView = ((Activity) context).getLayoutInflater().inflate(R.layout.notice_item, null);
            textView = noticeItemView.findViewById(R.id.tv_notice_item);
            TextView textView1 = noticeItemView.findViewById(R.id.tv_notice_time);
            // The message title goes in the main text, and the time line is filled on the next
            // line.
            textView.setText(msgUp.title);
            // Keeps only the text before the first T, so a timestamp such as 2020-05-01T08:30:00
            // shows as 2020-05-01; a value with no T is shown whole, and a null publishTime shows
            // no date.
            textView1.setText(msgUp.publishTime == null ? "" : msgUp.publishTime.split("T")[0]);
            viewFlipper.addView(noticeItemView);
        }
        // From here the flipper changes notices on its own at its configured interval until it is
        // stopped.
        viewFlipper.startFlipping();
    }
}
