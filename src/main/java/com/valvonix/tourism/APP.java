/*
 * Application subclass that, at process start, gives Glide its own view tag id, initialises
 * MobSDK, and creates the iFlytek speech utility with an app id.
 */
package com.valvonix.tourism;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.iflytek.cloud.SpeechUtility;
import com.mob.MobSDK;

public class APP extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //防止glide占用viewpage的tag
        ViewTarget.setTagId(R.id.glide_tag);
        MobSDK.init(this);
        //创建语音配置对象
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
    }
}
