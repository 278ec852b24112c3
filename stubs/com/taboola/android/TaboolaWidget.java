// Stand-in for the Taboola SDK's feed widget (ads; the SDK is not served). There is no ad server
// here, so every fetch reports to the listener, posted after the call returns, that no ad came.
package com.taboola.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TaboolaDetectAdEventsListener;

import java.util.Map;

public class TaboolaWidget extends FrameLayout {
    private TaboolaDetectAdEventsListener listener;

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean intercept) {
        return this;
    }

    public void setExtraProperties(Map<String, String> properties) {
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        this.listener = listener;
    }

    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTaboolaDidFailAd("no ad server");
                }
            }
        });
    }

    public void refresh() {
        fetchContent();
    }
}
