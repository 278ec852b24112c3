/*
 * Handles a tap on the camera tool. The torch state is read from the light_on_off pref in
 * sidebar_pref. If the torch is on, the flag and pref are cleared and the tool grid is redrawn.
 * Any Camera the adapter still holds is released before the camera screen opens.
 */
package com.welrovan.sidebar.toolbar;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.tencent.mmkv.MMKV;
import common.event.base.AnalyticsUtils;
import com.umeng.analytics.MobclickAgent;

class CameraClickListener implements View.OnClickListener {
    final SidebarToolAdapter adapter;

    CameraClickListener(SidebarToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        // Any failure, including one from releasing the camera, is only printed, so the tap never
        // crashes and the camera analytics event is skipped.
        try {
            MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
            BubbleTextView.torchOn = prefs.getBoolean("light_on_off", false);
            if (BubbleTextView.torchOn) {
                BubbleTextView.torchOn = false;
                prefs.putBoolean("light_on_off", false);
                prefs.commit();
                // Rebinds every tool cell so cells that read the torch state redraw as off.
                this.adapter.notifyDataSetChanged();
            }
            if (this.adapter.camera != null) {
                this.adapter.camera.setPreviewCallback(null);
                this.adapter.camera.stopPreview();
                this.adapter.camera.release();
                // Clearing the field keeps later code from using the released instance and lets
                // the next null check skip the release.
                this.adapter.camera = null;
            }
            BubbleTextView.openCamera(this.adapter.context);
            AnalyticsUtils.logEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "camera");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
