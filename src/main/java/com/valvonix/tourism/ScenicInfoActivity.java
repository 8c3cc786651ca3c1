/*
 * Shows one scenic spot fetched from scenic/detail. init binds the views and click handlers and
 * then starts the request; on success, the parsed ScenicDetail fills the banner, name, address and
 * description list. The click handlers read the shared scenicDetail and bigimages fields, so a
 * banner tap before the response arrives finds an empty list and does nothing.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvonix.tourism.Adapter.DestAdapter;
import com.valvonix.tourism.domain.ScenicDetail;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.GlideImageLoader;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

/**
 * One scenic spot: banner of its photos, name, address (opens the map) and description sections.
 */
public class ScenicInfoActivity extends BaseActivity {
    private TextView nameText, adressText, jtxxText;
    private RecyclerView recyclerView;
    private Banner banner;
    /**
     * Starts as a blank instance so the address handler has an object to read before the load; it
     * is replaced by the parsed object on success.
     */
    private ScenicDetail scenicDetail = new ScenicDetail();
    /**
     * Filled from imageList on success and shared by the banner and the ImagesActivity intent.
     */
    private ArrayList<String> bigimages = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_scenicinfo;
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
        nameText = findViewById(R.id.tv_scenic_name);
        adressText = findViewById(R.id.tv_scenic_adress);
        jtxxText = findViewById(R.id.tv_jtxx);
        recyclerView = findViewById(R.id.rv_dest);
        banner = findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // With no images loaded, the tap is ignored; otherwise the full list and the
                // tapped index go to ImagesActivity.
                if (bigimages.size() > 0) {
                    Intent intent = new Intent(ScenicInfoActivity.this, ImagesActivity.class);
                    intent.putStringArrayListExtra("list", bigimages);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }
        });

        adressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be present; the first image, when there is one, is sent
                // along with the name, coordinates and address.
                if (scenicDetail.lat != null && scenicDetail.lng != null) {
                    Intent intent = new Intent(ScenicInfoActivity.this, MapActivity.class);
                    if (scenicDetail.imageList.size() > 0) {
                        intent.putExtra("image", scenicDetail.imageList.get(0).imageUrl);
                    }
                    intent.putExtra("name", scenicDetail.name);
                    intent.putExtra("lat", scenicDetail.lat);
                    intent.putExtra("lng", scenicDetail.lng);
                    intent.putExtra("address", scenicDetail.address);
                    startActivity(intent);
                }
            }
        });

        jtxxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens JtxxActivity without extras.
                startActivity(new Intent(ScenicInfoActivity.this, JtxxActivity.class));
            }
        });

        getDatas(getIntent().getStringExtra("id"));
    }

    private void getDatas(String id) {
        OkHttpUtils.getInstance().doGet(MainActivity.strUrl + "scenic/detail?id=" + id + "&lang=" + MainActivity.lang,
                new OkHttpUtils.OkHttpCallBackLinener() {
                    @Override
                    public void failure(Exception e) {
                        Toast.makeText(ScenicInfoActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(String response, int code) {
                        if (code == 200) {
                            // The object is replaced before the handlers read it, so the address
                            // tap uses this spot's data.
                            scenicDetail = FastJsonTools.getInfo(response, ScenicDetail.class);
                            // Cleared so that a repeated load does not append a second copy of the
                            // addresses.
                            bigimages.clear();
                            for (ScenicDetail.ImageList image : scenicDetail.imageList) {
                                bigimages.add(image.getImageUrl());
                            }
                            // The images and indicator style are set before start, which is the
                            // call that shows them.
                            banner.setImages(bigimages);
                            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            banner.start();
                            nameText.setText(scenicDetail.name);
                            adressText.setText(scenicDetail.address);
                            // A new DestAdapter is built over the spot's description sections on
                            // each load.
                            recyclerView.setAdapter(new DestAdapter(R.layout.item_dest, scenicDetail.scenicDesList, ScenicInfoActivity.this));
                        } else {
                            // Other statuses show the message with the code appended; the fields
                            // keep their earlier values.
                            Toast.makeText(ScenicInfoActivity.this, getString(R.string.qqsb) + code, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
