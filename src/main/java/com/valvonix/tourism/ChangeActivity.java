/*
 * Lets a signed-in user change their nickname and password. The form is prefilled with the cached
 * username and the nickname passed in the intent. A click trims and checks the inputs, then
 * getDatas posts them as JSON to the server's user/update endpoint without blocking. OkHttp calls
 * the callback on its own thread, so each toast is posted back with runOnUiThread. The click
 * handler and the callback share state through instance fields, and a successful update clears the
 * cached session and saved account and opens the login screen.
 */
package com.valvonix.tourism;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.MyTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChangeActivity extends BaseActivity {

    protected static final String TAG = "ChangeActivity";
    private EditText et_password;
    private EditText et_password2;
    private EditText et_password3;
    private Button bt_change;
    /**
     * One client is shared by every instance of this activity, with a 5000 ms limit on connect,
     * read and write. A server that stalls longer ends in onFailure, not onResponse.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Written by the OkHttp callback thread; message is read later inside the runnable posted to
     * the UI thread.
     */
    private String status,message;
    private String username;
    private String password;
    private String password2;
    private String password3;
    private String nickname;
    private EditText et_nickname;
    private EditText et_username;


    @Override
    protected int getContentView() {
        return R.layout.activity_change;
    }

    /**
     * Only builds the view; savedInstanceState is ignored, so the fields are refilled from
     * MainActivity and the intent each time.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        et_username = findViewById(R.id.et_username);
        et_nickname = findViewById(R.id.et_nickname);
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        et_password3 = findViewById(R.id.et_password3);
        bt_change = findViewById(R.id.bt_change);

        setTitle(getString(R.string.xgxx2));
        // The username comes from MainActivity's static field, not from the intent, so it reflects
        // whichever account is currently cached.
        et_username.setText(MainActivity.username);
        et_nickname.setText(getIntent().getStringExtra("nickname"));
        setTopLeftButton(R.mipmap.arrow_left, new BaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                finish();

            }
        });

        bt_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is trimmed before the checks, so a field holding only spaces counts
                // as empty.
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                password2 = et_password2.getText().toString().trim();
                password3 = et_password3.getText().toString().trim();
                nickname = et_nickname.getText().toString().trim();
                // All five fields are required. For example, leaving the nickname blank shows the
                // toast and sends nothing.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                        || TextUtils.isEmpty(password2) || TextUtils.isEmpty(password3)
                        || TextUtils.isEmpty(nickname)) {
                    Toast.makeText(ChangeActivity.this, getResources().getString(R.string.bnwk_2), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the two new-password fields are compared here; the old password is
                    // checked by the server. For example, "abc1" against "abc2" shows the mismatch
                    // toast and sends no request.
                    if (!password2.equals(password3)) {
                        Toast.makeText(ChangeActivity.this,
                                getResources().getString(R.string.xmmbyz),Toast.LENGTH_SHORT).show();
                    } else {
                        // This catch only covers errors thrown while building and enqueueing the
                        // request. Network errors come later through onFailure.
                        try {
                            getDatas(username, password, password2, nickname);
                        } catch (Exception e) {
                            Toast.makeText(ChangeActivity.this,getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Packs the four values into a map, serialises it with fastjson and posts it to strUrl plus
     * "user/update?lang=" plus lang. The call is enqueued, so this returns before any reply and
     * the result is handled in the callback.
     */
    public void getDatas(String loginName, String oldPassword, String newPassword, String nickname) throws Exception {
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("text/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        map.put("nickname", nickname);
        String toJSONString = JSON.toJSONString(map);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, toJSONString);
        final String url = MainActivity.strUrl + "user/update?lang=" + MainActivity.lang;
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callback runs off the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChangeActivity.this,getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only once.
                    String string = response.body().string();
                    Log.d(TAG, "hhhh    " + string);
                    // Both values are pulled by key from the reply JSON and kept in fields for the
                    // success check and the toast below.
                    status = FastJsonTools.getString(string, "status");
                    message = FastJsonTools.getString(string, "message");
                    // The server reports success as the string "true". On success the user is sent
                    // back to login, and the cached username and id and the saved account are
                    // cleared so the old session is no longer used.
                    if (status.equals("true")) {
                        MyTools.startActivity(ChangeActivity.this, LoginActivity.class);
                        finish();
                        MainActivity.username = "";
                        MainActivity.id = "";
                        getSharedPreferences("account", MODE_PRIVATE).edit().clear().commit();
                    }
                    // Any 200 reply ends here, so the server's message is shown whether the update
                    // succeeded or not.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangeActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The code is copied into a final local so the posted runnable can use it
                    // after the response is closed.
                    final int code = response.code();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangeActivity.this,"network error  " + code,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


}
