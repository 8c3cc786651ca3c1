// Stand-in written for this app: AMap 3D SDK marker, shown by MapView as an ImageView tagged with its position.
package com.amap.api.maps.model;

import android.view.View;
import android.widget.ImageView;

public class Marker {
    private final String title;
    private final ImageView view;

    public Marker(MarkerOptions options, ImageView view) {
        this.title = options.title;
        this.view = view;
        view.setTag(options.position);
        setIcon(options.icon);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Does nothing here, while AMap turns the info window on or off.
     */
    public void setInfoWindowEnable(boolean enabled) {
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon == null ? null : icon.getBitmap(view.getContext()));
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
