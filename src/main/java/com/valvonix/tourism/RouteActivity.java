/*
 * Shows one route fetched from the server. init sets up the map and its listeners and then
 * requests route/detail; on success, showDays builds the day sections and showPlaces adds one
 * numbered marker per place and builds the card pager. The device position in lat and lng stays 0
 * until the first fix and is shared by the pager and by onClick, which opens a navigation app from
 * there to the place on the current page. Marker titles hold page indexes, which is how marker
 * taps select pager pages.
 */
package com.valvonix.tourism;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valvonix.tourism.Adapter.LxInfoAdapter2;
import com.valvonix.tourism.Adapter.MyPagerAdapter;
import com.valvonix.tourism.domain.DayList;
import com.valvonix.tourism.domain.MakerListEntity;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.MapUtil;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One route: its places on a map with a card pager, then each day's sites.
 */
public class RouteActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private AMap aMap;
    private ViewPager viewPager;
    private LinearLayout ll_days;
    private PopupWindow window;
    /**
     * Starts empty and is replaced by the parsed list on success; marker titles and pager pages
     * both index into this list.
     */
    private List<MakerListEntity> makerList = new ArrayList<>();
    /**
     * Both values being 0 means no location fix yet; the location listener, setPager and the
     * navigation calls all read them.
     */
    private double lat, lng;

    @Override
    protected int getContentView() {
        return R.layout.activity_route;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        ll_days = findViewById(R.id.ll_days);
        viewPager = findViewById(R.id.vp_route);
        mMapView = findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is called; the
        // lifecycle overrides below forward the remaining calls.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // This is checked before lat and lng are overwritten; a real fix at exactly 0,0
                // would keep counting as the first one.
                boolean first = lat == 0 && lng == 0;
                lat = location.getLatitude();
                lng = location.getLongitude();
                // Places loaded before the first fix were paged with 0,0, so the pager is rebuilt
                // with the real position; later fixes update lat and lng without a rebuild.
                if (first && makerList.size() > 0) {
                    int item = viewPager.getCurrentItem();
                    setPager();
                    // setAdapter returns the pager to page 0, so the saved page is restored here,
                    // without animation.
                    viewPager.setCurrentItem(item, false);
                }
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Titles are the list indexes set in showPlaces, so a title of "3" opens page 3;
                // returning true marks the tap as handled.
                viewPager.setCurrentItem(Integer.parseInt(marker.getTitle()));
                return true;
            }
        });
        getDatas(getIntent().getStringExtra("id"));
    }

    private void setPager() {
        // Creates a new adapter on each call, given the list, its size and the current position,
        // which is 0,0 if no fix has arrived yet.
        viewPager.setAdapter(new MyPagerAdapter(this, makerList, makerList.size(), new LatLng(lat, lng), lng, lat));
    }

    private void getDatas(String id) {
        OkHttpUtils.getInstance().doGet(MainActivity.strUrl + "route/detail?id=" + id + "&lang=" + MainActivity.lang,
                new OkHttpUtils.OkHttpCallBackLinener() {
                    @Override
                    public void failure(Exception e) {
                        Toast.makeText(RouteActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(String response, int code) {
                        // Any status other than 200 only shows a toast; the map and the day list
                        // stay as they were.
                        if (code == 200) {
                            showDays(FastJsonTools.getInfos2(response, DayList.class, "dayList"));
                            // Days are shown first; makerList is then replaced before showPlaces,
                            // which reads it.
                            makerList = FastJsonTools.getInfos2(response, MakerListEntity.class, "makerList");
                            showPlaces();
                        } else {
                            // The status code is appended to the message, so a 404 shows the text
                            // followed by 404.
                            Toast.makeText(RouteActivity.this, getString(R.string.qqsb) + code, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showDays(List<DayList> days) {
        // Cleared first so that a second load does not repeat the day sections.
        ll_days.removeAllViews();
        for (DayList day : days) {
            // The container is passed only for layout params; addView below is what attaches the
            // view.
            View view = getLayoutInflater().inflate(R.layout.item_day, ll_days, false);
            ((TextView) view.findViewById(R.id.tv_day_title)).setText(day.title);
            RecyclerView rv = view.findViewById(R.id.rv_xl_xq);
            rv.setLayoutManager(new LinearLayoutManager(this));
            // Nested scrolling is turned off so each day's list grows to full height and the page
            // scrolls as one.
            rv.setNestedScrollingEnabled(false);
            rv.setAdapter(new LxInfoAdapter2(day.routeSiteList, this));
            ll_days.addView(view);
        }
    }

    private void showPlaces() {
        for (int i = 0; i < makerList.size(); i++) {
            MakerListEntity place = makerList.get(i);
            // Place types other than "Hotel" and "Restaurant", including null, get the scenic
            // icon.
            int icon = "Hotel".equals(place.getPlaceType()) ? R.mipmap.icon_map_hotel
                    : "Restaurant".equals(place.getPlaceType()) ? R.mipmap.icon_map_restaurant : R.mipmap.icon_map_scenic;
            aMap.addMarker(new MarkerOptions()
                    .position(latLng(place))
                    .title(String.valueOf(i))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), icon))));
        }
        // With no places, the camera stays where it is and the pager is built empty.
        if (makerList.size() > 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng(makerList.get(0)), 12f));
        }
        setPager();
    }

    private LatLng latLng(MakerListEntity place) {
        // Latitude comes first, then longitude; a non-numeric string throws NumberFormatException
        // and a null one throws NullPointerException.
        return new LatLng(Double.parseDouble(place.getLat()), Double.parseDouble(place.getLng()));
    }

    @Override
    public void onClick(View v) {
        // The destination is the place on the current pager page; the origin is the device
        // position, which is still 0,0 before a fix.
        MakerListEntity place = makerList.get(viewPager.getCurrentItem());
        double lats = Double.parseDouble(place.getLat()), lngs = Double.parseDouble(place.getLng());
        switch (v.getId()) {
            // Each map button first checks that its app is installed and otherwise only shows a
            // toast; the sheet stays open either way.
            case R.id.baidu_btn:
                if (MapUtil.isBaiduMapInstalled()) {
                    MapUtil.openBaiDuNavi(this, lat, lng, "我的位置", lats, lngs, place.getName());
                } else {
                    Toast.makeText(this, R.string.wazbddt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gaode_btn:
                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(this, lat, lng, "我的位置", lats, lngs, place.getName());
                } else {
                    Toast.makeText(this, R.string.wazgddt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tencent_btn:
                if (MapUtil.isTencentMapInstalled()) {
                    MapUtil.openTencentMap(this, lat, lng, "我的位置", lats, lngs, place.getName());
                } else {
                    Toast.makeText(this, R.string.waztxdt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel_btn2:
                if (window != null)
                    window.dismiss();
                break;
        }
    }

    /**
     * Builds a new bottom sheet on each call and keeps it in window so the cancel button can
     * dismiss it.
     */
    public void dhPopupView() {
        View layout = getLayoutInflater().inflate(R.layout.map_navgation_sheet, null);
        layout.findViewById(R.id.baidu_btn).setOnClickListener(this);
        layout.findViewById(R.id.gaode_btn).setOnClickListener(this);
        layout.findViewById(R.id.tencent_btn).setOnClickListener(this);
        layout.findViewById(R.id.cancel_btn2).setOnClickListener(this);
        window = new PopupWindow();
        window.setContentView(layout);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams window_param = getWindow().getAttributes();
        // Dims the activity to 70% opacity while the sheet is shown; onDismiss sets it back to 1.
        window_param.alpha = 0.7f;
        getWindow().setAttributes(window_param);
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88323232")));
        // Because the sheet is focusable, accepts outside touches and has a background, a tap
        // outside it or Back closes it and runs the dismiss listener.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.setClippingEnabled(false);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = getWindow().getDecorView().getHeight();
        // The y offset lifts the sheet above the screen area outside the visible frame; a decor
        // height of 1920 with a visible bottom at 1800 gives an offset of 120.
        window.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, screenHeight - rect.bottom);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams window_param = getWindow().getAttributes();
                window_param.alpha = 1f;
                getWindow().setAttributes(window_param);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs each activity lifecycle call forwarded, including onSaveInstanceState
        // below.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
