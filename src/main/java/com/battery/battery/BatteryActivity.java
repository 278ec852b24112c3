/*
 * Opens a screen made of a single battery card, padded 20 dp with 24-sp text, and fills it once
 * when it is created.
 */
package com.battery.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.view.BatteryManageView;

/**
 * Shows the battery's level and charging state.
 */
public class BatteryActivity extends Activity {

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BatteryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BatteryManageView batteryView = new BatteryManageView(this, null);
        int padding = AppUtils.dpToPx(20f, getResources().getDisplayMetrics());
        batteryView.setPadding(padding, padding, padding, padding);
        batteryView.setTextSize(24f);
        setContentView(batteryView);
        // The card is filled from the last battery broadcast, so it shows a value at once. It does
        // not change while the screen stays open.
        batteryView.refresh();
    }
}
