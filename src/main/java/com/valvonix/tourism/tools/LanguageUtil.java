/*
 * Reads the language choice saved under "type" in the "language" preferences and applies the
 * matching locale to the context's resources through their configuration.
 */
package com.valvonix.tourism.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    public static void setLanguage(Context ctx) {
        String type = ctx.getSharedPreferences("language", Context.MODE_PRIVATE).getString("type", null);
        Locale locale;
        // Any value other than these three, including no saved value, returns early and leaves the
        // current locale in place.
        if ("Chinese".equals(type)) locale = Locale.SIMPLIFIED_CHINESE;
        else if ("English".equals(type)) locale = Locale.ENGLISH;
        else if ("Tibetan".equals(type)) locale = new Locale("bo");
        else return;
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
