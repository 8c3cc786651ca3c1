// Stand-in for com.youth.banner's OnBannerListener (1.4 API), written for this app from its callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
