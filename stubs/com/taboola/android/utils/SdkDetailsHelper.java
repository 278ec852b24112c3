// Stand-in for the Taboola SDK's display helper (ads; the SDK is not served).
package com.taboola.android.utils;

import android.content.Context;

public class SdkDetailsHelper {
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
