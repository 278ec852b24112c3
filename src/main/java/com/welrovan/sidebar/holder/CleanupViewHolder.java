/*
 * Sets up the memory-cleanup row of the sidebar: it insets the row container at the sides, adds a
 * bottom divider colored from the theme, and exposes the embedded cleanup tool view to whoever
 * binds the row.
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
import com.welrovan.sidebar.view.CleanupToolView;

public class CleanupViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout container;
    private View itemView;
    private CleanupToolView cleanupView;

    public CleanupViewHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        container = itemView.findViewById(R.id.memory_clean_view);
        cleanupView = itemView.findViewById(R.id.clean_tool_view);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast requires the container's parent to supply margin layout params; left and right
        // become 10dp each and top and bottom zero, so the row is inset only horizontally.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
        mlp.leftMargin = AppUtils.dpToPx(10, displayMetrics);
        mlp.rightMargin = AppUtils.dpToPx(10, displayMetrics);
        mlp.bottomMargin = AppUtils.dpToPx(0, displayMetrics);
        mlp.topMargin = AppUtils.dpToPx(0, displayMetrics);

        // The divider fills the width; the height comes from the shared divider dimen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        View divideView = new View(context);
        // A theme color of -1 means none is available, and the plain divider color is used;
        // otherwise the two colors are mixed by AppUtils.blendColor.
        int textColor = AppUtils.getThemeColor(context, 3);
        int dividerColor = context.getResources().getColor(R.color.news_item_divide_blur);
        if (textColor != -1) divideView.setBackgroundColor(AppUtils.blendColor(textColor, dividerColor));
        else divideView.setBackgroundColor(dividerColor);

        // Added after the inflated children, so the divider is drawn over them along the
        // container's bottom edge.
        container.addView(divideView, lp);
    }

    public CleanupToolView getCleanupView() {
        return cleanupView;
    }
}
