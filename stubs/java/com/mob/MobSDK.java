// Stand-in written for this app: MobSDK share SDK init; only keeps the context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }
}
