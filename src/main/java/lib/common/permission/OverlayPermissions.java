/*
 * Answers whether the app may draw overlay windows. Settings.canDrawOverlays was added in API 23,
 * so the SDK check comes first and keeps older devices from calling it.
 */
package lib.common.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermissions {

    /**
     * Whether this app may draw over other apps. Before API 23 the manifest permission suffices.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
