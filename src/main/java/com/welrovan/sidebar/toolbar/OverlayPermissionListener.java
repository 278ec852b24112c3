/*
 * Runs on the button of the draw-over-apps dialog: it opens this app's overlay permission settings
 * page, marks the adapter enabled and dismisses the dialog. It takes no confirmed flag, and the
 * dialog it serves sets no dismiss listener.
 */
package com.welrovan.sidebar.toolbar;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.welrovan.sidebar.view.DialogBuilder;

class OverlayPermissionListener implements View.OnClickListener {
    final DialogBuilder dialog;
    final SidebarToolAdapter adapter;

    OverlayPermissionListener(SidebarToolAdapter adapter, DialogBuilder dialogBuilder) {
        this.adapter = adapter;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View v) {
        Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.adapter.context.getPackageName()));
        this.adapter.context.startActivity(overlaySettings);
        this.adapter.enabled = true;
        this.dialog.dismiss();
    }
}
