package com.welrovan.sidebar.toolbar;

import android.content.DialogInterface;

import com.welrovan.sidebar.utils.EyeProtectionPrefs;

/**
 * Runs on every dismiss: back key, outside tap or button.
 */
class PermissionDismissListener implements DialogInterface.OnDismissListener {
    final boolean[] confirmed;
    final SidebarToolAdapter adapter;

    PermissionDismissListener(SidebarToolAdapter adapter, boolean[] confirmed) {
        this.adapter = adapter;
        this.confirmed = confirmed;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only when the button was not pressed: eye protection is stored as off, the adapter is
        // disabled and the overlay is refreshed.
        if (!this.confirmed[0]) {
            EyeProtectionPrefs.setProtectionEnabled(this.adapter.context, false);
            this.adapter.enabled = false;
            SidebarToolAdapter.refreshOverlay(this.adapter);
        }
    }
}
