/*
 * Shows the user's favorite apps as a five-column grid inside a sidebar row. setFavorites turns
 * component names into FavoriteItem entries and pads them with placeholder cells that end in an
 * add button. The inner adapter then binds each entry: placeholders get the add icon, and real
 * entries resolve their icon and launch intent from the application's app list and cache both on
 * the item. The favorites list is shared by the holder and its adapter, and each cell's
 * FavoriteClickListener reaches the holder's context through the adapter.
 */
package com.welrovan.sidebar.holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.SearchApplication;
import com.example.search.model.AppEntry;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesViewHolder extends RecyclerView.ViewHolder {
    private final ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
    /**
     * One tint per grid position, looked up by adapter position for empty slots; empty slots only
     * occur at positions 0 to 8, so ten entries always cover them.
     */
    private final int[] colors = new int[] {
        -8147468, -8129310, -739453, -752749, 16777215, -752749, -729213, -729213, -737149, 16777215
    };
    Context context;
    private ArrayList<AppEntry> allApps;
    private RecyclerView        recycler;
    private FavoritesAdapter    adapter;
    private int                 padding;

    public FavoritesViewHolder(Context context, View v) {
        super(v);
        this.context = context;
        recycler = v.findViewById(R.id.sidebar_tool_collection);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        adapter = new FavoritesAdapter();
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // allApps stays null when the application is not a SearchApplication, and real favorites
        // are then bound with no icon.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof SearchApplication) {
            allApps = ((SearchApplication) appContext).getAllApps();
        }
        // 2.5dp of padding, applied around the add icon in placeholder and add-button cells.
        padding = AppUtils.dpToPx(2.5F, context.getResources().getDisplayMetrics());

        // Full-width bottom divider inset on both sides by the shared margin dimension, colored
        // like the other sidebar dividers with the theme text color blended in when one exists.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
        lp.rightMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);

        View divideView = new View(context);

        int textColor = AppUtils.getThemeColor(context, 3);
        int dividerColor = context.getResources().getColor(R.color.news_item_divide_blur);
        if (textColor != -1) divideView.setBackgroundColor(AppUtils.blendColor(textColor, dividerColor));
        else divideView.setBackgroundColor(dividerColor);

        ((ViewGroup)v).addView(divideView, lp);
    }

    public void setFavorites(List<ComponentName> names) {
        // A null list keeps the current items, but the adapter is still notified below.
        if (names != null) {
            favorites.clear();
            int i;
            for (i = 0; i < names.size(); i ++) {
                FavoriteItem fi = new FavoriteItem();
                fi.component = names.get(i);
                favorites.add(fi);
            }
            int fillCount;
            int size = favorites.size();
            // Fillers complete one row of five or two rows of ten: 3 names give fillCount 2
            // (position 3 empty, 4 add), 0 names give positions 0 to 3 empty and 4 add, and 5
            // names give positions 5 to 8 empty and 9 add. With 10 or more names fillCount is zero
            // or negative, so no fillers and no add button are added.
            if (size < 5) {
                fillCount = 5 - size;
            } else {
                fillCount = 10 - size;
            }
            for (i = 0; i < fillCount; i ++) {
                FavoriteItem fi = new FavoriteItem();
                // The last filler is the add button, so whenever fillers exist the grid ends with
                // it.
                if (i == fillCount - 1) {
                    fi.isAddButton = true;
                } else {
                    fi.isEmptySlot = true;
                }
                favorites.add(fi);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One grid cell: a component to resolve, an empty slot or the add button; icon and intent
     * start null and are filled in during binding.
     */
    public static class FavoriteItem {
        ComponentName component;
        Drawable icon;
        boolean isAddButton;
        boolean isEmptySlot;
        Intent intent;
    }

    class FavoritesAdapter extends RecyclerView.Adapter {
        // Enclosing holder, used by the click listeners
        final FavoritesViewHolder viewHolder = FavoritesViewHolder.this;

        @Override
        public int getItemCount() {
            return favorites.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FavoriteIconHolder iconHolder = (FavoriteIconHolder) holder;
            final FavoriteItem item = favorites.get(position);
            // Filter and padding are reset first because a recycled icon view may come from a
            // tinted, padded placeholder.
            iconHolder.icon.clearColorFilter();
            // The add drawable is loaded and mutated on every bind, so this cell does not share
            // drawable state with other cells using the same resource.
            Drawable addIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.favorite_app_add, null).mutate();
            iconHolder.icon.setPadding(0, 0, 0, 0);
            if (item.isAddButton) {
                iconHolder.icon.setPadding(padding, padding, padding, padding);
                iconHolder.icon.setImageDrawable(addIcon);
            } else if (item.isEmptySlot) {
                iconHolder.icon.setPadding(padding, padding, padding, padding);
                iconHolder.icon.setImageDrawable(addIcon);
                // Only empty slots are tinted, by their position, so the add button keeps the
                // untinted icon.
                iconHolder.icon.setColorFilter(colors[position]);
            } else {
                // A recycled cell must not keep the previous item's drawable.
                iconHolder.icon.setImageDrawable(null);
                // An icon cached by an earlier bind skips the app-list scan.
                if (item.icon != null) {
                    iconHolder.icon.setImageDrawable(item.icon);
                } else if (allApps != null) {
                    // Linear scan comparing component names; it does not stop at a match, and a
                    // match without an icon leaves the item unresolved, so it is scanned again on
                    // the next bind.
                    for (int i = 0; i < allApps.size(); i ++) {
                        AppEntry entry = allApps.get(i);
                        if (item.component.equals(entry.componentName)) {
                            if (entry.icon != null) {
                                item.icon = entry.icon;
                                item.intent = entry.intent;
                                iconHolder.icon.setImageDrawable(entry.icon);
                            }
                        }
                    }
                }
            }
            // A new listener per bind ties the click to the item currently shown in this cell.
            iconHolder.icon.setOnClickListener(new FavoriteClickListener(this, item));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FavoriteIconHolder(LayoutInflater.from(context).
                inflate(R.layout.favorites_item, parent, false));
        }
    }

    /**
     * Per-cell holder around the single ImageView of the favorites_item layout.
     */
    static class FavoriteIconHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public FavoriteIconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv);
        }
    }
}
