package com.welrovan.sidebar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.view.StorageManageView;

/**
 * Item holder for the storage card. It sets the card margins and adds a divider at the bottom of
 * the container.
 */
public class StorageManageViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;
    private StorageManageView storageView;
    private View itemView;

    public StorageManageViewHolder(Context context, View itemView) {
        super(itemView);
        this.container = (RelativeLayout)itemView.findViewById(R.id.storage_manage_view);
        this.storageView = (StorageManageView)itemView.findViewById(R.id.storage_view);
        this.itemView = itemView;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // Screen diagonal in inches; the resulting size class is not used further
        float diagonalInches = ((float)Math.sqrt((double)(heightPixels * heightPixels + widthPixels * widthPixels))) / (float)densityDpi;
        boolean isSmallScreen = false;
        boolean isFourInchScreen = false;
        if(diagonalInches < 4.0F) {
            isSmallScreen = true;
        }

        // Exact float equality, so only a diagonal of exactly 4.0 sets this flag.
        if(diagonalInches == 4.0F) {
            isFourInchScreen = true;
        }

        android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams)this.container.getLayoutParams();
        DisplayMetrics metrics1 = context.getResources().getDisplayMetrics();
        // The card gets 10dp left and right margins and no bottom margin.
        mlp.leftMargin = AppUtils.dpToPx(10.0F, metrics1);
        mlp.rightMargin = AppUtils.dpToPx(10.0F, metrics1);
        mlp.bottomMargin = AppUtils.dpToPx(0.0F, metrics1);

        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(-1, (int)context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        dividerLayoutParams.addRule(12);
        View view = new View(context);
        // A theme index of -1 keeps the plain divider color. Any other index blends it into the
        // color.
        int styleStyle = AppUtils.getThemeColor(context, 3);
        int color;
        if(styleStyle != -1) {
            color = context.getResources().getColor(R.color.news_item_divide_blur);
            color = AppUtils.blendColor(styleStyle, color);
            view.setBackgroundColor(color);
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide_blur));
        }

        // Added last, so the divider draws above the children already in the container.
        this.container.addView(view, dividerLayoutParams);
    }

    public View getItemView() {
        return this.itemView;
    }

    public StorageManageView getStorageView() {
        return this.storageView == null?null:this.storageView;
    }
}
