/*
 * Shows a four-column grid of images from the "list" extra. A tap opens ImageActivity at that
 * position, forwarding the URL list together with any title, author and body lists this screen
 * received. The caption lists are only relayed: when the caller did not send them they are null
 * here, and the pager screen then shows no captions.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvonix.tourism.Adapter.ImagesAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagesActivity extends BaseActivity {

    protected static final String TAG = "NewsActivity";
    private RecyclerView recyclerView;
    private ImagesAdapter imagesAdapter;
    private List<String> Urls;
    private List<String> titles;
    private List<String> authors;
    private List<String> bodys;


    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_images;
    }

    private void initView() {

        recyclerView = findViewById(R.id.rl_images);

        recyclerView.setLayoutManager(new GridLayoutManager(ImagesActivity.this,4));

        Intent intent = getIntent();
        Urls = intent.getStringArrayListExtra("list");
        titles = intent.getStringArrayListExtra("title");
        authors = intent.getStringArrayListExtra("author");
        bodys = intent.getStringArrayListExtra("body");

        // The adapter and the tap handler share Urls, so the tapped position is a valid index into
        // the forwarded list.
        imagesAdapter = new ImagesAdapter(R.layout.item_image, Urls, ImagesActivity.this);

         recyclerView.setAdapter(imagesAdapter);
        imagesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ImagesActivity.this,ImageActivity.class);
                // The casts hold because getStringArrayListExtra returns an ArrayList or null, and
                // a null is forwarded unchanged.
                intent.putStringArrayListExtra("list", (ArrayList<String>) Urls);
                intent.putExtra("index", position);
                intent.putStringArrayListExtra("title", (ArrayList<String>) titles);
                intent.putStringArrayListExtra("author", (ArrayList<String>) authors);
                intent.putStringArrayListExtra("body", (ArrayList<String>) bodys);
                startActivity(intent);
            }
        });

      setTitle(getString(R.string.tp));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

    }

}
