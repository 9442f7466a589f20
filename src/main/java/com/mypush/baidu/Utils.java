/*
 * Keeps the last bind line both in a static field and in a private preferences file, and reads the
 * application's meta-data from the manifest.
 */
package com.mypush.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The push bind line, kept in memory and in SharedPreferences, and the manifest's meta-data.
 */
public class Utils {
    public static String logStringCache = "";

    private static final String PREFS = "push";
    private static final String LOG_TEXT = "log_text";

    public static String getLogText(Context context) {
        // Gives an empty string until setLogText has run.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LOG_TEXT, "");
    }

    public static void setLogText(Context context, String text) {
        // commit writes before returning, so a getLogText right after it sees the new text.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LOG_TEXT, text).commit();
    }

    /**
     * A meta-data value of the application in the manifest, e.g. api_key; null when absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString also gives null when the key holds a value that is not a string, such as a
            // number.
            return info.metaData == null ? null : info.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
