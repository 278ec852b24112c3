/*
 * Handles a long press on the eye-protection tool by opening EyeProtectionActivity inside this
 * app's own package and logging the choice.
 */
package com.welrovan.sidebar.toolbar;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.EyeProtectionActivity;
import common.event.base.AnalyticsUtils;

class EyeProtectLongClickListener implements View.OnLongClickListener {
    final SidebarToolAdapter adapter;

    EyeProtectLongClickListener(SidebarToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Both paths return true, so the long press is consumed and no ordinary click follows it.
        // A failed launch is silently dropped.
        try {
            Intent intent = new Intent(this.adapter.context, EyeProtectionActivity.class);
            intent.setPackage(this.adapter.context.getPackageName());
            this.adapter.context.startActivity(intent);
            AnalyticsUtils.logEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "EyeProtect");
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
