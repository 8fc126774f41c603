package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's preferences helper: its values live in SharedPreferences of their
 * own.
 */
public class PreferencesHelper {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.startapp.sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInteger(Context context, String key, Integer defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInteger(Context context, String key, Integer value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, Long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
