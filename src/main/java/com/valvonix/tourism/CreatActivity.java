/*
 * Registers a new account from four inputs and can open the terms page. The create button reads
 * and trims the fields, checks that none is empty and that both passwords match, and then calls
 * getDatas. getDatas posts a JSON body to the user/create endpoint through the shared client. The
 * reply arrives on a background thread, and every UI change is passed to runOnUiThread: a status
 * of "true" closes the screen, any other status clears the inputs, and both cases show the
 * server's message.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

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

public class CreatActivity extends BaseActivity {
    protected static final String TAG = "CreatActivity";
    /**
     * One client shared by all instances. Reads, writes and connects each give up after 5000 ms,
     * and the failure then reaches onFailure.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(5000, TimeUnit.MILLISECONDS)//设置读取超时时间
            .writeTimeout(5000, TimeUnit.MILLISECONDS)//设置写的超时时间
            .connectTimeout(5000, TimeUnit.MILLISECONDS)//设置连接超时时间
            .build();

    private EditText et_username;
    private EditText et_password;
    private EditText et_password2;
    private EditText et_nickname;
    /**
     * Latest trimmed input, overwritten on each tap of the create button; status and message hold
     * the last server reply.
     */
    private String username;
    private String password;
    private String password2;
    private String nickname;
    private String message;
    private String status;
    private String lang;
    private TextView tv_login;
    private TextView tv_xy;
    private Button bt_creat;
    private OkHttpUtils instance;
    /**
     * Base address of the terms page; the current language code is appended when the page is
     * opened.
     */
    private String url = "https://admin.travel-guide.example/des/index/c2dd77e0-5b3a-4801-ad3e-65cf6490ff5c?lang=";
    @Override
    protected int getContentView() {
        return R.layout.activity_creat;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        instance = OkHttpUtils.getInstance();
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        et_username = findViewById(R.id.et_username);
        et_nickname = findViewById(R.id.et_nickname);
        tv_login = findViewById(R.id.tv_login);
        tv_xy = findViewById(R.id.tv_xy);
        bt_creat = findViewById(R.id.bt_creat);
        setTitle(getString(R.string.zc));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                CreatActivity.this.finish();
            }
        });
        bt_creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                password2 = et_password2.getText().toString().trim();
                nickname = et_nickname.getText().toString().trim();
                lang = "0";
                // Checks run in order: an empty field is reported first, then a password mismatch,
                // and only when both checks pass is a request sent. Because of trimming, a field
                // holding only spaces counts as empty.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(password2) || TextUtils.isEmpty(nickname)) {
                    //有输入项为空
                    Toast.makeText(CreatActivity.this, getResources().getString(R.string.bnwk_2), Toast.LENGTH_SHORT).show();
                } else {
                    if (!password.equals(password2)) {   //密码不一致
                        Toast.makeText(CreatActivity.this, getResources().getString(R.string.mmbyz), Toast.LENGTH_SHORT).show();
                    }else {
                        //密码一致
                        try {
                            // The catch covers only exceptions thrown while the request is built
                            // and queued, such as an invalid URL; network errors arrive later in
                            // onFailure.
                            getDatas(username,password,nickname);
                        }catch (Exception e){
                            Toast.makeText(CreatActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreatActivity.this,WebActivity.class);
                intent.putExtra("title",getString(R.string.yhxyhyssm));
                // The page is asked for with the app's current language code.
                intent.putExtra("url",url+MainActivity.lang);
                startActivity(intent);
            }
        });

    }

    /**
     * Sends the three values as one JSON object with keys loginName, password and nickname.
     * enqueue returns at once, and the reply comes back through the Callback.
     */
    public void getDatas(String username,String password,String nickname ) throws Exception {
        MediaType mediaType = MediaType.parse("text/json; charset=utf-8");//json格式
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginName", username);
        params.put("password", password);
        params.put("nickname", nickname);
        String val = JSON.toJSONString(params);
        Log.d("CreatActivity", "create user " + username);
        RequestBody body = RequestBody.create(mediaType, val);
        Request request = new Request.Builder()
                .url(MainActivity.strUrl + "user/create?lang="+MainActivity.lang)
                .post(body)
                .build();

        // OkHttp runs these callbacks on a worker thread, so each one hands its UI work to
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //回调在子线程，需切回主线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreatActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 reply is parsed. Its body is read once into result, and reading
                // it that way also closes it.
                if (response.code() == 200) {
                    final String result = response.body().string();
                    Log.d(TAG, "hhhh" + "    " + result);
                    //界面操作需在主线程执行
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            status = FastJsonTools.getString(result, "status");
                            message = FastJsonTools.getString(result, "message");
                            // A status of "true" means the account was created, so the screen
                            // closes. Otherwise all four inputs are cleared so the user starts
                            // over. The server's message is shown in both cases.
                            if (status.equals("true")) {
                                    CreatActivity.this.finish();
                            } else {
                                et_nickname.setText("");
                                et_password.setText("");
                                et_password2.setText("");
                                et_username.setText("");
                            }
                            Toast.makeText(CreatActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Other codes are closed without being read and reported with their number;
                    // for example, a 500 shows "network error  500".
                    final int code = response.code();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreatActivity.this,  "network error" + "  " + code, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
