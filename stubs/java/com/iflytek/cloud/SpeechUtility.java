// Stand-in written for this app: iFlytek speech SDK init; only keeps the context.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final Context context;

    private SpeechUtility(Context context) {
        this.context = context;
    }

    /**
     * Ignores params, from which the real SDK reads the app id.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context);
        return utility;
    }
}
