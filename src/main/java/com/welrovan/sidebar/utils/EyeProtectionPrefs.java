/*
 * Reads and writes the eye-protection settings with fixed defaults: off, no schedule, 22:00 to
 * 7:00, colour strength 128 and full brightness. Colour and brightness come from a
 * SharedPreferences file named by SharedPrefsHelper, separate from the MMKV values. The context
 * parameter is only used for those two reads. Also reports whether the platform config shows a
 * navigation bar.
 */
package com.welrovan.sidebar.utils;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.mmkv.MMKV;

import lib.common.prefs.SharedPrefsHelper;

/**
 * Stored eye-protection settings. The on/off state, the schedule and its times live in the default
 * MMKV store; colour and brightness are written through SharedPrefsHelper.
 */
public class EyeProtectionPrefs {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // False when the platform resource isn't found.
        return id > 0 && res.getBoolean(id);
    }

    public static boolean isProtectionEnabled(Context context) {
        return MMKV.defaultMMKV().getBoolean("pref_eye_protection_enabled", false);
    }

    public static void setProtectionEnabled(Context context, boolean enabled) {
        MMKV.defaultMMKV().putBoolean("pref_eye_protection_enabled", enabled).commit();
    }

    public static boolean isTimingEnabled(Context context) {
        return MMKV.defaultMMKV().getBoolean("pref_protection_timing", false);
    }

    /**
     * "H:MM", as the time listeners store it.
     */
    public static String getStartTime(Context context) {
        return MMKV.defaultMMKV().getString("pref_protection_start_time", "22:00");
    }

    public static String getEndTime(Context context) {
        // The default end, 7:00, is earlier than the default start, so the default window runs
        // across midnight.
        return MMKV.defaultMMKV().getString("pref_protection_end_time", "7:00");
    }

    /**
     * Filter colour strength, 0..255.
     */
    public static int getColor(Context context) {
        // Read from a SharedPreferences file, not MMKV, so these keys are not visible through
        // MMKV.defaultMMKV(). The default of 128 is mid-range.
        return context.getSharedPreferences(SharedPrefsHelper.prefsName(context), Context.MODE_PRIVATE)
                .getInt("pref_eye_protection_color", 128);
    }

    /**
     * Screen brightness under the filter, a fraction where 1 is undimmed.
     */
    public static float getBrightness(Context context) {
        // The default of 1 means no dimming.
        return context.getSharedPreferences(SharedPrefsHelper.prefsName(context), Context.MODE_PRIVATE)
                .getFloat("pref_eye_protection_brightness", 1f);
    }
}
