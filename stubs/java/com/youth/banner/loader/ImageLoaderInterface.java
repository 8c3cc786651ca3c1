// Stand-in for com.youth.banner's ImageLoaderInterface (1.4 API), written for this app from its callers.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context, Object path);
}
