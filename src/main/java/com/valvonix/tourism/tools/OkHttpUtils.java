/*
 * Lazily created singleton holding one OkHttpClient for asynchronous GET requests whose results
 * reach the listener on the main thread. doGet enqueues the call. OkHttp runs the callbacks on its
 * own threads, where the body is read in full, and either outcome is then posted to the main
 * looper so the listener may update views.
 */
package com.valvonix.tourism.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface OkHttpCallBackLinener {
        void success(String body, int httpCode);

        void failure(Exception e);
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public void doGet(String url, final OkHttpCallBackLinener cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.failure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // success receives every response whose body could be read, whatever its status,
                // so a 404 arrives here with httpCode 404 and the listener must check it.
                final int code = response.code();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A failed body read takes the same main-thread failure path as a failed
                    // request.
                    onFailure(call, e);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.success(body, code);
                    }
                });
            }
        });
    }
}
