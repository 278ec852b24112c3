/*
 * Holds the sidebar list's footer row: it finds the footer views, grows a blank spacer to the
 * system navigation bar height when the device has a navigation bar, and inserts a divider view as
 * the first child of the bottom container.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;

public class BottomViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout bottomContainer;
    public RelativeLayout configContainer;
    public View bottomBlank;
    public View dividerView;

    public BottomViewHolder(Context context, View itemView) {
        super(itemView);
        bottomContainer = itemView.findViewById(R.id.sidebar_config_bottom_item_view);
        configContainer = itemView.findViewById(R.id.siderbar_config);
        bottomBlank = itemView.findViewById(R.id.bottom_blank);

        // The spacer keeps its inflated height unless a navigation bar is reported; then it takes
        // the framework's navigation_bar_height dimension, looked up by name in the android
        // package.
        if (EyeProtectionPrefs.hasNavigationBar(itemView.getContext())) {
            ViewGroup.LayoutParams params = bottomBlank.getLayoutParams();
            Resources resources = itemView.getContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            params.height = resources.getDimensionPixelSize(resourceId);
            bottomBlank.setLayoutParams(params);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        dividerView = new View(context);
        dividerView.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide));
        // Index 0 places the divider before every child already inflated in the container; the
        // height given in lp is zero.
        bottomContainer.addView(dividerView, 0, lp);
    }
}
