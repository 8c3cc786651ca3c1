// Stand-in written for this app: AMap 3D SDK MapView; a FrameLayout drawing markers as clickable views around the camera target.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private ImageView myLocation;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub, while the AMap SDK MapView sets up its map in this call.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    /**
     * This stub reads a single last known location, GPS first and then network, when location
     * display is enabled. It then draws the icon and notifies the listener, whereas the SDK's
     * location comes from its own positioning.
     */
    public void onResume() {
        if (!map.myLocationEnabled) {
            return;
        }
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return;
        }
        if (fix == null) {
            return;
        }
        if (map.myLocationStyle != null && map.myLocationStyle.getMyLocationIcon() != null) {
            if (myLocation == null) {
                myLocation = new ImageView(getContext());
                addView(myLocation, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            myLocation.setImageBitmap(map.myLocationStyle.getMyLocationIcon().getBitmap(getContext()));
            myLocation.setTag(new LatLng(fix.getLatitude(), fix.getLongitude()));
            place();
        }
        if (map.locationListener != null) {
            map.locationListener.onMyLocationChange(fix);
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        place();
    }

    // Equirectangular projection around the camera target; each view's bottom centre sits on its point.
    void place() {
        LatLng c = map.target;
        if (c == null) {
            return;
        }
        double ppd = 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
        double cos = Math.cos(Math.toRadians(c.latitude));
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getTag() instanceof LatLng) {
                LatLng p = (LatLng) v.getTag();
                v.setTranslationX((float) (getWidth() / 2.0 + (p.longitude - c.longitude) * ppd * cos - v.getWidth() / 2.0));
                v.setTranslationY((float) (getHeight() / 2.0 - (p.latitude - c.latitude) * ppd - v.getHeight()));
            }
        }
    }
}
