/*
 * Holds the battery card views of a RecyclerView row and sets their spacing once at construction.
 * The card gets 10dp side margins and no bottom margin, the battery view gets a 5dp left margin,
 * and a full-width divider is pinned to the card's bottom. The divider takes its height from a
 * dimension resource and its color from the divider color resource, blended with theme color 3
 * when one is set. Callers reach the views through the two getters.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.view.BatteryManageView;

public class BatteryManageViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout container;
    private BatteryManageView batteryView;
    private View itemView;

    public BatteryManageViewHolder(Context context, View itemView) {
        super(itemView);
        this.container = itemView.findViewById(R.id.battery_manage_view);
        this.batteryView = itemView.findViewById(R.id.battery_view);
        this.itemView = itemView;
        // The card's margins are edited on the params object the container already holds, so no
        // setLayoutParams call follows for it.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)this.container.getLayoutParams();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mlp.leftMargin = AppUtils.dpToPx(10.0F, metrics);
        mlp.rightMargin = AppUtils.dpToPx(10.0F, metrics);
        mlp.bottomMargin = AppUtils.dpToPx(0.0F, metrics);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)this.batteryView.getLayoutParams();
        lps.leftMargin = AppUtils.dpToPx(5.0F, metrics);
        this.batteryView.setLayoutParams(lps);
        // The divider height comes from the dimension resource in pixels, and the int cast
        // truncates any fraction.
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = new View(context);
        // A theme color of -1 keeps the plain divider color. Any other color is blended into it.
        int themeColor = AppUtils.getThemeColor(context, 3);
        int color;
        if(themeColor != -1) {
            color = context.getResources().getColor(R.color.news_item_divide_blur);
            color = AppUtils.blendColor(themeColor, color);
            view.setBackgroundColor(color);
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide_blur));
        }

        // The divider is added as the card's last child, so RelativeLayout draws it after, and
        // over, the earlier children.
        this.container.addView(view, dividerLayoutParams);
    }

    public View getItemView() {
        return this.itemView;
    }

    public BatteryManageView getBatteryView() {
        return this.batteryView;
    }
}
