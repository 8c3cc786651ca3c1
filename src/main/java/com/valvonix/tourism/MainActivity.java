/*
 * Hosts the app's four-tab shell. Each bottom ImageButton and its TextView label switch one shared
 * container between four fragments, which are created once and then hidden or shown, and the
 * selected pair is disabled to mark it. onCreate applies the saved language, copies the language
 * code and account values into public static fields, asks for location permissions if any is
 * missing, and asks the server for the current version. When the server's version differs from the
 * installed version code, a dialog offers to download the new APK through the update library, and
 * this activity receives that library's callbacks. A second back press within two seconds closes
 * the activity.
 */
package com.valvonix.tourism;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.LanguageUtil;
import com.valvonix.tourism.tools.OkHttpUtils;
import com.valvonix.tourism.tools.PackageUtils;
import com.valvonix.tourism.tools.TouchRect;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements
        OnButtonClickListener, OnDownloadListener {
    protected static final String TAG = "MainActivity";
    ImageButton btn_one, btn_two, btn_three, btn_four;
    TextView tx_sy, tx_xl, tx_dt, tx_wd;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Tab button and label currently disabled as the selected tab. They are null until
     * setDefaultFragment runs, and setButton compares view ids against them.
     */
    private View currentButton;
    private View currentButton2;
    private DownloadManager manager;
    public static int MAP_MAKER = ThirdFragment.Scenic;
    /**
     * Flag read in onResume. Since it is public and static, another screen can set it to 201 so
     * that returning here shows the third tab. onResume resets it to 200, so the switch happens
     * only once.
     */
    public static int TZ = 200;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private OkHttpUtils instance;
    private LocationManager locationManager;
    private List<String> providers;
    public static String id="";
    /**
     * Language code from the "language" preferences, or "0" when unset. getupdate sends it as the
     * lang query parameter.
     */
    public static String lang = "";
    /**
     * Fragment now visible in fl_content. switchContent hides it before showing the next one, so
     * setDefaultFragment must set it before any tab click.
     */
    public Fragment mContent;//上次切换的Fragment
    public Fragment fragment_one, fragment_two, fragment_three, fragment_four;

    /**
     * Base API URL, taken from the tourism.api system property when that is set and otherwise from
     * the built-in default. getupdate appends the version path to it.
     */
    public static final String strUrl = System.getProperty("tourism.api", "https://admin.travel.example/api/");//正式地址

    public static String username = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LanguageUtil.setLanguage runs before setContentView, so whatever configuration it sets
        // is in place when the layout inflates.
        LanguageUtil.setLanguage(this);
        instance = OkHttpUtils.getInstance();
        SharedPreferences preferences = getSharedPreferences("language", MODE_PRIVATE);
        lang = preferences.getString("lang", "0");
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //设置状态栏内前景色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must follow setContentView, because it looks up the tab views in that layout.
        initComponents();
        // 申请定位权限
        if (lacksPermissions()) {//没有权限时，申请权限
            // Request code 0 is the one onRequestPermissionsResult checks. The result arrives
            // later, so getupdate below runs without waiting for it.
            ActivityCompat.requestPermissions(this, permissionsLOC, 0);
        }

        getupdate();
    }

    String locationProvider = null;

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //TZ为201时切换到第三个页面
        if (TZ == 201) {
            switchContent(fragment_three);
            setButton(btn_three, tx_dt);
            // Reset so that later resumes keep whichever tab the user picked.
            TZ = 200;
        }
    }

    /**
     * Binds the tab buttons and labels, builds the four fragments, shows the first one, and passes
     * each button and 50 to TouchRect. It then loads username and id from the "account"
     * preferences and wires each button to its fragment and label.
     */
    private void initComponents() {
        btn_one = findViewById(R.id.buttom_one);
        btn_two = findViewById(R.id.buttom_two);
        btn_three = findViewById(R.id.buttom_three);
        btn_four = findViewById(R.id.buttom_four);
        tx_sy = findViewById(R.id.tvsy);
        tx_xl = findViewById(R.id.tvxl);
        tx_dt = findViewById(R.id.tvdt);
        tx_wd = findViewById(R.id.tvwd);
        fragment_one = new FirstFragment();
        fragment_two = new SecondFragment();
        fragment_three = new ThirdFragment();
        fragment_four = new FourthFragment();
        // Runs before the click listeners exist, so mContent is already set when switchContent
        // first hides it.
        setDefaultFragment(fragment_one, btn_one, tx_sy);
        new TouchRect(btn_one, 50); //第一个参数是按钮名称，第二人参数为你想要扩大的尺寸
        new TouchRect(btn_two, 50);
        new TouchRect(btn_three, 50);
        new TouchRect(btn_four, 50);
        SharedPreferences preferences = getSharedPreferences("account",MODE_PRIVATE);
        username = preferences.getString("username", "");
        // Both fields stay empty strings when no account is stored.
        id = preferences.getString("id","");

        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(fragment_one);
                setButton(v, tx_sy);
            }
        });
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(fragment_two);
                setButton(v, tx_xl);
            }
        });
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(fragment_three);
                setButton(v, tx_dt);
            }
        });
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(fragment_four);
                setButton(v, tx_wd);
            }
        });


    }

    /**
     * Fragment切换
     *
     * @param fragment 要切换的fragment
     */
    public void switchContent(Fragment fragment) {
        // A click on the tab already shown does nothing. A fragment is added to fl_content the
        // first time it is shown and only shown after that, so hidden fragments are kept, not
        // rebuilt. For example, tabs one, two, one: two is added, then one is shown again.
        if (mContent != fragment) {
            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            if (!fragment.isAdded()) { // 先判断是否被add过
                ft.hide(mContent).add(R.id.fl_content, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(mContent).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
            }
            // Recorded so the next switch knows which fragment to hide.
            mContent = fragment;
        }
    }

    /**
     * 设置默认的fragment
     */
    public void setDefaultFragment(Fragment fragment, ImageButton ig, TextView
            tv) {
        // Removes every fragment the manager holds and adds the given one in a single transaction,
        // then marks its tab as selected.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Fragments restored after a recreation are removed, so only the new ones are shown.
        for (Fragment restored : fm.getFragments()) {
            ft.remove(restored);
        }
        ft.add(R.id.fl_content, fragment).commit();
        mContent = fragment;
        setButton(ig, tv);

    }

    /**
     * 通过点击菜单改变button颜色
     */
    private void setButton(View v, View v2) {
        // The old pair is re-enabled only when both the new button and the new label differ by id
        // from the old ones. Disabling the chosen button also stops it from taking clicks, so
        // tapping the current tab again is ignored.
        if (currentButton != null && (currentButton.getId() != v.getId())) {
            if (currentButton2 != null && (currentButton2.getId() != v2.getId())) {
                currentButton.setEnabled(true);
                currentButton2.setEnabled(true);
            }
        }
        v.setEnabled(false);
        v2.setEnabled(false);
        currentButton = v;
        currentButton2 = v2;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed. For example, with presses 1500 ms apart, the
        // first shows the toast and records its time, and the second sees 1500 ≤ 2000 and
        // finishes. Presses more than 2000 ms apart each just show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.zayctc), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click handler for a view. It sets the resources' locale to en-US and restarts the activity
     * by finishing it and starting a new instance, so the layout is rebuilt with English
     * resources. The choice is not written to the language preferences.
     */
    public void en(View view) {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.locale = Locale.forLanguageTag("en-US");
        res.updateConfiguration(config, dm);
        //重启
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Explains why location access is needed. The positive button opens this app's system settings
     * page in a new task, kept out of recents and history, so the user can grant access there. The
     * negative button only closes the dialog.
     */
    private void showPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.qxsz));
        builder.setMessage(getString(R.string.xydwqx));
        builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //权限获取回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 0 are handled. At the first denied permission the
        // explanation dialog is shown once and the loop stops, and an empty result array shows
        // nothing.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //权限被拒绝，弹框说明权限用途
                    showPermissions();
                    return;
                }
        }
    }

    // 需要进行检测的权限数组
    public static String[] permissionsLOC = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    // 缺少了需要的权限
    public boolean lacksPermissions() {
        // Returns true as soon as either location permission is missing, so a request is made even
        // when only one of the two was granted.
        for (String permission : permissionsLOC) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
//更新app

    private void startUpdate() {
        // Shows the server's describe text. Confirming releases any earlier DownloadManager
        // instance, ignoring errors from that, then configures a new one to fetch download_url
        // into a folder on external storage and report to this activity's listener methods.
        // getupdate must fill describe and download_url first.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle
                        (getString(R.string.fxxbb))
                .setMessage(describe)
                .setPositiveButton(R.string.gx,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    //释放旧实例
                                    DownloadManager.getInstance().release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                manager = DownloadManager.getInstance(MainActivity.this);
                                manager.setApkName("ganzi.apk")
                                        .setApkUrl(download_url)
                                        .setDownloadPath(Environment.getExternalStorageDirectory() + "/ganzi")
                                        .setSmallIcon(R.mipmap.start)
                                        .setOnDownloadListener(MainActivity.this)
                                        .download();
                            }
                        })
                .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls this activity's own cancel, which is empty.
                        cancel();

                    }
                })
                .create()
                .show();

    }

    /**
     * Version string from the server's "no" field. It is compared as text with the installed
     * version code.
     */
    private String Code;
    private String download_url;
    private String describe;

    public void getupdate() {
        // Requests the version endpoint with a fixed area_id and the saved language code. On
        // success it reads url, no and describe, and shows the update dialog only when no differs
        // from the installed code as a string: installed 12 against "12" matches, while "13" shows
        // the dialog. Any exception while reading shows a short error toast, and a network failure
        // shows the resource message.
        instance.doGet(strUrl+"version"+"?area_id=513328"+"&lang="+lang,new OkHttpUtils.OkHttpCallBackLinener(){

            @Override
            public void failure(Exception e) {
                Toast.makeText(MainActivity.this , getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json, int code) {
                try {
                    download_url = FastJsonTools.getString(json, "url");
                    Code = FastJsonTools.getString(json, "no");
                    describe = FastJsonTools.getString(json, "describe");
                    String apkCode = PackageUtils.getVersionCode(MainActivity.this) + "";
                    if (!apkCode.equals(Code)) {
                        startUpdate();
                    }

                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "json error", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onButtonClick(int which) {

    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void error(Exception e) {
        // Download errors give the only feedback here; the other update callbacks are empty.
        Toast.makeText(this,R.string.xzsb,Toast.LENGTH_SHORT).show();
    }

}
