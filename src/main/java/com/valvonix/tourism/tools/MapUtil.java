/*
 * Detects three map apps and opens a driving route in one of them. Each open method builds that
 * app's own URI from start and destination coordinates and names, with the names percent-encoded
 * by Uri.encode, and passes it to open(). open() pins the intent to the app's package, so no other
 * handler can take it.
 */
package com.valvonix.tourism.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MapUtil {

    private static final String BAIDU = "com.baidu.BaiduMap", GAODE = "com.autonavi.minimap", TENCENT = "com.tencent.map";

    public static boolean isBaiduMapInstalled() {
        return installed(BAIDU);
    }

    public static boolean isGdMapInstalled() {
        return installed(GAODE);
    }

    public static boolean isTencentMapInstalled() {
        return installed(TENCENT);
    }

    public static void openBaiDuNavi(Context ctx, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        // Names are encoded so that a "|" or "&" inside one cannot split the parameters;
        // coordinates are appended in Java's double form, e.g. 30.5 stays 30.5.
        open(ctx, BAIDU, "baidumap://map/direction?origin=latlng:" + sLat + "," + sLng + "|name:" + Uri.encode(sName)
                + "&destination=latlng:" + dLat + "," + dLng + "|name:" + Uri.encode(dName) + "&mode=driving");
    }

    public static void openGaoDeNavi(Context ctx, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        // This app's own package name is sent as sourceApplication, encoded the same way as the
        // names.
        open(ctx, GAODE, "amapuri://route/plan/?sourceApplication=" + Uri.encode(ctx.getPackageName())
                + "&slat=" + sLat + "&slon=" + sLng + "&sname=" + Uri.encode(sName)
                + "&dlat=" + dLat + "&dlon=" + dLng + "&dname=" + Uri.encode(dName) + "&dev=0&t=0");
    }

    public static void openTencentMap(Context ctx, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        open(ctx, TENCENT, "qqmap://map/routeplan?type=drive&from=" + Uri.encode(sName) + "&fromcoord=" + sLat + "," + sLng
                + "&to=" + Uri.encode(dName) + "&tocoord=" + dLat + "," + dLng);
    }

    // No context reaches the is...Installed checks, so an app's data directory stands for its installation.
    private static boolean installed(String pkg) {
        return new File("/data/data/" + pkg).exists();
    }

    private static void open(Context ctx, String pkg, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(pkg);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
        // when no activity in the pinned package handles the URI, startActivity throws
        // ActivityNotFoundException.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
