/*
 * String get and put on the default SharedPreferences. saveToPrefs uses apply(), so the disk write
 * happens in the background while later reads in this process already see the value. getFromPrefs
 * returns defaultValue when the key is absent.
 */
package com.brivetra.Utility;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's settings, in the default shared preferences. */
public class PrefsUtils {
    public static void saveToPrefs(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getFromPrefs(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
