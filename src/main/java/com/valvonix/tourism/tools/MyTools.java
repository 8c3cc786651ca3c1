/*
 * Starts an activity by class, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
 * which Android requires to start one from outside an activity.
 */
package com.valvonix.tourism.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MyTools {

    public static void startActivity(Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
