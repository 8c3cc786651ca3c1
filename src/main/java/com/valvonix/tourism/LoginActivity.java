/*
 * Signs a user in: the login button sends the trimmed name and password as JSON in a POST to
 * user/login. On a 200 reply with status "true", the user id and nickname are stored in
 * MainActivity's static fields and in the "account" preferences, and the screen closes. With any
 * other status both inputs are cleared, and in either case the server's message is shown. Non-200
 * replies show the status code, and connection failures show the network error text. The create
 * link opens CreatActivity.
 */
package com.valvonix.tourism;

import android.content.SharedPreferences;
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
import com.valvonix.tourism.tools.MyTools;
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

public class LoginActivity extends BaseActivity {

    private EditText et_username;
    private EditText et_password;
    private TextView tv_create,tv_forget;
    private Button bt_login;
    private OkHttpUtils instance;
    private String password,username,lang;
    protected static final String TAG = "LoginActivity";
    /**
     * Written on OkHttp's background thread in onResponse, then read by the Runnable posted to the
     * main thread.
     */
    private String status,message;
    private String nickname;

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {

        instance = OkHttpUtils.getInstance();
        et_password = findViewById(R.id.et_password);
        et_username = findViewById(R.id.et_username);
        tv_create = findViewById(R.id.tv_create);
        tv_forget = findViewById(R.id.tv_forget);
        bt_login = findViewById(R.id.bt_login);
        setTitle(getString(R.string.dl));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 username = et_username.getText().toString().trim();
                 password = et_password.getText().toString().trim();
                lang = "0";
                // Trimming runs first, so input of only spaces counts as empty and shows the
                // empty-field message without sending any request.
                if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
                    // Catches only errors raised while building and queueing the request; a
                    // network failure arrives later in onFailure.
                    try{
                        getDatas(username,password);
                    }catch (Exception e){
                        Toast.makeText(LoginActivity.this,getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
                    }


                }else {
                    Toast.makeText(LoginActivity.this,getResources().getString(R.string.bnwk),Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.startActivity(LoginActivity.this, CreatActivity.class);
            }
        });


    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    /**
     * All three timeouts are 5000 milliseconds, so a stalled connection fails after five seconds.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder().readTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS).connectTimeout(5000, TimeUnit.MILLISECONDS).build();

    public void getDatas(final String username,final String password) throws Exception{
        // The body is the map serialized as a JSON object with loginName and password keys, sent
        // with a text/json content type.
        MediaType MEDIA_TYPE_JSON=MediaType.parse("text/json; charset=utf-8");
        Map<String,String> params=new HashMap<>();
        params.put("loginName",username);
        params.put("password",password);
        String content=JSON.toJSONString(params);
        RequestBody requestBody=RequestBody.create(MEDIA_TYPE_JSON,content);
        final Request request=new Request.Builder()
                .url(MainActivity.strUrl + "user/login?lang="+ MainActivity.lang)
                .post(requestBody).build();
        // enqueue returns at once, and the reply is handled on an OkHttp worker thread, so view
        // changes below go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callbacks run on a background thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this,getResources().getString(R.string.wlbwd),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200){
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    String result=response.body().string();
                    Log.d("LoginActivity","hhhh    "+result);
                    status = FastJsonTools.getString(result, "status");
                    message = FastJsonTools.getString(result, "message");
                    // The status is compared as the text "true" rather than parsed as a boolean.
                    if(status.equals("true")){

                        // The id and nickname are looked up with the "user" key plus the field
                        // name.
                        String id = FastJsonTools.getString2(result, "user","id");
                        String nickname = FastJsonTools.getString2(result, "user","nickname");
                        MainActivity.username = username;
                        MainActivity.id = id;
                        // commit writes synchronously and completes before finish() runs; this
                        // callback is already off the main thread.
                        SharedPreferences.Editor edit = getSharedPreferences("account", MODE_PRIVATE).edit();
                        edit.putString("username", username);
                        edit.putString("nickname", nickname);
                        edit.putString("id", id);
                        edit.commit();
                        finish();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                et_password.setText("");
                                et_username.setText("");
                            }
                        });
                    }
                    // OkHttp calls this on a background thread, so the Toast is shown on the main
                    // thread and this thread returns.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this,message, Toast.LENGTH_SHORT).show();
                        }
                    });

                }else{
                    // The code is copied into a final local so the Runnable can still use it after
                    // the response is closed here.
                    final int code = response.code();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this,"network error  "+code,Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

}
