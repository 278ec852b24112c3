/*
 * Sets up the sidebar header row: finds the head views, pushes the head layout down when the
 * status bar is taller than 60 pixels, hides the head title and gives the edit icon its background
 * drawable.
 */
package com.welrovan.sidebar.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.view.RippleView;

public class HeadViewHolder extends RecyclerView.ViewHolder {
    public RippleView editText;
    public TextView headText;
    public ImageView editIcon;
    private RelativeLayout headLayout;
    private LinearLayout headContainer;

    public HeadViewHolder(Context context, View itemView) {
        super(itemView);
        headLayout = itemView.findViewById(R.id.tool_head_layout);
        editText = itemView.findViewById(R.id.tool_edit_text);
        headText = itemView.findViewById(R.id.tool_head_text);
        editIcon = itemView.findViewById(R.id.tool_head_edit);
        headContainer = itemView.findViewById(R.id.sidebar_head);

        // The context must be an Activity, because it is cast for the status bar height lookup.
        int statusHeight = AppUtils.getStatusBarHeight((Activity) context);
        // Only the excess over 60 becomes top margin: a status bar of 84 gives 24, while 60 or
        // less leaves the inflated margin.
        if (statusHeight > 60) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
            mlp.topMargin = statusHeight - 60;
        }
        // INVISIBLE rather than GONE, so the title still takes its space in the layout.
        headText.setVisibility(View.INVISIBLE);
        headText.setTextColor(Color.WHITE);
        editIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidepage_edit));
    }
}
