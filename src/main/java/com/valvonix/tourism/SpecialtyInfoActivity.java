/*
 * Shows one specialty product's detail: its name, a banner of its images and a WebView loading its
 * content URL. The product id comes from the launching intent's "id" extra and is sent in a single
 * GET by getDatas. On a 200 reply the JSON is parsed into a SpecialtyInfo, whose image list fills
 * both the banner and bigimages. Tapping a banner image opens ImageActivity on bigimages at that
 * position. Any other status shows a toast with the code.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvonix.tourism.domain.SpecialtyInfo;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.GlideImageLoader;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyInfoActivity extends BaseActivity {
    private Banner banner;
    private String id;
    private TextView nameText;
    private WebView webView;
    /**
     * Only a successful load fills this, so banner taps before then do nothing.
     */
    private List<String> bigimages=new ArrayList<>();
    protected static final String TAG = "SpecialtyInfoActivity";
    private OkHttpUtils instance;
    private SpecialtyInfo specialtyInfo=new SpecialtyInfo();
    @Override
    protected int getContentView() {
        return R.layout.activity_specialtyinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();

    }
    private void initView() {
        nameText = findViewById(R.id.tv_name);
        banner = findViewById(R.id.banner_2);
        webView = findViewById(R.id.wv_1);//用于加载商家详细信息的url
        webView.getSettings().setJavaScriptEnabled(true);
        instance = OkHttpUtils.getInstance();
        banner.setImageLoader(new GlideImageLoader());
        setTitle(getString(R.string.tcxq));
        // This is read before getDatas builds the URL. A missing extra gives null, and string
        // concatenation writes it into the URL as the text "null".
        id=getIntent().getStringExtra("id");
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if(bigimages.size()>0) {
                    Intent intent = new Intent(SpecialtyInfoActivity.this, ImageActivity.class);
                    // The cast holds because bigimages is created as an ArrayList where it is
                    // declared and is never reassigned.
                    intent.putStringArrayListExtra("list", (ArrayList<String>) bigimages);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }
        });
        getDatas();
}
    public void getDatas() {

        String url = MainActivity.strUrl + "specialty/detail?id="+id+"&lang="+MainActivity.lang;
         instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
             @Override
             public void failure(Exception ex) {
                 Toast.makeText(SpecialtyInfoActivity.this,  getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();

             }

             @Override
             public void success(String jsonstr, int code) {
                 if (code == 200) {
                    specialtyInfo = FastJsonTools.getInfo(jsonstr, SpecialtyInfo.class);
                     List<String> imageList = new ArrayList<>();
                     List<String> titleList = new ArrayList<>();
                     // One pass fills the lists from the same entries, so banner position i and
                     // bigimages index i point to the same image.
                     for (int i = 0; i < specialtyInfo.imageList.size(); i++) {
                         imageList.add(specialtyInfo.imageList.get(i).getImageUrl());
                         bigimages.add(specialtyInfo.imageList.get(i).getImageUrl());
                         titleList.add(specialtyInfo.imageList.get(i).getTitle());
                     }
                     // start() comes after the images and indicator style are set, so the banner
                     // starts with both in place.
                     banner.setImages(imageList);
                     banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                     banner.start();
                     nameText.setText(specialtyInfo.getName());
                     webView.loadUrl(specialtyInfo.contentUrl);

                    }
                 else{
                     // For any status other than 200, the code is appended to the failure message.
                     Toast.makeText(SpecialtyInfoActivity.this,  getString(R.string.qqsb)+code,Toast.LENGTH_SHORT).show();
                 }
             }
         });

    }

}
