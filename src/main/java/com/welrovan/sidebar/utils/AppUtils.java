/*
 * Static helpers used across the screens: theme colours read from MMKV, colour averaging,
 * dp-to-pixel conversion, status bar height and colour, and opening an app or its store page.
 */
package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mmkv.MMKV;

public class AppUtils {

    /**
     * The launcher theme's colour at this index, stored by the launcher; -1 where none is set.
     */
    public static int getThemeColor(Context context, int index) {
        // The context is not used. The key is the prefix plus the index, so index 2 reads
        // pref_theme_color_2. -1 is also the int value of opaque white, so a stored white cannot
        // be told apart from an unset colour.
        return MMKV.defaultMMKV().getInt("pref_theme_color_" + index, -1);
    }

    /**
     * Half of each colour, channel by channel.
     */
    public static int blendColor(int first, int second) {
        // Each channel is averaged with integer division, which rounds down. Example: alpha 255
        // and 0 gives 127, and red 10 and 21 gives 15.
        return Color.argb((Color.alpha(first) + Color.alpha(second)) / 2,
                (Color.red(first) + Color.red(second)) / 2,
                (Color.green(first) + Color.green(second)) / 2,
                (Color.blue(first) + Color.blue(second)) / 2);
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // The cast truncates. Example: 20 dp at density 1.5 is 30 px, while 10.5 dp at 1.5 is
        // 15.75 and becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name and returns 0 when the id isn't found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // which is why this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Opens the app, or its store page when it is not installed.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is not installed or has no launcher activity. In
        // either case the store link is used.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets any context, including the application's, start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
