/*
 * Shows the sidebar only while the stored enable flag is on; otherwise it opens the settings
 * screen and closes. The resume, pause and destroy callbacks pass on to the sidebar's tools. Each
 * checks for null, because the early exit leaves no sidebar.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

/**
 * The launcher's sidebar screen; while the sidebar is switched off it opens the settings instead.
 */
public class SidebarActivity extends Activity {
    /**
     * Stays null when onCreate took the early exit.
     */
    private SidebarContainerView sidebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key counts as enabled, because the default is true.
        if (!MMKV.defaultMMKV().getBoolean(SiderBarConfigActivity.enableSideBarKey, true)) {
            SiderBarConfigActivity.start(this, false);
            // The return keeps the sidebar from being built after finish. The lifecycle callbacks
            // that still follow find sidebar null.
            finish();
            return;
        }
        sidebar = new SidebarContainerView(this, null);
        setContentView(sidebar.getContentView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sidebar != null) {
            sidebar.resumeTools();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sidebar != null) {
            sidebar.pauseTools();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sidebar != null) {
            sidebar.unregisterToolsReceiver(this);
        }
    }
}
