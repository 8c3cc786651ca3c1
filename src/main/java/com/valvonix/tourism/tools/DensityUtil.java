/*
 * Converts dp to pixels by display density, rounding half up: 10.3dp at density 1.5 gives 15.45 +
 * 0.5, truncated to 15.
 */
package com.valvonix.tourism.tools;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
