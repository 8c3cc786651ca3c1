/*
 * Full-screen pager over a list of image URLs passed in the Intent, opening at the passed index.
 * It shows an "n/total" counter and optional title, body and author captions for the current page.
 * onCreate applies the language setting before inflating the layout. initView then finds the
 * views, and initData reads the extras and attaches the adapter plus a page listener that keeps
 * the counter and captions in step with swipes. The "list" extra is required, since its size is
 * read unconditionally. The caption lists are optional, but when titles is present, bodys and
 * authors are read at the same positions.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvonix.tourism.Adapter.MyImageAdapter;
import com.valvonix.tourism.tools.LanguageUtil;
import com.valvonix.tourism.widget.PhotoViewPager;

import java.util.List;

public class ImageActivity extends AppCompatActivity {

    public static final String TAG = "ImageActivity" ;
    private PhotoViewPager mViewPager;
    private MyImageAdapter adapter;
    private TextView mTvImageCount,tv_body,tv_title,tv_author;
    private int currentPosition;
    /**
     * Taken from the "list" extra; its size drives the counter on every page change.
     */
    private List<String> Urls;
    private List<String> titles;
    private List<String> authors;
    private List<String> bodys;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtil.setLanguage(this);

        setContentView(R.layout.activity_bigimage);
        //设置状态栏字体为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initView();
        initData();

    }



    /**
     * 加载控件
     */
    private void initView() {
        mViewPager = findViewById(R.id.vp);
        mTvImageCount = findViewById(R.id.tv_count);
        tv_body = findViewById(R.id.tv_body);
        tv_title = findViewById(R.id.tv_title);
        tv_author = findViewById(R.id.tv_author);
    }

    /**
     * 加载数据
     */
    private void initData() {
        //1.获取intent
        Intent intent = getIntent();
        //2.获取数据
        //获取当前位置
        currentPosition = intent.getIntExtra("index", 0);
        //获取图片地址集合
        Urls = intent.getStringArrayListExtra("list");
        titles = intent.getStringArrayListExtra("title");
        authors = intent.getStringArrayListExtra("author");
        bodys = intent.getStringArrayListExtra("body");

        // Urls must be non-null, and the index must fall within it. Positions are 0-based, so the
        // counter adds one: index 2 of 5 images reads 3/5.
        adapter = new MyImageAdapter(Urls, this);

        mViewPager.setAdapter(adapter);

        //设置当前页
        mViewPager.setCurrentItem(currentPosition,false);//参数二：是否切换动画
        //设置图片张数
        mTvImageCount.setText((currentPosition + 1) + "/" + Urls.size());
        //设置标题
        if(titles != null){
            // Empty or null entries leave the view unchanged. While swiping, a page without a
            // title therefore keeps the previous page's title on screen, and the same holds for
            // body and author.
            if(!TextUtils.isEmpty(titles.get(currentPosition))){
                tv_title.setText(titles.get(currentPosition));
            }
            if(!TextUtils.isEmpty(bodys.get(currentPosition))){
                tv_body.setText(bodys.get(currentPosition));
            }
            if(!TextUtils.isEmpty(authors.get(currentPosition))){
                tv_author.setText(authors.get(currentPosition));
            }
        }

        //设置图片切换监听
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                //更新当前页position
                currentPosition = i;
                //设置图片张数
                mTvImageCount.setText((currentPosition + 1) + "/" + Urls.size());
                if(titles != null){
                    if(!TextUtils.isEmpty(titles.get(i))){
                        tv_title.setText(titles.get(i));
                    }
                    if(!TextUtils.isEmpty(bodys.get(i))){
                        tv_body.setText(bodys.get(i));
                    }
                    if(!TextUtils.isEmpty(authors.get(i))){
                        tv_author.setText(authors.get(i));
                    }
                }

            }
        });
    }


}
