/*
 * Mirrors the sidebar enable switch into the config activity's switchChecked field. It also stores
 * the new state under the activity's enableSideBarKey in the default MMKV store, so the setting
 * outlives the screen.
 */
package com.welrovan.sidebar;

import android.widget.CompoundButton;

import com.tencent.mmkv.MMKV;

class SideBarEnableListener implements CompoundButton.OnCheckedChangeListener {
    final SiderBarConfigActivity activity;

    SideBarEnableListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.switchChecked = isChecked;
        MMKV.defaultMMKV().putBoolean(SiderBarConfigActivity.enableSideBarKey, isChecked);
    }
}
