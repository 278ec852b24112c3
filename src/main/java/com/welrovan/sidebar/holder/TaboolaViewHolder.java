/*
 * Hosts a Taboola widget in a sidebar row. The constructor configures the widget and fetches
 * content once, keeping it invisible until the ad listener reports a received ad; a failure shows
 * the loading-fail view instead. refreshAd reloads at most once per ten minutes, and a failure
 * resets the timestamp so the next refreshAd call reloads at once.
 */
package com.welrovan.sidebar.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaDetectAdEventsListener;
import com.taboola.android.utils.SdkDetailsHelper;

import java.util.HashMap;

public class TaboolaViewHolder extends RecyclerView.ViewHolder implements TaboolaDetectAdEventsListener {
    private TaboolaWidget widget;
    private long lastRefreshTime;
    private View loadingFailView;

    public TaboolaViewHolder(View itemView) {
        super(itemView);
        widget = itemView.findViewById(R.id.taboola_view);
        loadingFailView = itemView.findViewById(R.id.loading_fail);
        if (widget != null) {
            widget.setPublisher("your-publisher-id")
                    .setPageType("homepage")
                    .setPageUrl("public-web-url-which-reflects-the-current-content")
                    .setPlacement("Below Homepage Thumbnails App")
                    .setMode("alternating-thumbnails-a")
                    .setTargetType("mix")
                    .setInterceptScroll(true);
            // The widget is made twice the display height.
            widget.getLayoutParams().height = 2 * SdkDetailsHelper.getDisplayHeight(widget.getContext());
            HashMap<String, String> extraProperties = new HashMap<>();
            extraProperties.put("useOnlineTemplate", "true");
            widget.setExtraProperties(extraProperties);
            widget.fetchContent();
            widget.setVisibility(View.INVISIBLE);
            widget.setTaboolaDetectAdEventsListener(this);
        }
        // Set even when no widget was found, so refresh intervals are measured from construction.
        lastRefreshTime = System.currentTimeMillis();
    }

    public void refreshAd() {
        if (widget != null) {
            long now = System.currentTimeMillis();
            // 600000 ms is ten minutes; after a failure lastRefreshTime is -1, so the difference
            // always exceeds it and the next call refreshes.
            if (now - lastRefreshTime > 600000) {
                widget.refresh();
                lastRefreshTime = now;
            }
        }
    }

    @Override
    public void onTaboolaDidFailAd(String errorMessage) {
        // On failure the fail view is shown and the widget hidden until a later ad arrives.
        loadingFailView.setVisibility(View.VISIBLE);
        lastRefreshTime = -1;
        if (widget != null) {
            widget.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
        if (widget != null) {
            if (widget.getVisibility() != View.VISIBLE) {
                widget.setVisibility(View.VISIBLE);
            }
            // GONE, not INVISIBLE, so the fail view gives up its space once content is shown.
            loadingFailView.setVisibility(View.GONE);
        }
    }
}
