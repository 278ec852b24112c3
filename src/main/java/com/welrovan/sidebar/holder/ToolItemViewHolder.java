/*
 * Holds one tool cell of the sidebar toolbar, an icon, a title and a root layout that
 * SidebarToolAdapter binds and attaches listeners to; the constructor sets the title color and the
 * cell's background selector.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;

public class ToolItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public LinearLayout rootView;

    public ToolItemViewHolder(Context context, View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_icon);
        titleView = itemView.findViewById(R.id.tv_title);
        rootView = itemView.findViewById(R.id.tool_item_root);
        int textColor = AppUtils.getThemeColor(context, 3);
        // A theme color of -1 means none is available, and the title falls back to white.
        if (textColor != -1) titleView.setTextColor(textColor);
        else titleView.setTextColor(Color.WHITE);
        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_item_blur_selector));
    }
}
