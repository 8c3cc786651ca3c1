/*
 * Shows one restaurant's details. It reads the "id" extra, fetches the detail JSON for that id and
 * fills the name, address and phone text, an image banner and a web view. Once the reply is in,
 * tapping a banner slide opens a full-screen image viewer at that slide, tapping the address opens
 * a map when coordinates exist, and tapping the phone opens the dialer. The single request is
 * started at the end of setup, after every view and listener is in place, and its callback
 * replaces the shared restaurantInfo object that the click handlers read.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvonix.tourism.domain.RestaurantInfo;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.GlideImageLoader;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class RestaurantInfoActivity extends BaseActivity {

    protected static final String TAG = "RestaurantInfoActivity";
    private Banner banner;
    /**
     * Starts as an empty instance so the address handler has an object to test if tapped before
     * the reply arrives; the successful reply replaces it wholesale.
     */
    private RestaurantInfo restaurantInfo = new RestaurantInfo();
    private OkHttpUtils instance;
    private String restaurant_id;
    private TextView nameText,adressText,telText;
    /**
     * Every image URL from the reply, passed to the full-screen viewer; it is appended to on each
     * successful reply and never cleared.
     */
    private List<String> bigimages = new ArrayList<String>();
    private WebView webView;
    @Override
    protected int getContentView() { return R.layout.activity_restaurantinfo; }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView(){
        nameText = findViewById(R.id.tv_restaurant_name);
        adressText = findViewById(R.id.tv_restaurant_adress);
        telText = findViewById(R.id.tv_restaurant_tel);
        banner = findViewById(R.id.banner_2);
        webView = findViewById(R.id.wv_restaurant);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        instance = OkHttpUtils.getInstance();
        banner.setImageLoader(new GlideImageLoader());
        setTitle(getString(R.string.cyxq));
        // The caller must put the restaurant id under "id"; it is used only to build the detail
        // URL.
        restaurant_id = getIntent().getStringExtra("id");
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner position maps straight onto bigimages because the banner shows the
                // first six images in the same order; tapping the third slide passes index 2 and
                // the viewer opens on bigimages.get(2).
                if (bigimages.size()>0){
                    Intent intent = new Intent(RestaurantInfoActivity.this,ImagesActivity.class);
                    // The raw cast holds because bigimages is created as an ArrayList.
                    intent.putStringArrayListExtra("list",(ArrayList)bigimages);
                    intent.putExtra("index",position);
                    startActivity(intent);
                }
            }
        });
        adressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be present or the tap does nothing; the image extra is
                // optional and sent only when the list is non-empty.
                if (restaurantInfo.lat!=null && restaurantInfo.lng!=null){
                    Intent intent = new Intent(RestaurantInfoActivity.this,MapActivity.class);
                    if (restaurantInfo.imageList.size()>0){
                        intent.putExtra("image",restaurantInfo.imageList.get(0).imageUrl);
                    }
                    intent.putExtra("name",restaurantInfo.name);
                    intent.putExtra("lat",restaurantInfo.lat);
                    intent.putExtra("lng",restaurantInfo.lng);
                    intent.putExtra("address",restaurantInfo.address);
                    startActivity(intent);
                }
            }
        });
        telText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the displayed text, so it stays empty until the reply
                // fills it; ACTION_DIAL only pre-fills the dialer and places no call.
                if (!telText.getText().toString().isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + telText.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        // Called last so the callback never finds a view or listener still unset.
        getDatas();

    }
    public void getDatas(){
        instance.doGet(MainActivity.strUrl + "restaurant/detail?id=" + restaurant_id + "&lang=" + MainActivity.lang, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void success(String result, int status) {
                // Only HTTP 200 is parsed; any other status is appended to the error toast, for
                // example a 404 shows the message followed by 404.
                if(status==200){
                    restaurantInfo = FastJsonTools.getInfo(result,RestaurantInfo.class);
                    List<String> images = new ArrayList<String>();
                    List<String> titles = new ArrayList<String>();
                    for (int i = 0; i < restaurantInfo.imageList.size(); i++) {
                        // the banner shows at most six images, the full-screen viewer gets all of them
                        if (i<6){
                            images.add(restaurantInfo.imageList.get(i).getImageUrl());
                        }
                        bigimages.add(restaurantInfo.imageList.get(i).getImageUrl());
                        titles.add(restaurantInfo.imageList.get(i).getTitle());

                    }
                    banner.setImages(images);
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    banner.start();
                    nameText.setText(restaurantInfo.getName());
                    adressText.setText(restaurantInfo.getAddress());
                    telText.setText(restaurantInfo.getTelephone());
                    // The content page loads with JavaScript enabled by the settings applied
                    // during setup.
                    webView.loadUrl(restaurantInfo.contentUrl);
                }else {
                    Toast.makeText(RestaurantInfoActivity.this,getString(R.string.qqsb) + status, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Exception e) {
                Toast.makeText(RestaurantInfoActivity.this,getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
            }
        });

    }


}
