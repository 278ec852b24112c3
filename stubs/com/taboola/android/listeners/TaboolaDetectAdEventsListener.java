// Stand-in for the Taboola SDK's ad event listener (ads; the SDK is not served).
package com.taboola.android.listeners;

import com.taboola.android.TaboolaWidget;

public interface TaboolaDetectAdEventsListener {
    void onTaboolaDidReceiveAd(TaboolaWidget widget);

    void onTaboolaDidFailAd(String reason);
}
