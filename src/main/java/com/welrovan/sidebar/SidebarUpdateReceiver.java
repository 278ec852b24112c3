/*
 * Refreshes the sidebar in response to broadcasts. The tools-view action replaces the adapter's
 * component list with the favorites carried in the intent. The loading-news action, and system
 * dialogs closing because of the home key, rebuild the adapter's items. Both of these paths then
 * notify the adapter. The eye-protection tools action only refreshes the tools provider, if one
 * exists, and returns without notifying.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

class SidebarUpdateReceiver extends BroadcastReceiver {
    final SidebarContainerView container;

    SidebarUpdateReceiver(SidebarContainerView view) {
        this.container = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TextUtils.equals(intent.getAction(), "action_update_tools_view")) {
            ArrayList<ComponentName> updateFavorites = intent.getParcelableArrayListExtra("savedFavorites");
            // A tools-view broadcast without the savedFavorites extra leaves the list unchanged
            // and skips the notify.
            if(updateFavorites == null) {
                return;
            }

            // The list is cleared and refilled in place, because the adapter keeps reading this
            // same list object.
            this.container.sidebarAdapter.componentNames.clear();
            this.container.sidebarAdapter.componentNames.addAll(updateFavorites);
        } else {
            if(!TextUtils.equals(intent.getAction(), "action_update_loading_news")) {
                if(!TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // Any other action, and the eye-protection action once the provider has
                    // refreshed, returns here without touching the sidebar adapter.
                    if(this.container.toolsProvider != null && TextUtils.equals(intent.getAction(), "action_update_tools_view_eye_protection")) {
                        this.container.toolsProvider.refreshItems();
                    }

                    return;
                }

                // Only the home key closing the system dialogs triggers a reload
                if(!"homekey".equals(intent.getStringExtra("reason"))) {
                    return;
                }
            }

            this.container.sidebarAdapter.refreshItems();
        }

        // This is reached only after a favorites replacement or an item refresh.
        this.container.sidebarAdapter.notifyDataSetChanged();
    }
}
