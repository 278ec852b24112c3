/*
 * Runs on the button of the popup permission dialog. It opens this app's draw-over-other-apps
 * settings page and marks the adapter enabled. It sets the shared confirmed slot before
 * dismissing, so PermissionDismissListener, which holds the same array, sees the press and leaves
 * eye protection stored as it was.
 */
package com.welrovan.sidebar.toolbar;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.welrovan.sidebar.view.DialogBuilder;

class OverlayDialogClickListener implements View.OnClickListener {
    final boolean[] confirmed;
    final DialogBuilder dialog;
    final SidebarToolAdapter adapter;

    OverlayDialogClickListener(SidebarToolAdapter adapter, boolean[] confirmed, DialogBuilder dialogBuilder) {
        this.adapter = adapter;
        this.confirmed = confirmed;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View v) {
        Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.adapter.context.getPackageName()));
        this.adapter.context.startActivity(overlaySettings);
        this.adapter.enabled = true;
        this.confirmed[0] = true;
        this.dialog.dismiss();
    }
}
