/*
 * Handles a tap on the flashlight tool. It first syncs BubbleTextView.torchOn from the
 * light_on_off pref. Without a camera flash it only shows a toast. With a flash it logs the tool,
 * then branches on TorchActivity.isTorchOn(). When that reports on, it opens a separate flashlight
 * app, or a guide screen if that app cannot be launched. Otherwise it starts TorchActivity.
 */
package com.welrovan.sidebar.toolbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.FlashlightGuideActivity;
import com.welrovan.sidebar.torch.TorchActivity;
import common.event.base.AnalyticsUtils;
import com.umeng.analytics.MobclickAgent;

class FlashlightClickListener implements View.OnClickListener {
    final SharedPreferences prefs;
    final SidebarToolAdapter adapter;

    FlashlightClickListener(SidebarToolAdapter adapter, SharedPreferences sharedPreferences) {
        this.adapter = adapter;
        this.prefs = sharedPreferences;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        try {
            BubbleTextView.torchOn = this.prefs.getBoolean("light_on_off", false);
            PackageManager pm = this.adapter.context.getPackageManager();
            if (pm.hasSystemFeature("android.hardware.camera.flash")) {
                AnalyticsUtils.logEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "torch");
                // When the torch is already lit, the tap does not start TorchActivity again.
                if (TorchActivity.isTorchOn()) {
                    Intent intent = pm.getLaunchIntentForPackage("com.torch.flashlight.flashlight");
                    // getLaunchIntentForPackage returns null when that package is missing or has
                    // no launcher entry, which sends the user to the guide screen.
                    if (intent != null) {
                        this.adapter.context.startActivity(intent);
                    } else {
                        FlashlightGuideActivity.start(this.adapter.context);
                    }
                } else {
                    Context context = this.adapter.context;
                    context.startActivity(new Intent(context, TorchActivity.class));
                }
            } else {
                Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.show_disable_open), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
