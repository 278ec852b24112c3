package com.welrovan.sidebar.toolbar;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens a sidebar app shortcut by its exact component. NEW_TASK is needed because starting from a
 * non-Activity context requires it. The start is unguarded, so a component that no longer exists
 * throws out of onClick.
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
        this.adapter.context.startActivity(intent);
    }
}
