/*
 * Reads and writes string settings through a single shared instance by delegating each call to the
 * static PrefsUtils methods.
 */
package com.brivetra.phonemidea;

import android.content.Context;

import com.brivetra.Utility.PrefsUtils;

/** The same settings as PrefsUtils, through an instance. */
public class Prefs {
    /**
     * Created eagerly when the class loads, so getPrefInstance never returns null.
     */
    private static final Prefs instance = new Prefs();

    public static Prefs getPrefInstance() {
        return instance;
    }

    public String getValue(Context context, String key, String defaultValue) {
        return PrefsUtils.getFromPrefs(context, key, defaultValue);
    }

    public void setValue(Context context, String key, String value) {
        PrefsUtils.saveToPrefs(context, key, value);
    }
}
