/*
 * Shows a map of points of interest with the user's position, lets the user show or hide groups of
 * point markers with five check boxes, and opens a details panel and a navigation sheet for a
 * tapped marker. onCreateView builds the view and map once and wires every listener. onResume
 * ticks a box from MainActivity.MAP_MAKER. It then either fetches the point list through getDatas
 * or, when points are already loaded, posts that value to handler so the matching groups are shown
 * or hidden. getDatas stores the points in maps and adds one hidden marker per usable point,
 * titled with its index in maps, which is how the click listeners find the point again.
 */
package com.valvonix.tourism;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.valvonix.tourism.domain.Map;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.MapUtil;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that the navigation sheet's buttons, wired in dhPopupView,
 * all arrive at the onClick at the bottom.
 */
public class ThirdFragment extends Fragment implements View.OnClickListener{

    protected static final String TAG = "ThirdFragment";
    /**
     * Map widget whose lifecycle calls are forwarded from onCreateView, onResume, onPause,
     * onSaveInstanceState and onDestroy, as the AMap MapView needs.
     */
    private MapView mMapView = null;
    /**
     * Map controller taken from mMapView. It carries the camera, the location layer and every
     * marker the fragment adds.
     */
    private AMap aMap;
    /**
     * Markers grouped by point type and filled in getDatas. The handler shows or hides a whole
     * group, or several groups at once, when a check box changes. Each marker's title is the index
     * of its point in maps.
     */
    private List<Marker> Scenics=new ArrayList<>();
    private List<Marker> Hotels=new ArrayList<>();
    private List<Marker> Restaurants=new ArrayList<>();
    private List<Marker> ENTs=new ArrayList<>();
    private List<Marker> BusStations=new ArrayList<>();
    private List<Marker> PetrolStations=new ArrayList<>();
    private List<Marker> RepairShops=new ArrayList<>();
    private List<Marker> Airports=new ArrayList<>();
    private List<Marker> PublicRestrooms=new ArrayList<>();
    private List<Marker> Hospitals=new ArrayList<>();
    private List<Marker> Others=new ArrayList<>();
    /**
     * The selected marker, set by the marker-click listener and read by the details button, the
     * navigation buttons and the icon swap. It is null until the first marker tap.
     */
    private Marker marker;
    /**
     * True until the first location fix, which schedules the one-time camera move in handler_map
     * and then clears it.
     */
    private boolean isfirst=true;
    /**
     * Points from the server. Marker titles index into this list, so it must remain the same list
     * once markers are built.
     */
    private List<Map> maps=new ArrayList<>();
    private OkHttpUtils instance;
    /**
     * One options object reused for every marker in getDatas. Each use sets the position, title
     * and icon again, so nothing from the previous point carries over.
     */
    private MarkerOptions markerOption;
    private MyLocationStyle myLocationStyle;
    private CheckBox ck_1;
    private CheckBox ck_2;
    private CheckBox ck_3;
    private CheckBox ck_4;
    private CheckBox ck_5;
    private ImageView iv_image;
    private ImageView iv_close;
    private ImageView iv_loc;
    private TextView tv_name;
    private TextView tv_adress;
    private TextView tv_jl;
    private Button bt_info;
    private Button bt_dh;
    private Bitmap bitmap;
    private RelativeLayout rl_info;
    /**
     * Category codes 100 to 110, used both as Handler message codes and as the values of
     * MainActivity.MAP_MAKER matched in onResume. Several codes share one check box: hotel,
     * restaurant and ENT map to ck_2, and bus station, repair shop, petrol station and airport map
     * to ck_3.
     */
    static final int Scenic=100;
    private static final int Hotel=101;
    private static final int Restaurant=102;
    private static final int ENT=103;
    static final int BusStation=104;
    static final int RepairShop=105;
    static final int PetrolStation=106;
    private static final int Airport=107;
    private static final int PublicRestroom=108;
    private static final int Hospital=109;
    private static final int Other=110;
    private String url;
    /**
     * Cached root view. onCreateView inflates and wires it only while this is null, so later calls
     * return the same view with its map and markers intact.
     */
    private View contentView;
    /**
     * Whether new location fixes pan the camera. The first touch on the map clears it, and nothing
     * in this class sets it back to true.
     */
    private boolean followMove=true;
    /**
     * Coordinates of the last fix. Both stay 0.0 before the first fix, and that origin is what the
     * distance and the navigation buttons use until a fix arrives.
     */
    private double lat;
    private double lng;
    /**
     * Last fix as a LatLng. A null value means no fix yet, which the locate button and the
     * distance text both check.
     */
    private LatLng latLng;

    /**
     * Builds the view on the first call only: it finds the widgets, creates the map, styles the
     * location layer and registers every listener. On later calls the cached view is detached from
     * its old parent and returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(contentView==null){
            contentView = inflater.inflate(R.layout.fragment_three,null);
            ck_1 = contentView.findViewById(R.id.ck_1);
            ck_2 = contentView.findViewById(R.id.ck_2);
            ck_3 = contentView.findViewById(R.id.ck_3);
            ck_4 = contentView.findViewById(R.id.ck_4);
            ck_5 = contentView.findViewById(R.id.ck_5);
            iv_image=contentView.findViewById(R.id.iv_image);
            iv_close=contentView.findViewById(R.id.iv_close);
            iv_loc=contentView.findViewById(R.id.iv_loc);
            tv_name=contentView.findViewById(R.id.tv_name);
            tv_adress=contentView.findViewById(R.id.tv_adress);
            tv_jl=contentView.findViewById(R.id.tv_jl);
            bt_info=contentView.findViewById(R.id.bt_info);
            bt_dh=contentView.findViewById(R.id.bt_dh);
            rl_info=contentView.findViewById(R.id.rl_info);
            mMapView = contentView.findViewById(R.id.map);
            // The map view gets the saved state here, at creation, so it can restore its own
            // state.
            mMapView.onCreate(savedInstanceState);
            instance = OkHttpUtils.getInstance();
            // aMap is null on the first pass, so the map is configured and its listeners
            // registered once per fragment instance.
            if(aMap==null){
                aMap = mMapView.getMap();
                // The SDK's own location button and zoom controls are hidden, and iv_loc serves as
                // the locate button instead.
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                markerOption = new MarkerOptions();
                aMap.setMyLocationEnabled(true);

                myLocationStyle = new MyLocationStyle();
                myLocationStyle.strokeColor(Color.TRANSPARENT);
                // The accuracy circle is given a fully transparent fill and stroke colour,
                // so only the location icon is visible.
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                // A width of 1 on a transparent stroke draws nothing visible.
                myLocationStyle.strokeWidth(1);
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location2));
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW));
                aMap.setMyLocationEnabled(true);

                // Runs on every fix. It stores the fix in lat, lng and latLng for the distance
                // text and navigation, schedules the one-time move on the first fix, and pans to
                // the fix while followMove is still true.
                aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                        latLng=new LatLng(lat,lng);
                        if (isfirst){
                            // Message code 10000 is handled only by handler_map, which half a
                            // second later moves the camera to a fixed point at zoom 16. That jump
                            // replaces the pan to the first fix, and later fixes pan back to the
                            // user while followMove is still true.
                            handler_map.sendEmptyMessageDelayed(10000,500);
                            isfirst=false;
                        }
                        if(followMove){
                            // newLatLng changes only the centre, so the current zoom is kept while
                            // following.
                            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    }
                });
                iv_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This re-centres on the last known fix without changing the zoom. Because
                        // followMove is not reset, the camera does not keep following afterwards.
                        // Before the first fix there is no position to move to.
                        if (latLng != null)
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    }
                });
                // Any touch, including a pinch or a tap, stops the camera from following later
                // fixes.
                aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        followMove=false;
                    }
                });
                // A CheckBox toggles its checked state before its click listener runs, so the
                // handler reads the new state. ck_3 posts BusStation, and the handler treats that
                // the same as the other three codes of its group.
                ck_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.sendEmptyMessage(Scenic);
                    } });
                ck_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.sendEmptyMessage(Hotel);
                    } });
                ck_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.sendEmptyMessage(BusStation);
                    } });
                ck_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.sendEmptyMessage(PublicRestroom);
                    } });
                ck_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.sendEmptyMessage(Hospital);
                    } });
                // Opens the details screen for the selected marker's point, chosen by the point's
                // resource type.
                bt_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In getDatas the title was set to the point's index in maps, so a title
                        // of "7" reads maps.get(7).
                        int index=Integer.parseInt(marker.getTitle());
                        Map map =maps.get(index);
                        // The scenic and hotel screens get the id and the name, and the restaurant
                        // screen gets only the id. Every other type, including ENT and the
                        // transport types, opens a web page from the point's content URL with its
                        // name as the title.
                        switch (map.getResType()){
                            case "Scenic":
                                Intent intent = new Intent(getContext(), ScenicInfoActivity.class);
                                intent.putExtra("id", map.getId());
                                intent.putExtra("title", map.getName());
                                startActivity(intent);
                                break;
                            case "Hotel":
                                Intent intent1 = new Intent(getContext(), HotelInfoActivity.class);
                                intent1.putExtra("id", map.getId());
                                intent1.putExtra("title", map.getName());
                                startActivity(intent1);
                                break;
                            case "Restaurant":
                                Intent intent2 = new Intent(getContext(), RestaurantInfoActivity.class);
                                intent2.putExtra("id", map.getId());
                                startActivity(intent2);
                                break;
                            default:
                                Intent intent3 = new Intent(getContext(), WebActivity.class);
                                intent3.putExtra("url", map.getContentUrl());
                                intent3.putExtra("title", map.getName());
                                startActivity(intent3);
                                break;
                        }


                    }
                });
                bt_dh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the bottom sheet whose buttons hand the selected point to an
                        // external navigation app.
                        dhPopupView();
                    }
                });

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only hides the panel. The selected marker keeps its highlighted icon and
                        // stays in the marker field.
                        rl_info.setVisibility(View.GONE);
                    }
                });
                // Shows the tapped point in the info panel and highlights its marker, then
                // restores the icon of the marker selected before it.
                aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        int index=Integer.parseInt(marker.getTitle());
                        // The SDK's own info window is turned off because rl_info is used instead.
                        marker.setInfoWindowEnable(false);
                        Map map =maps.get(index);
                        rl_info.setVisibility(View.VISIBLE);
                        // This is the point's position, parsed from its latitude and longitude
                        // strings. The line after it uses the user's last fix, or 0,0 before any
                        // fix, whose distance is then not shown.
                        LatLng pointLatLng =new LatLng(Double.parseDouble(map.getLat()),Double.parseDouble(map.getLng()));
                        LatLng myLatLng =new LatLng(lat,lng);
                        // Straight-line distance in metres between the two positions, as a float.
                        float distance = AMapUtils.calculateLineDistance(pointLatLng, myLatLng);
                        // Images are drawn with all four corners rounded by 15, with a white
                        // placeholder while loading and the none image if loading fails.
                        RoundedCornersTransform transform = new RoundedCornersTransform(getActivity(), 15);
                        transform.setNeedCorner(true, true, true, true);
                        RequestOptions options=
                                new RequestOptions()
                                        .placeholder(R.color.white)
                                        .transform(transform);
                        options.error(R.mipmap.none);
                        // Each known type swaps in its selected icon and fills the panel with the
                        // same three texts. A type not listed here leaves the panel showing the
                        // texts and image it already had.
                        switch (maps.get(index).getResType()){
                            case "Scenic":
                                // Only the scenic type uses the big variant of its selected icon.
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_scenic_selected_big)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                // The float is appended as Java prints it, without rounding. A
                                // distance of 1234.5 metres shows as the jl string, then 1234.5,
                                // then the m string.
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "Hotel":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_hotel_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "Restaurant":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_restaurant_selectedt)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "ENT":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_ent_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "BusStation":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_busstation_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "RepairShop":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_repairshop_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "PetrolStation":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_petrolstation_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "Airport":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_airport_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "PublicRestroom":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_publicrestroom_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "Hospital":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_hospital_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;

                            case "Other":
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_other_selected)));
                                Glide.with(getActivity()).load(map.getImageUrl()).apply(options).into(iv_image);
                                tv_name.setText(map.getName());
                                tv_adress.setText(map.getAddress());
                                tv_jl.setText(getString(R.string.jl)+distance+getString(R.string.m));
                                break;
                            default:
                                break;
                        }
                        // Without a location fix there is no distance to show.
                        if (latLng == null) {
                            tv_jl.setText("");
                        }
                        // restore the normal icon of the previously selected marker
                        if(ThirdFragment.this.marker!=null && !marker.equals(ThirdFragment.this.marker)){
                            // Tapping the marker that is already selected skips this step, so it
                            // keeps its selected icon. The previous marker's type is looked up
                            // through its title in maps, the same way as for the tapped marker.
                            switch (maps.get(Integer.parseInt(ThirdFragment.this.marker.getTitle())).getResType()){
                                case "Scenic":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_scenic)));
                                    break;

                                case "Hotel":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_hotel)));
                                    break;

                                case "Restaurant":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_restaurant)));
                                    break;

                                case "ENT":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_ent)));
                                    break;

                                case "BusStation":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_busstation)));
                                    break;

                                case "RepairShop":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_repairshop)));
                                    break;

                                case "PetrolStation":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_petrolstation)));
                                    break;

                                case "Airport":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_airport)));
                                    break;

                                case "PublicRestroom":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_publicrestroom)));
                                    break;

                                case "Hospital":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_hospital)));
                                    break;
                                case "Other":
                                    ThirdFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_other)));
                                    break;

                                default:
                                    break;
                            }
                        }

                        // This marker becomes the selection for the details and navigation buttons
                        // and for the icon swap on the next tap.
                        ThirdFragment.this.marker=marker;

                        // Returning true consumes the tap, so the SDK does not run its own default
                        // marker-click handling.
                        return true;
                    }
                });
            }
        }

        else{
            // A view can have only one parent. A cached view still attached to the previous
            // container is removed so the new container can add it without an
            // IllegalStateException.
            if(contentView.getParent()!=null){
                ViewGroup vp = (ViewGroup) contentView.getParent();
                vp.removeView(contentView);
            }

        }


        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * On every resume, the category in MainActivity.MAP_MAKER ticks its check box, and then the
     * markers are refreshed or loaded.
     */
    @Override
    public void onResume() {
        Log.i("sys", "mf onResume");
        super.onResume();
        // setChecked does not call the click listeners, so the handler message below is what
        // applies the state. Only setChecked(true) is used: boxes ticked earlier stay ticked, and
        // Other or any unlisted value ticks no box.
        switch (MainActivity.MAP_MAKER) {
            case Scenic:
                ck_1.setChecked(true);
                break;
            case Hotel:
            case Restaurant:
            case ENT:
                ck_2.setChecked(true);
                break;
            case BusStation:
            case RepairShop:
            case PetrolStation:
            case Airport:
                ck_3.setChecked(true);
                break;
            case PublicRestroom:
                ck_4.setChecked(true);
                break;
            case Hospital:
                ck_5.setChecked(true);
                break;
        }

        // When points are loaded, only the visibility of that category's groups is refreshed. When
        // none are loaded yet, the points are fetched, and getDatas posts the same message once
        // the markers exist. An empty list from the server leaves maps empty, so the next resume
        // fetches again.
        if(maps.size()>0){
            handler.sendEmptyMessage(MainActivity.MAP_MAKER);
        }else {
            getDatas();
        }
        // mMapView is only created in onCreateView, which runs before onResume, so it exists here.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        Log.i("sys", "mf onPause");
        super.onPause();
        // Pauses the map view together with the fragment.
        mMapView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("sys", "mf onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle it is given back in onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.i("sys", "mf onDestroy");
        super.onDestroy();
        // Releases the map view. This happens in onDestroy rather than onDestroyView, matching the
        // view being cached for the fragment's whole life.
        mMapView.onDestroy();
    }

    /**
     * Applies check-box state to the marker groups on the looper of the thread that created the
     * fragment. msg.what is a category code, and the box for that code decides whether every
     * marker of its groups is made visible or hidden.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Scenic:
                    if (ck_1.isChecked()) {
                        for (int i = 0; i < Scenics.size(); i++) {
                            Scenics.get(i).setVisible(true);
                        }
                        ck_1.setChecked(true);
                    } else {
                        for (int i = 0; i < Scenics.size(); i++) {
                            Scenics.get(i).setVisible(false);
                        }
                        ck_1.setChecked(false);
                    }
                    break;
                // Hotels, restaurants and ENT share ck_2, so any of these three codes switches all
                // three groups together.
                case Hotel:
                case Restaurant:
                case ENT:
                    if (ck_2.isChecked()) {
                        for (int i = 0; i < Hotels.size(); i++) {
                            Hotels.get(i).setVisible(true);
                        }
                        for (int i = 0; i < Restaurants.size(); i++) {
                            Restaurants.get(i).setVisible(true);
                        }
                        for (int i = 0; i < ENTs.size(); i++) {
                            ENTs.get(i).setVisible(true);
                        }
                        ck_2.setChecked(true);
                    } else {
                        for (int i = 0; i < Hotels.size(); i++) {
                            Hotels.get(i).setVisible(false);
                        }
                        for (int i = 0; i < Restaurants.size(); i++) {
                            Restaurants.get(i).setVisible(false);
                        }
                        for (int i = 0; i < ENTs.size(); i++) {
                            ENTs.get(i).setVisible(false);
                        }
                        ck_2.setChecked(false);
                    }
                    break;
                // The four transport-related groups share ck_3 in the same way.
                case BusStation:
                case RepairShop:
                case PetrolStation:
                case Airport:
                    if (ck_3.isChecked()) {
                        for (int i = 0; i < BusStations.size(); i++) {
                            BusStations.get(i).setVisible(true);
                        }
                        for (int i = 0; i < RepairShops.size(); i++) {
                            RepairShops.get(i).setVisible(true);
                        }
                        for (int i = 0; i < PetrolStations.size(); i++) {
                            PetrolStations.get(i).setVisible(true);
                        }
                        for (int i = 0; i < Airports.size(); i++) {
                            Airports.get(i).setVisible(true);
                        }
                        ck_3.setChecked(true);
                    } else {
                        for (int i = 0; i < BusStations.size(); i++) {
                            BusStations.get(i).setVisible(false);
                        }
                        for (int i = 0; i < RepairShops.size(); i++) {
                            RepairShops.get(i).setVisible(false);
                        }
                        for (int i = 0; i < PetrolStations.size(); i++) {
                            PetrolStations.get(i).setVisible(false);
                        }
                        for (int i = 0; i < Airports.size(); i++) {
                            Airports.get(i).setVisible(false);
                        }
                        ck_3.setChecked(false);
                    }
                    break;
                case PublicRestroom:
                    if (ck_4.isChecked()) {
                        for (int i = 0; i < PublicRestrooms.size(); i++) {
                            PublicRestrooms.get(i).setVisible(true);
                        }
                        ck_4.setChecked(true);
                    } else {
                        for (int i = 0; i < PublicRestrooms.size(); i++) {
                            PublicRestrooms.get(i).setVisible(false);
                        }
                        ck_4.setChecked(false);
                    }
                    break;
                case Hospital:
                    if (ck_5.isChecked()) {
                        for (int i = 0; i < Hospitals.size(); i++) {
                            Hospitals.get(i).setVisible(true);
                        }
                        ck_5.setChecked(true);
                    } else {
                        for (int i = 0; i < Hospitals.size(); i++) {
                            Hospitals.get(i).setVisible(false);
                        }
                        ck_5.setChecked(false);
                    }
                    break;
                // Other and any unlisted code pass through without changing any marker.
                default:
                    break;
            }
        }
    };

    /**
     * Handles only code 10000, the delayed move sent on the first location fix.
     */
    private Handler handler_map =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 10000:
                    // Centres the camera on a fixed coordinate at zoom level 16, setting both the
                    // centre and the zoom.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.622934,99.992671),16));
                    break;
            }
        }
    };
    /**
     * Fetches the point list for one area in the language in MainActivity.lang. It then builds a
     * hidden marker for each point that has a latitude and a known type, and posts
     * MainActivity.MAP_MAKER so the current category becomes visible.
     */
    public void getDatas(){

        // The URL is the base in MainActivity.strUrl plus the map/list path, with a fixed area_id
        // and the lang parameter.
        instance.doGet(MainActivity.strUrl + "map/list?area_id=513328&lang="+MainActivity.lang, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                // A reply to a detached fragment is dropped, as getContext is null by then.
                if (!isAdded()) {
                    return;
                }
                // Any network failure shows the wlbwd string as a short toast.
                Toast.makeText(getContext(), getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void success(String result, int code) {
                if (!isAdded()) {
                    return;
                }

                // Any other HTTP code is shown in a toast as a bare number.
                if(code == 200){
                   // This replaces the list that every marker title indexes into. A reply that
                   // comes after the markers were built from an earlier one is dropped, so no
                   // point gets a second marker.
                   if (maps.size() > 0) return;
                   maps=FastJsonTools.getInfos(result, Map.class);
                    Log.d(TAG, result);
                    if(maps.size()>0){

                        // i is the point's position in maps and becomes the marker title, so
                        // points skipped for a missing latitude or type still keep their places.
                        // With a hotel at 0, a point without a latitude at 1 and a scenic point at
                        // 2, the markers are titled 0 and 2.
                        for (int i=0;i<maps.size();i++){
                            // Each branch checks the latitude and the type for null before
                            // comparing, and the first matching type wins. A type that is not one
                            // of the eleven gets no marker.
                            if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("Scenic")){
                                // Latitude and longitude arrive as strings and are parsed here. A
                                // value that is not a number throws NumberFormatException.
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_scenic)));
                                Marker marker= aMap.addMarker(markerOption);
                                // New markers start hidden, and the handler message after the loop
                                // reveals those whose check box is ticked.
                                marker.setVisible(false);
                                Scenics.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("Hotel")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_hotel)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                Hotels.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("Restaurant")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_restaurant)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                Restaurants.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("ENT")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_ent)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                ENTs.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("BusStation")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_busstation)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                BusStations.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("RepairShop")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_repairshop)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                RepairShops.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("PetrolStation")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_petrolstation)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                PetrolStations.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("Airport")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_airport)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                Airports.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("PublicRestroom")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_publicrestroom)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                PublicRestrooms.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("Hospital")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_hospital)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                Hospitals.add(marker);

                            }else if(maps.get(i).getLat()!=null&&maps.get(i).getResType()!=null&&maps.get(i).getResType().equals("Other")){
                                markerOption.position(new LatLng(Double.parseDouble(maps.get(i).getLat()),Double.parseDouble(maps.get(i).getLng())));
                                markerOption.draggable(false);
                                markerOption.title(i+"");

                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_other)));
                                Marker marker =aMap.addMarker(markerOption);
                                marker.setVisible(false);
                                Others.add(marker);

                            }
                        }

                        // Posted after every marker exists, so the current category's groups can
                        // be shown at once.
                        handler.sendEmptyMessage(MainActivity.MAP_MAKER);


                    }else{
                        // A successful reply with no points shows the wtj string.
                        Toast.makeText(getActivity(), getString(R.string.wtj),Toast.LENGTH_SHORT).show();

                    }

                }else{
                    Toast.makeText(getActivity(), code+"",Toast.LENGTH_SHORT).show();


                }

            }
        });

    }

    /**
     * The navigation sheet last shown, kept so the cancel button can dismiss it.
     */
    PopupWindow window;
    //百度地图
    private  TextView baidu_btn;
    //高德地图
    private  TextView gaode_btn;
    //取消
    private  TextView cancel_btn2;
    //腾讯地图
    private  TextView tencent_btn;

    private static List<String> mPackageNames = new ArrayList<>();

    /**
     * apk名字
     */
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";

    private PackageManager mPackageManager;

    /**
     * Builds and shows the navigation bottom sheet, creating a new PopupWindow on each call, and
     * dims the activity window while it is open.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dhPopupView()
    {
        View v = getLayoutInflater().inflate(R.layout.map_navgation_sheet, null);
        //初始化popView控件
        cancel_btn2=v.findViewById(R.id.cancel_btn2);
        baidu_btn=v.findViewById(R.id.baidu_btn);
        gaode_btn=v.findViewById(R.id.gaode_btn);
        tencent_btn=v.findViewById(R.id.tencent_btn);
        // All four buttons use this fragment as their listener, so onClick tells their clicks
        // apart by view id.
        baidu_btn.setOnClickListener(this);
        gaode_btn.setOnClickListener(this);
        tencent_btn.setOnClickListener(this);
        cancel_btn2.setOnClickListener(this);

        window=new PopupWindow();
        window.setContentView(v);
        //设置弹出窗体的宽
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口背景透明度
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Setting alpha 0.7 on the activity window's attributes makes the whole screen behind the
        // sheet translucent. The dismiss listener sets it back to 1.0.
        params.alpha=0.7f;
        getActivity().getWindow().setAttributes(params);
        window.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the sheet or the back key dismiss it, and that fires the dismiss listener.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88323232")));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.setClippingEnabled(false);// 允许弹窗超出屏幕边界

        Rect rect = new Rect();
        View decorView = getActivity().getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The offset from the bottom is the decor height minus the bottom of the visible frame.
        // With a 1920-pixel decor view and a visible frame ending at 1794, the sheet sits 126
        // pixels up.
        int screenheight = getActivity().getWindow().getDecorView().getHeight();
// 给底部留出一个虚拟键盘的位置
        window.showAtLocation(v,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0,
                screenheight - rect.bottom);
        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whichever way the sheet closes: by cancel, by an outside
                // tap or by the back key.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha=1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    //弹出框按钮
    @Override
    public void onClick(View v) {
        // Every button, cancel included, first looks up the point of the selected marker through
        // its title.
        int index=Integer.parseInt(marker.getTitle());
        Map map =maps.get(index);
        switch (v.getId()){
            case R.id.cancel_btn2:
                if (window != null) {
                    window.dismiss();
                }
                break;
            case R.id.baidu_btn://百度地图
                // Each navigation button checks through MapUtil that its app is installed. If so,
                // it passes the last fix (0,0 before any fix) with a fixed origin label as the
                // start, and the point's parsed coordinates and name as the destination. Otherwise
                // it shows that app's not-installed string.
                if(MapUtil.isBaiduMapInstalled()){
                    MapUtil.openBaiDuNavi(getContext(),lat, lng, "我的位置",Double.parseDouble(map.getLat()),Double.parseDouble(map.getLng()),map.getName());
                }else{
                    Toast.makeText(getContext(), R.string.wazbddt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gaode_btn://高德地图
                if(MapUtil.isGdMapInstalled()){
                    MapUtil.openGaoDeNavi(getContext(),lat, lng, "我的位置",Double.parseDouble(map.getLat()),Double.parseDouble(map.getLng()),map.getName());
                }else{
                    Toast.makeText(getContext(), R.string.wazgddt, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tencent_btn://腾讯地图
                if(MapUtil.isTencentMapInstalled()){
                    MapUtil.openTencentMap(getContext(),lat, lng, "我的位置",Double.parseDouble(map.getLat()),Double.parseDouble(map.getLng()),map.getName());
                }else{
                    Toast.makeText(getContext(), R.string.waztxdt, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
