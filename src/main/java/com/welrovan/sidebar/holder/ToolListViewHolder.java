/*
 * Wraps the sidebar row that contains the nested toolbar RecyclerView: it clears the row
 * container's side margins, gives it an 8dp top margin and attaches an inset bottom divider
 * colored like the other sidebar dividers. The nested list is exposed as listView; nothing here
 * sets its layout manager or adapter.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;

public class ToolListViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout toolCollection;
    public RecyclerView listView;

    public ToolListViewHolder(Context context, View itemView) {
        super(itemView);
        toolCollection = itemView.findViewById(R.id.tool_list_view);
        listView = itemView.findViewById(R.id.sidebar_tool_collection);

        // The cast requires margin layout params from the parent; the bottom margin is left as
        // inflated.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) toolCollection.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mlp.leftMargin = 0;
        mlp.rightMargin = 0;
        mlp.topMargin = AppUtils.dpToPx(8, displayMetrics);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Both side insets come from the same dimension, so the divider sits centered in the row.
        lp.leftMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);

        lp.rightMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);

        View divideView = new View(context);

        int textColor = AppUtils.getThemeColor(context, 3);
        int dividerColor = context.getResources().getColor(R.color.news_item_divide_blur);
        if (textColor != -1) divideView.setBackgroundColor(AppUtils.blendColor(textColor, dividerColor));
        else divideView.setBackgroundColor(dividerColor);

        // Added after the inflated children, so the divider is drawn over them at the bottom edge.
        toolCollection.addView(divideView, lp);
    }
}
