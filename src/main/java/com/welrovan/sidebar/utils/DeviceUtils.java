/*
 * Checks that depend on the system build, done through reflection: the MIUI version number and
 * MIUI's pop-up window op. Any reflection failure gives a fallback value instead of an exception.
 * Also sets a window background that starts below the action bar.
 */
package com.welrovan.sidebar.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Process;
import android.view.Window;

import lib.common.permission.OverlayPermissions;

public class DeviceUtils {

    /**
     * From API 23 on, drawing over other apps needs the user's permission.
     */
    public static boolean needOverlayPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * MIUI's op for showing pop-up windows.
     */
    private static final int OP_POPUP_WINDOW = 10021;

    /**
     * The MIUI version from the system property, e.g. "V8" gives 8; -1 on other systems.
     */
    public static int getMiuiVersion() {
        try {
            // SystemProperties is a hidden class and can only be reached by reflection. Any
            // exception along the way, such as a missing class or a value with no digits, gives
            // -1.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            // Strips every non-digit before parsing, so "V10" gives 10.
            return Integer.parseInt(name.replaceAll("\\D", ""));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Whether MIUI lets this app show pop-up windows; where the op can't be read, the overlay
     * permission decides.
     */
    public static boolean hasPopupPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The int-op overload of checkOpNoThrow is called through reflection. Only
            // MODE_ALLOWED counts as permitted.
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(appOps, OP_POPUP_WINDOW, Process.myUid(), context.getPackageName());
            return (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // When the call fails, for example on a system without this method or op, the overlay
            // permission gives the answer.
            return OverlayPermissions.canDrawOverlays(context);
        }
    }

    /**
     * Fills the window below the action bar with the colour.
     */
    public static void applyWindowColor(Window window, int color, int actionBarHeight) {
        // The InsetDrawable's top inset leaves the first actionBarHeight pixels unpainted, so the
        // colour starts below them.
        window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(color), 0, actionBarHeight, 0, 0));
    }
}
