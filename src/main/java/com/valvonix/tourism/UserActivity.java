/*
 * Shows the user's nickname and username, passed in as intent extras, and offers sign-out and a
 * profile-change screen. Sign-out first asks for confirmation in an AlertDialog. Confirming blanks
 * MainActivity's static id and username, clears the "account" shared preferences and finishes.
 * Tapping tv_change opens ChangeActivity with the nickname and finishes this screen.
 */
package com.valvonix.tourism;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UserActivity extends BaseActivity {
    private TextView tv_change;
    private TextView tv_nickname;
    private TextView tv_username;
    private Button bt_exit;
    /**
     * This is kept in a field because the tv_change handler forwards it to ChangeActivity.
     */
    private String nickname;
    private String username;

    protected static final String TAG = "UserActivity";
    @Override
    protected int getContentView() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_username = findViewById(R.id.tv_username);
        tv_change = findViewById(R.id.tv_change);
        bt_exit = findViewById(R.id.bt_exit);
        nickname = getIntent().getStringExtra("nickname");
        setTitle(getString(R.string.wdxx));
        tv_nickname.setText(nickname);
        tv_username.setText(getIntent().getStringExtra("username"));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                UserActivity.this.finish();
            }
        });
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
                builder.setTitle(getString(R.string.tcdl));
                builder.setMessage(getString(R.string.qdtcm));
                builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sign-out blanks MainActivity's static id and username, which other
                        // screens read to tell whether a user is signed in, and the saved account
                        // that MainActivity reads back on the next start.
                        MainActivity.id="";
                        MainActivity.username="";
                        // commit() writes synchronously, so the cleared preferences are stored
                        // before this screen finishes.
                        getSharedPreferences("account", MODE_PRIVATE).edit().clear().commit();
                        UserActivity.this.finish();
                    }
                });
                // Cancel has an empty handler, so the dialog just closes and nothing changes.
                builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserActivity.this,ChangeActivity.class);
                intent.putExtra("nickname",nickname);
                startActivity(intent);
                // This screen finishes after starting ChangeActivity, so Back from there skips
                // over it.
                UserActivity.this.finish();
            }
        });
    }
}
