// Stand-in written for this app: AMap 3D SDK UI settings (the stand-in map has no built-in controls).
package com.amap.api.maps;

public class UiSettings {
    /**
     * Ignored here, while AMap shows or hides its zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
