/*
 * Handles a tap on one favorites grid cell: the add button opens ChooseAppsActivity, and a cell
 * with a resolved launch intent starts that intent, both through the enclosing holder's context.
 */
package com.welrovan.sidebar.holder;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.ChooseAppsActivity;

class FavoriteClickListener implements View.OnClickListener {
    final FavoritesViewHolder.FavoritesAdapter adapter;
    final FavoritesViewHolder.FavoriteItem     item;

    FavoriteClickListener(FavoritesViewHolder.FavoritesAdapter adapter, FavoritesViewHolder.FavoriteItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.isAddButton) {
            // Start choose apps intent
            Intent intent = new Intent();
            intent.setClass(adapter.viewHolder.context, ChooseAppsActivity.class);
            adapter.viewHolder.context.startActivity(intent);
        } else if (item.intent != null) {
            // Launch the app
            try {
                adapter.viewHolder.context.startActivity(item.intent);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
