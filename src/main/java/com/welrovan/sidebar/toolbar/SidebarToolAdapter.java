/*
 * Binds the sidebar toolbar grid from a list of BubbleTextView items, copying each item's top
 * compound drawable and its text into a ToolItemViewHolder. Click behavior is fixed by position:
 * cells 0 to 4 each get their own listener class built with this adapter, cell 4 also gets a
 * long-press listener and a tint reflecting the eye-protection setting, and every later cell gets
 * an app-launch listener for its item. The overlay fields, enabled flag and camera are
 * package-visible state for those listeners, and refreshOverlay shows the overlay that
 * useXiaomiOverlay selects.
 */
package com.welrovan.sidebar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.holder.ToolItemViewHolder;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;
import com.welrovan.sidebar.view.FilterOverlay;
import com.welrovan.sidebar.view.ToolEditView;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class SidebarToolAdapter extends RecyclerView.Adapter {
    Context   context;
    List<BubbleTextView>             items;
    LayoutInflater      inflater;
    ToolEditView xiaomiOverlay;
    FilterOverlay filterOverlay;
    boolean useXiaomiOverlay;
    /**
     * Last bound holder; refreshItems uses it only as a sign that at least one bind has happened.
     */
    private ToolItemViewHolder currentHolder;
    boolean enabled = true;
    Camera              camera;

    public SidebarToolAdapter(Context context, List<BubbleTextView> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows or hides xiaomiOverlay when useXiaomiOverlay is set, otherwise filterOverlay, as the
     * stored state says. Neither view is null-checked, so the one matching useXiaomiOverlay must be
     * set before this is called.
     */
    static void refreshOverlay(SidebarToolAdapter adapter) {
        if (adapter.useXiaomiOverlay) {
            adapter.xiaomiOverlay.show();
        } else {
            adapter.filterOverlay.show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ToolItemViewHolder itemHolder = (ToolItemViewHolder) holder;
        currentHolder = itemHolder;

        // A null entry is skipped entirely, so a recycled holder at that position keeps its
        // previous icon, text and listeners.
        if (items.get(position) != null) {
            // Index 1 of getCompoundDrawables is the top drawable.
            Drawable drawable = items.get(position).getCompoundDrawables()[1];
            int color = AppUtils.getThemeColor(context, 3);
            // Only the fixed tool cells, positions 0 to 4, are tinted, and only when a theme color
            // exists (-1 means none); the filter is set on the drawable itself.
            if (position < 5 && color != -1) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            itemHolder.iconView.setImageDrawable(drawable);
            itemHolder.titleView.setText(items.get(position).getText());

            if (position == 0) {
                // Position 0's listener gets the sidebar_pref MMKV store, opened by ID on every
                // bind of that cell.
                MMKV pref = MMKV.mmkvWithID("sidebar_pref");
                itemHolder.rootView.setOnClickListener(new FlashlightClickListener(this, pref));
            }
            else if (position == 1) {
                itemHolder.rootView.setOnClickListener(new CameraClickListener(this));
            }
            else if (position == 2) {
                itemHolder.rootView.setOnClickListener(new CalcClickListener(this));
            }
            else if (position == 3) {
                itemHolder.rootView.setOnClickListener(new RingClickListener(this));
            }
            else if (position == 4) {
                // Position 4's icon view takes a fixed color while eye protection is enabled and
                // otherwise the theme color read above.
                if (EyeProtectionPrefs.isProtectionEnabled(context)) {
                    itemHolder.iconView.setColorFilter(Color.parseColor("#69DF4D"));
                } else {
                    itemHolder.iconView.setColorFilter(color);
                }
                itemHolder.rootView.setOnClickListener(new PermissionClickListener(this, itemHolder));
                itemHolder.rootView.setOnLongClickListener(new EyeProtectLongClickListener(this));
            } else {
                // A holder recycled from the eye cell would keep its tint and long press.
                itemHolder.iconView.clearColorFilter();
                itemHolder.rootView.setOnLongClickListener(null);
                itemHolder.rootView.setOnClickListener(new AppLaunchClickListener(this, items.get(position)));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 belongs to position 0 only and inflates sidebar_tool_item; every other
        // position uses sidebar_tool_item2.
        return viewType == 1 ? new ToolItemViewHolder(context, inflater.inflate(R.layout.sidebar_tool_item, parent, false)) :
                new ToolItemViewHolder(context, inflater.inflate(R.layout.sidebar_tool_item2, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    public void refreshItems() {
        // Does nothing until the first bind, so a call before the list has been laid out is
        // ignored.
        if (currentHolder == null) return;
        notifyDataSetChanged();
    }
}
