/*
 * Handles a tap on the calculator tool: it reports the shared tools click event, asks
 * BubbleTextView to open a calculator with the adapter's context, then logs calc as the chosen
 * tool.
 */
package com.welrovan.sidebar.toolbar;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import common.event.base.AnalyticsUtils;
import com.umeng.analytics.MobclickAgent;

class CalcClickListener implements View.OnClickListener {
    final SidebarToolAdapter adapter;

    CalcClickListener(SidebarToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        BubbleTextView.openCalculator(this.adapter.context);
        AnalyticsUtils.logEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "calc");
    }
}
