package com.welrovan.sidebar.toolbar;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens a sidebar app shortcut by its exact component. NEW_TASK is needed because starting from a
 * non-Activity context requires it. A component that no longer exists shows the unsupported toast.
 */
class AppLaunchClickListener implements View.OnClickListener {
    final BubbleTextView bubble;
    final SidebarToolAdapter adapter;

    AppLaunchClickListener(SidebarToolAdapter adapter, BubbleTextView bubbleTextView) {
        this.adapter = adapter;
        this.bubble = bubbleTextView;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(this.bubble.packageName, this.bubble.className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.adapter.context, R.string.unsupport, Toast.LENGTH_SHORT).show();
        }
    }
}
