/*
 * Shows a web page in a WebView inside a pull-to-refresh layout. With no "type" extra it loads the
 * "url" extra directly; with type "ts" or "gy" it first fetches JSON from MainActivity.strUrl,
 * reads "contentUrl" into the URL field and posts message 0 so the handler loads it. Page start
 * and finish turn the refresh spinner on and off, and pulling down reloads the current page.
 */
package com.valvonix.tourism;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.LanguageUtil;
import com.valvonix.tourism.tools.OkHttpUtils;

public class WebActivity extends BaseActivity{
    protected static final String TAG = "WebActivity";
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String type;
    private String URL;
    private OkHttpUtils instance;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * loadUrl runs there rather than on whatever thread delivers the HTTP result. Message 0 reads
     * URL when handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                webView.loadUrl(URL);
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        LanguageUtil.setLanguage(this);

        webView = findViewById(R.id.wv);
        swipeRefreshLayout = findViewById(R.id.sw_wv);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Must be set before getDatas is called below, which uses it.
        instance = OkHttpUtils.getInstance();
        setTitle(getIntent().getStringExtra("title"));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        //设置webView支持JavaScript脚本
        webView.getSettings().setJavaScriptEnabled(true);

        // The spinner follows page loads: on when a page starts, off when it finishes, including
        // loads started by a pull-to-refresh.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        type = getIntent().getStringExtra("type");
        URL = getIntent().getStringExtra("url");

        // A type other than "ts" or "gy" starts no request and loads nothing.
        if (type != null) {
            if (type.equals("ts")) {
                getDatas(MainActivity.strUrl + "common/complaint?area_id=513328&lang=" + MainActivity.lang);
            } else if (type.equals("gy")) {
                getDatas(MainActivity.strUrl + "common/about?area_id=513328&lang=" + MainActivity.lang);
            }
        }else {
            webView.loadUrl(URL);
        }


        // reload() repeats the page currently shown, which for "ts" or "gy" is the fetched
        // contentUrl and not the JSON request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
    }
    /**
     * Fetches JSON with a GET and, on code 200, takes its "contentUrl" value as the page to show.
     * Any other code shows that number as a toast; a thrown error shows the wlbwd string.
     */
    public void getDatas(String url){
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void success(String result, int code) {
                if (code == 200){
                    // URL is assigned before the message is sent, so the handler loads the new
                    // address.
                    URL = FastJsonTools.getString(result, "contentUrl");
                    handler.sendEmptyMessage(0);
                }else {
                    Toast.makeText(WebActivity.this,""+code,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Exception e) {
                Toast.makeText(WebActivity.this,getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
