/*
 * Splash screen that applies the app language, shows its layout and, after a delay, starts
 * MainActivity and finishes itself. The delay is a message posted in onCreate to a Handler created
 * on the main thread.
 */
package com.valvonix.tourism;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvonix.tourism.tools.LanguageUtil;
import com.valvonix.tourism.tools.MyTools;

/**
 * 类说明：欢迎界面
 */
public class SplashActivity extends AppCompatActivity {
    private static final int WHAT_DELAY = 0x11;
    /**
     * 100 * 20 = 2000 ms before goHome runs.
     */
    private static final int DELAY_TIME = 100 * 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called before setContentView, so whatever it sets is in place when the layout
        // inflates.
        LanguageUtil.setLanguage(this);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), which is why it is
            // guarded.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //延迟2s发一个消息
        handler.sendEmptyMessageDelayed(WHAT_DELAY, DELAY_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early cancels the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case WHAT_DELAY:
                    //延迟发生的消息
                    goHome();
                    break;
            }
        }
    };

    /**
     * 启动首页&结束自身
     */
    private void goHome()
    {
        MyTools.startActivity(this,MainActivity.class);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
