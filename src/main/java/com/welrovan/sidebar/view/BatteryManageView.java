/*
 * Shows the battery percentage with a charging or a plain label, read from the sticky battery
 * broadcast each time refresh runs. It registers no lasting receiver, so nothing updates it
 * between calls.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * The battery card: level and charging state from the last battery broadcast.
 */
public class BatteryManageView extends TextView {

    public BatteryManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        // A null receiver only returns the last sticky battery intent and registers nothing, so
        // there is nothing to unregister. When no such intent exists yet, the text stays as it
        // was.
        Intent status = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) {
            return;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging as well.
        boolean charging = state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
        // Scales the level to a percentage with integer division. Example: level 45 with scale 50
        // gives 90. A scale of 0 or less shows 0.
        setText(getContext().getString(charging ? R.string.battery_charging : R.string.battery_level,
                scale > 0 ? level * 100 / scale : 0));
    }

    /**
     * Only one refresh; nothing repeats it.
     */
    public void startRefresh() {
        refresh();
    }
}
