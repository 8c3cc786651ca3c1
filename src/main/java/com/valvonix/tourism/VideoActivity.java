/*
 * Lists videos for the area id from the launching intent in a ListView with Jzvd players. init
 * fetches them once through getDatas and, on a 200 reply, shows them through a new VideoAdapter.
 * The scroll listener releases the playing video when its row leaves the visible range, unless
 * that video is fullscreen. onResume registers a Jzvd accelerometer listener and onPause
 * unregisters it and releases all videos. onBackPressed first gives Jzvd the chance to handle the
 * press.
 */
package com.valvonix.tourism;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.valvonix.tourism.Adapter.VideoAdapter;
import com.valvonix.tourism.domain.Video;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity {


    private VideoAdapter videoAdapter;
    ListView listView;
    private String id;
    SensorManager sensorManager;
    Jzvd.JZAutoFullscreenListener sensorEventListener;
    private OkHttpUtils instance;
    private List<Video> videos=new ArrayList<>();
    @Override
    protected int getContentView() {
        return R.layout.activity_video;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first because it sets instance and id, and getDatas uses both.
        initView();
        getDatas();

    }

    private void initView() {
        instance = OkHttpUtils.getInstance();
        listView = findViewById(R.id.lv_video);
        setTitle(getString(R.string.sp));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                VideoActivity.this.finish();
            }
        });
        id=getIntent().getStringExtra("id");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            //当播放器播放时滑出界面需要释放播放器内容
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (Jzvd.CURRENT_JZVD == null) return;
                // Example: firstVisibleItem 3 and visibleItemCount 4 give 7, so rows 3 to 6 are
                // visible and a player at 2 or 7 is out of view.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                int currentPos = Jzvd.CURRENT_JZVD.positionInList;
                // Only non-negative list positions are compared against the visible range.
                if (currentPos >= 0) {
                    //如果播放的视频位置大于最后一个可见的item 或者小于第一个可见的item释放
                    if ((currentPos < firstVisibleItem || currentPos > (lastVisibleItem - 1))) {
                        //释放的是非全屏的视频
                        if (Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
    }

    //当全屏状态点返回需要恢复到非全屏状态
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the listener only runs while the screen
        // is in the foreground.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        // Playback stops whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the id field; here it is the menu item's id.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    public void getDatas() {

        // Here area_id comes from the intent's "id" extra, not from the fixed value the other list
        // screens send.
        String url = MainActivity.strUrl + "video/list?area_id="+id+"&lang="+MainActivity.lang;
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception ex) {
                Toast.makeText(VideoActivity.this,  getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String jsonstr, int code) {

                // Replies other than 200 are dropped with no message, and the list stays empty.
                if (code == 200) {
                    videos = FastJsonTools.getInfos(jsonstr,Video.class);
                    videoAdapter = new VideoAdapter(VideoActivity.this, videos);
                    listView.setAdapter(videoAdapter);

                }
            }
        });

    }

}
