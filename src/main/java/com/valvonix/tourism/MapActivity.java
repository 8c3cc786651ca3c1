/*
 * Shows one destination on a map. Its latitude, longitude, name, address and image arrive as
 * string extras of the starting intent; the destination gets a marker, and a panel shows its
 * picture, name and address. Each location fix from the map's my-location layer stores the user
 * position, updates the straight-line distance text, moves the camera, and queues a delayed
 * message that moves the camera to the destination. The navigate button opens a bottom popup whose
 * buttons pass the user and destination coordinates to an external map app through MapUtil when
 * that app is installed. The lifecycle methods forward to the MapView.
 */
package com.valvonix.tourism;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvonix.tourism.tools.MapUtil;
import com.valvonix.tourism.tools.RoundedCornersTransform;

public class MapActivity extends BaseActivity implements View.OnClickListener {
    MapView mMapView = null;
    private TextView tv_jl, tv_adress, tv_name;
    private String address, name, image;
    private TextView gaode_btn, baidu_btn, tencent_btn, cancel_btn2;
    private Button bt_dh, bt_info;
    private ImageView iv_image;
    /**
     * Never changed from true in this class, so every location fix also animates the camera toward
     * the user.
     */
    private boolean followMove = true;
    AMap aMap;
    PopupWindow window;
    private MyLocationStyle myLocationStyle;
    /**
     * lat and lng hold the user's last fix and are 0 until the first one. lats and lngs hold the
     * destination parsed from the intent extras.
     */
    private double lat, lng, lats, lngs;
    private ImageView iv_loc;
    /**
     * Null until the first location fix; the locate button checks for this.
     */
    LatLng latLng;

    //延时将视角移动到目的地
    private Handler handler_map = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10000 is posted 500 ms after each location fix. It jumps to the destination
            // at zoom 16, so after the animation toward the user started in that fix, the view
            // settles on the destination.
            if (msg.what == 10000) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lngs), 16f));
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void init(Bundle savedInstanceState) {

        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        //显示定位，需要开启权限
        aMap.setMyLocationEnabled(true);
        // 自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        //给定位蓝点的边框设置颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        //给定位蓝点的填充颜色设置透明度
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //边框的宽度
        myLocationStyle.strokeWidth(1);
        //自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location2));
        // The style is set with the custom icon and a transparent accuracy circle, then set again
        // below with the show type. Both calls pass the same object, so the second call carries
        // every setting.
        aMap.setMyLocationStyle(myLocationStyle);
        //只定位一次
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW));
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                latLng = new LatLng(lat, lng);
                // Distance in meters between the destination and the new fix, computed by
                // AMapUtils and printed as the raw float between the two localized strings.
                tv_jl.setText(getString(R.string.jl) + AMapUtils.calculateLineDistance(new LatLng(lats, lngs), latLng) + getString(R.string.m));

                // Each fix queues another message, and earlier pending ones are not removed, so
                // several moves can follow quick fixes.
                handler_map.sendEmptyMessageDelayed(10000, 500);

                if (followMove)
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map's default marker-click handling is
                // skipped.
                marker.setInfoWindowEnable(false);
                return true;
            }
        });
        // Runs after aMap exists because initView adds the destination marker. It also binds
        // tv_jl, which the location listener writes.
        initView();

    }

    private void initView() {
        setTitle(getString(R.string.tx_dt));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tv_jl = findViewById(R.id.tv_jl);
        tv_adress = findViewById(R.id.tv_adress);
        tv_name = findViewById(R.id.tv_name);
        bt_dh = findViewById(R.id.bt_dh);
        bt_info = findViewById(R.id.bt_info);
        iv_image = findViewById(R.id.iv_image);
        iv_loc = findViewById(R.id.iv_loc);
        // The lat and lng extras must be present and numeric, because Double.parseDouble throws on
        // null or unparseable text.
        final Intent intent = getIntent();
        //路线经纬度
        lats = Double.parseDouble(intent.getStringExtra("lat"));
        lngs = Double.parseDouble(intent.getStringExtra("lng"));
        address = intent.getStringExtra("address");
        name = intent.getStringExtra("name");
        image = intent.getStringExtra("image");

        /**
         * 加图标描点
         */
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(lats, lngs))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_scenic_selected_big)))
                .snippet(""));

        // Rounds all four corners by 15. A grey placeholder shows while loading and the none image
        // shows if the load fails.
        RoundedCornersTransform transformation = new RoundedCornersTransform(this, 15f);
        transformation.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions().placeholder(R.color.text_grey).transform(transformation);
        options.error(R.mipmap.none);
        Glide.with(this).load(image).apply(options).into(iv_image);
        tv_name.setText(name);
        tv_adress.setText(address);
        bt_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dhPopupView();
            }
        });
        iv_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first location fix there is no position to move to.
                if (latLng != null)
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending camera messages are cleared before the map is destroyed, so none runs against a
        // destroyed map.
        handler_map.removeCallbacksAndMessages(null);
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume()  ，重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_map;
    }

    @Override
    public void onClick(View v) {
        // Handles the popup buttons set up in dhPopupView. Each navigation button passes the user
        // fix (lat, lng) and the destination (lats, lngs, name) to MapUtil, or shows a toast when
        // that app is not installed. The popup stays open in both cases.
        switch (v.getId()) {
            case R.id.baidu_btn:
                if (MapUtil.isBaiduMapInstalled()) {
                    MapUtil.openBaiDuNavi(this, lat, lng, "我的位置", lats, lngs, name);
                } else {
                    Toast.makeText(this, R.string.wazbddt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gaode_btn:
                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(this, lat, lng, "我的位置", lats, lngs, name);
                } else {
                    Toast.makeText(this, R.string.wazgddt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tencent_btn:
                if (MapUtil.isTencentMapInstalled()) {
                    MapUtil.openTencentMap(this, lat, lng, "我的位置", lats, lngs, name);
                } else {
                    Toast.makeText(this, R.string.waztxdt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel_btn2:
                //popupWindow消失
                if (window != null)
                    window.dismiss();
                break;
        }
    }

    /**
     * 弹出层弹窗导航选择框
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void dhPopupView() {

        // The sheet is inflated fresh on each call and window is replaced, so onClick dismisses
        // the latest popup.
        View layout = getLayoutInflater().inflate(R.layout.map_navgation_sheet, null);
        baidu_btn = layout.findViewById(R.id.baidu_btn);
        gaode_btn = layout.findViewById(R.id.gaode_btn);
        tencent_btn = layout.findViewById(R.id.tencent_btn);
        cancel_btn2 = layout.findViewById(R.id.cancel_btn2);
        baidu_btn.setOnClickListener(this);
        gaode_btn.setOnClickListener(this);
        tencent_btn.setOnClickListener(this);
        cancel_btn2.setOnClickListener(this);
        //设置popupWindow
        //创建弹窗
        window = new PopupWindow();
        //设置弹窗的集成view layout
        window.setContentView(layout);
        //设置弹窗的宽
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //创建弹窗的透明属性
        WindowManager.LayoutParams window_param = getWindow().getAttributes();
        // Dims the activity window to 0.7 alpha while the popup shows; the dismiss listener
        // restores it to 1.
        window_param.alpha = 0.7f;
        getWindow().setAttributes(window_param);
        //设置弹出和销毁的动画
        window.setAnimationStyle(R.style.popwin_anim_style);
        //设置弹窗背景色，半透明
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88323232")));
        // Focusable and outside-touchable together let a back press or a tap outside dismiss the
        // popup, which runs the dismiss listener.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.setClippingEnabled(false);
        //底部导航不挡住弹窗
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = getWindow().getDecorView().getHeight();
        // The y offset lifts the popup above the area the visible frame leaves out at the bottom.
        // For example, a decor height of 2000 and a frame bottom of 1880 give an offset of 120.
        window.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, screenHeight - rect.bottom);
        //弹窗关闭的事件监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams window_param = getWindow().getAttributes();
                window_param.alpha = 1f;
                getWindow().setAttributes(window_param);

            }
        });

    }

}
