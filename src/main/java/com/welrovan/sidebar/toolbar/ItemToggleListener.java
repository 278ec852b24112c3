/*
 * Flips one section's visibility flag in ConfigAdapter's prefs when its icon is tapped. It
 * repaints the row at once to match the new value, then asks the adapter to rebind that row.
 */
package com.welrovan.sidebar.toolbar;

import android.graphics.Color;
import android.view.View;

import com.welrovan.oreo.R;

class ItemToggleListener implements View.OnClickListener {
    final ConfigAdapter.ConfigViewHolder holder;
    final String prefKey;
    final ConfigAdapter adapter;

    ItemToggleListener(ConfigAdapter adapter, String prefKey, ConfigAdapter.ConfigViewHolder holder) {
        this.adapter = adapter;
        this.prefKey = prefKey;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reads with the same true default ConfigAdapter binds with, so an unset key goes from
        // shown to hidden on the first tap.
        boolean state = this.adapter.prefs.getBoolean(this.prefKey, true);
        this.adapter.prefs.edit().putBoolean(this.prefKey, !state).commit();
        if (!state) {
            this.holder.title.setTextColor(-10066330);
            this.holder.icon.setImageResource(R.drawable.item_display);
        } else {
            this.holder.title.setTextColor(Color.LTGRAY);
            this.holder.icon.setImageResource(R.drawable.item_hide);
        }
        this.adapter.notifyItemChanged(this.holder.getAdapterPosition());
    }
}
