package com.welrovan.sidebar.toolbar;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.holder.ToolItemViewHolder;
import com.welrovan.sidebar.utils.DeviceUtils;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;
import com.welrovan.sidebar.view.DialogBuilder;
import com.welrovan.sidebar.view.FilterOverlay;
import com.welrovan.sidebar.view.ToolEditView;
import lib.common.permission.OverlayPermissions;
import com.umeng.analytics.MobclickAgent;

/**
 * Eye-protection tool tap. It picks an overlay type, may ask for a permission, then toggles the
 * filter.
 */
class PermissionClickListener implements View.OnClickListener {
    final ToolItemViewHolder holder;
    final SidebarToolAdapter adapter;

    PermissionClickListener(SidebarToolAdapter adapter, ToolItemViewHolder toolItemViewHolder) {
        this.adapter = adapter;
        this.holder = toolItemViewHolder;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        // Only this brand, at system version 8 and below API 25, uses ToolEditView; every other
        // device uses FilterOverlay. Afterwards exactly one of xiaomiOverlay and filterOverlay is
        // set, and useXiaomiOverlay says which one.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && DeviceUtils.getMiuiVersion() == 8 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            this.adapter.xiaomiOverlay = ToolEditView.create(this.adapter.context);
            this.adapter.filterOverlay = null;
            this.adapter.useXiaomiOverlay = true;
        } else {
            this.adapter.filterOverlay = FilterOverlay.create(this.adapter.context);
            this.adapter.xiaomiOverlay = null;
            this.adapter.useXiaomiOverlay = false;
        }
        // Shows a dialog and disables the toggle for this tap. If the dialog closes without its
        // button being pressed, PermissionDismissListener turns eye protection off.
        if (TextUtils.equals("Xiaomi", Build.BRAND)
                && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.needOverlayPermission)
                && !DeviceUtils.hasPopupPermission(this.adapter.context)) {
            this.adapter.enabled = false;
            // Set once the user has been sent to the permission settings
            boolean[] confirmed = {false};
            DialogBuilder dialog = new DialogBuilder(this.adapter.context);
            dialog.setTitle(R.string.notice);
            dialog.setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
            dialog.setPositiveButton(R.string.got_it, new OverlayDialogClickListener(this.adapter, confirmed, dialog));
            dialog.setOnDismissListener(new PermissionDismissListener(this.adapter, confirmed));
            dialog.show();
        } else if (DeviceUtils.needOverlayPermission && !OverlayPermissions.canDrawOverlays(this.adapter.context)) {
            this.adapter.enabled = false;
            DialogBuilder dialog = new DialogBuilder(this.adapter.context);
            dialog.setTitle(R.string.notice);
            dialog.setMessage(R.string.request_draw_over_app);
            dialog.setPositiveButton(R.string.got_it, new OverlayPermissionListener(this.adapter, dialog));
            dialog.show();
        } else {
            // No permission is missing, so this tap toggles, even after a dialog closed without
            // its button.
            this.adapter.enabled = true;
        }
        // The dialog buttons set enabled only after this method returns, so a tap that shows a
        // dialog never toggles.
        if (this.adapter.enabled) {
            // Turning off tints the icon white, stores the disabled state and refreshes the
            // overlay.
            if (EyeProtectionPrefs.isProtectionEnabled(this.adapter.context)) {
                this.holder.iconView.setColorFilter(Color.WHITE);
                EyeProtectionPrefs.setProtectionEnabled(this.adapter.context, false);
                SidebarToolAdapter.refreshOverlay(this.adapter);
                return;
            }
            // Turning on tints the icon and shows whichever overlay was created above.
            this.holder.iconView.setColorFilter(Color.parseColor("#69DF4D"));
            EyeProtectionPrefs.setProtectionEnabled(this.adapter.context, true);
            SidebarToolAdapter.refreshOverlay(this.adapter);
        }
    }
}
