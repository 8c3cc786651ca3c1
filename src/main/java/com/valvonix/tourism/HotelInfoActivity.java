/*
 * Shows one hotel's detail page. The hotel id and screen title come from the launching Intent. A
 * GET to hotel/detail returns JSON that is parsed into a HotelInfo. The result fills an image
 * banner, the name, address and phone text, a vertical room list and a horizontal list of nearby
 * scenic spots. initView wires every view and click listener first and calls getDatas last,
 * because the success callback writes into those views. The listeners read hotelInfo and
 * bigimages, which keep their initial contents until a 200 response replaces hotelInfo and fills
 * bigimages, so taps made before the load see the default object.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvonix.tourism.Adapter.RoomAdapter;
import com.valvonix.tourism.Adapter.ScenicNearbyAdapter;
import com.valvonix.tourism.domain.HotelInfo;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.GlideImageLoader;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HotelInfoActivity extends BaseActivity {
    protected static final String TAG = "HotelInfoActivity";
    private TextView nameText,adressText,telText,infoText,qBText;
    private RecyclerView recyclerView,recyclerView2;
    private RoomAdapter roomAdapter;
    private ScenicNearbyAdapter scenicNearbyAdapter;
    /**
     * Replaced as a whole on each successful load; each click listener reads whichever object is
     * current at the moment of the tap.
     */
    private HotelInfo hotelInfo = new HotelInfo();
    private OkHttpUtils instance;
    private String hotel_id;
    /**
     * Holds every image URL from the response, not just the six shown in the banner, and is what
     * the gallery screen receives.
     */
    private List<String> bigimages = new ArrayList<>();
    private Banner banner;


    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {

        nameText = findViewById(R.id.tv_hotel_name);
        adressText = findViewById(R.id.tv_hotel_adress);
        telText = findViewById(R.id.tv_hotel_tel);
        infoText = findViewById(R.id.tv_hotel_info);
        qBText = findViewById(R.id.tv_jqxq_qb);

        recyclerView = findViewById(R.id.rv_hotel_info);
        recyclerView2 = findViewById(R.id.rv_zbjq);
        banner = findViewById(R.id.banner);
        instance = OkHttpUtils.getInstance();
        banner.setImageLoader(new GlideImageLoader());

        // Rooms scroll vertically and nearby spots scroll sideways. Turning off nested scrolling
        // on the room list passes its drags to an enclosing scrolling parent instead of scrolling
        // the list on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(HotelInfoActivity.this,LinearLayoutManager.VERTICAL,false));
        recyclerView2.setLayoutManager(new LinearLayoutManager(HotelInfoActivity.this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        setTitle(getIntent().getStringExtra("title"));
        hotel_id = getIntent().getStringExtra("id");
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Nothing opens until a load has filled bigimages. The banner position maps
                // straight into the full list because the banner holds its first six entries in
                // the same order, so tapping the third slide passes index 2.
                if(bigimages.size()>0){
                    Intent intent = new Intent(HotelInfoActivity.this,ImagesActivity.class);
                    // The cast holds because bigimages was created as an ArrayList.
                    intent.putStringArrayListExtra("list", (ArrayList<String>) bigimages);
                    intent.putExtra("index", position);
                    startActivity(intent);}
            }
        });

        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfoActivity.this,WebActivity.class);
                intent.putExtra("url",hotelInfo.contentUrl);
                intent.putExtra("title",hotelInfo.name);
                startActivity(intent);
            }
        });

        telText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. An empty phone text, as before the load, does nothing.
                if(!telText.getText().toString().isEmpty()){
                    Intent intent =new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + telText.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });

        adressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen opens only once both coordinates exist; the first image, if there
                // is one, is passed under the "image" key.
                if(hotelInfo.lat != null && hotelInfo.lng != null){
                    Intent intent = new Intent(HotelInfoActivity.this,MapActivity.class);
                    if(hotelInfo.imageList.size()>0){intent.putExtra("image",hotelInfo.imageList.get(0).imageUrl);}
                    intent.putExtra("name",hotelInfo.name);
                    intent.putExtra("lat",hotelInfo.lat);
                    intent.putExtra("lng",hotelInfo.lng);
                    intent.putExtra("address",hotelInfo.address);
                    startActivity(intent);
                }
            }
        });

        qBText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfoActivity.this, ScenicActivity.class);
                startActivity(intent);
            }
        });

        getDatas();
    }

    public void getDatas() {

        // The request carries the id from the Intent and the app-wide language setting as query
        // parameters.
        instance.doGet(MainActivity.strUrl + "hotel/detail?id=" + hotel_id + "&lang=" + MainActivity.lang,
                new OkHttpUtils.OkHttpCallBackLinener() {@Override
            public void failure(Exception e) {
                Toast.makeText(HotelInfoActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String response, int code) {
                // Only a 200 response is parsed; any other status shows the error text with the
                // code appended, so a 404 ends in 404.
                if (code == 200) {
                    hotelInfo = FastJsonTools.getInfo(response, HotelInfo.class);
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    // With nine images, the banner gets the first six while bigimages and titles
                    // get all nine.
                    for (int i = 0; i < hotelInfo.imageList.size(); i++) {
                        if (i < 6) {
                            images.add(hotelInfo.imageList.get(i).getImageUrl());
                        }
                        bigimages.add(hotelInfo.imageList.get(i).getImageUrl());
                        titles.add(hotelInfo.imageList.get(i).getTitle());
                    }
                    banner.setImages(images);
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    banner.start();
                    nameText.setText(hotelInfo.getName());
                    adressText.setText(hotelInfo.getAddress());
                    telText.setText(hotelInfo.getTelephone());
                    // Both adapters are built from lists inside the new hotelInfo, so they are
                    // created anew on each load rather than updated.
                    roomAdapter = new RoomAdapter(R.layout.item_hotel_info, hotelInfo.getRoomList(), HotelInfoActivity.this);
                    recyclerView.setAdapter(roomAdapter);
                    scenicNearbyAdapter = new ScenicNearbyAdapter(R.layout.item_jdtj, hotelInfo.getScenicListNearby(), HotelInfoActivity.this);
                    recyclerView2.setAdapter(scenicNearbyAdapter);
                    scenicNearbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(HotelInfoActivity.this, ScenicInfoActivity.class);
                            // The position indexes the same list that was given to the adapter, so
                            // the tapped item and its data stay aligned.
                            intent.putExtra("id", hotelInfo.getScenicListNearby().get(position).getId());
                            intent.putExtra("title", hotelInfo.getScenicListNearby().get(position).getName());
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(HotelInfoActivity.this, getString(R.string.qqsb) + code, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_hotelinfo;
    }
}
