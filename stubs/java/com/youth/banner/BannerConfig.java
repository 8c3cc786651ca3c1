// Stand-in for com.youth.banner.BannerConfig (1.4 API), written for this app from its callers.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
}
