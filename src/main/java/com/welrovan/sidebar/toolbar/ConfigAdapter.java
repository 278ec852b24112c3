/*
 * Lists the sidebar's optional sections as rows, each with an icon that toggles it. Each row
 * position maps to a flag key in the sidebar_pref store. Binding paints the row dark gray with the
 * display icon when its flag is true or unset, and light gray with the hide icon when it is false.
 * A tap on the icon goes to ItemToggleListener, which flips the flag through the shared prefs
 * field.
 */
package com.welrovan.sidebar.toolbar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class ConfigAdapter extends RecyclerView.Adapter {
    private final ArrayList<String> labels;
    SharedPreferences prefs;
    private RecyclerView recyclerView;

    public static class ConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;

        @Override
        public void onClick(View v) {
        }

        public ConfigViewHolder(View view) {
            super(view);
            // The whole row is listening, but its onClick does nothing, so only the icon toggles.
            view.setOnClickListener(this);
            this.title = view.findViewById(R.id.tv);
            this.icon = view.findViewById(R.id.item_sign);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ConfigViewHolder cVH = (ConfigViewHolder) holder;
        cVH.title.setText(this.labels.get(position));
        // Position picks the key: 0 favorites, 1 memory clean, 2 battery, 3 storage. Every later
        // position shares load_news, so the labels list has to follow this order.
        String prefKey = position == 0 ? "showFavorites"
                : position == 1 ? "showMemoryClean"
                : position == 2 ? "showBatteryManage"
                : position == 3 ? "showStorageManage"
                : "load_news";
        cVH.icon.setOnClickListener(new ItemToggleListener(this, prefKey, cVH));
        // A missing key counts as shown, the same default ToolsAdapter.refreshItems uses when it
        // builds the sections.
        if (this.prefs.getBoolean(prefKey, true)) {
            // -10066330 is the ARGB int 0xFF666666, an opaque dark gray.
            cVH.title.setTextColor(-10066330);
            cVH.icon.setImageResource(R.drawable.item_display);
        } else {
            cVH.title.setTextColor(Color.LTGRAY);
            cVH.icon.setImageResource(R.drawable.item_hide);
        }
    }

    @Override
    public int getItemCount() {
        return this.labels.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.siderbar_configs_item, parent, false);
        return new ConfigViewHolder(view);
    }

    public ConfigAdapter(ArrayList<String> labels, RecyclerView recyclerView) {
        this.labels = labels;
        this.prefs = MMKV.mmkvWithID("sidebar_pref");
        this.recyclerView = recyclerView;
    }
}
