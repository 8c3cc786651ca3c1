// Stand-in written for this app: AMap 3D SDK my-location style (only the icon is drawn).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    private BitmapDescriptor icon;

    /**
     * Ignored here; AMap draws an accuracy circle.
     */
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
