/*
 * Builds the sidebar's tool list. It inflates the layout without attaching it, fills a vertical
 * RecyclerView through ToolsAdapter with five tool bubbles, and hands the layout out through
 * getContentView for the caller to place. The constructor registers a receiver for tool-update,
 * eye-protection, news-loading and close-system-dialog broadcasts, so unregisterToolsReceiver must
 * later be called with the same context. pauseTools and resumeTools reach into the adapter's card
 * holders to stop or restart their refreshing. The static favorites methods store the chosen apps
 * in MMKV as a single string.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.toolbar.SidebarToolAdapter;
import com.welrovan.sidebar.toolbar.ToolsAdapter;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * View is container of all tools.
 *
 */
public class SidebarContainerView extends LinearLayout {

    public static boolean sidebarEnabled = true;

    private View contentView;

    public RecyclerView siderList;


    private BroadcastReceiver receiver;

    private final List<BubbleTextView> bubbleViews = new ArrayList<>();
    private View bottomView;

    /**
     * Field initializers run after the LinearLayout constructor has stored the context, so
     * getResources() works here. Index i pairs with toolLabels[i], and because the loop runs to
     * toolLabels.length, this array must be at least as long.
     */
    private final Drawable[] toolDrawables =
            { getResources().getDrawable(R.drawable.common_light_off),
                    getResources().getDrawable(R.drawable.sidebar_tools_camera),
                    getResources().getDrawable(R.drawable.sidebar_tools_calculator),
                    getResources().getDrawable(R.drawable.sidebar_tools_ring),
                    getResources().getDrawable(R.drawable.sidebar_tools_eye_protection) };

    private final int[] toolLabels = { R.string.tool_torch,
                                           R.string.tool_camera,
                                           R.string.tool_calc,
                                           R.string.tool_alarm,
                                           R.string.tool_eye_protect };
    SidebarToolAdapter toolsProvider;
    ToolsAdapter sidebarAdapter;

    public SidebarContainerView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is false, so this content is not added to the LinearLayout itself; callers
        // get it from getContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.sidebar_activity, this, false);
        siderList = contentView.findViewById(R.id.sider_list);
        bottomView = contentView.findViewById(R.id.bottom_view);

        // On devices with a navigation bar, the bottom spacer takes the system
        // navigation_bar_height dimension; either way it starts hidden.
        if (EyeProtectionPrefs.hasNavigationBar(contentView.getContext())) {
            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
            Resources res = contentView.getContext().getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            layoutParams.height = res.getDimensionPixelSize(resourceId);
            bottomView.setLayoutParams(layoutParams);
        }
        bottomView.setVisibility(GONE);


        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_tools_view");
        filter.addAction("action_update_tools_view_eye_protection");
        filter.addAction("action_update_loading_news");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // Stays registered until unregisterToolsReceiver runs.
        receiver = new SidebarUpdateReceiver(this);
        // Not exported: only this app and the system (the home key) reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }


        // Each bubble gets its label and an icon drawn above the text, and both adapters below
        // receive this same list.
        for (int i = 0; i < toolLabels.length ; i++) {
            BubbleTextView view = new BubbleTextView(context);
            view.setText(toolLabels[i]);
            view.setCompoundDrawablesWithIntrinsicBounds(null, toolDrawables[i], null, null);
            view.context = context;
            bubbleViews.add(view);
        }

        toolsProvider = new SidebarToolAdapter(context, bubbleViews);
        // ToolsAdapter wraps the tool provider and the shared bubble list; it is given the root
        // view after it is set on the RecyclerView.
        sidebarAdapter = new ToolsAdapter(context, toolsProvider, bubbleViews);
        siderList.setAdapter(sidebarAdapter);
        siderList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        sidebarAdapter.setRootView(contentView);
    }

    /**
     * Does nothing until both the adapter and its favorites holder exist.
     */
    public void refreshFavoritesItem() {
        if (sidebarAdapter != null && sidebarAdapter.favoritesHolder != null) {
            sidebarAdapter.favoritesHolder.setFavorites(null);
        }
    }

    public void pauseTools() {
        if (sidebarAdapter != null) {
            // Scrolls back to the top, then stops the cleanup card's refresh and calls refreshAd
            // on the ad holder; each step is skipped if its holder is null.
            siderList.scrollToPosition(0);
            if (sidebarAdapter.memoryCleanHolder != null
                    && sidebarAdapter.memoryCleanHolder.getCleanupView() != null) {
                sidebarAdapter.memoryCleanHolder.getCleanupView().stopRefresh();
            }
            if (sidebarAdapter.taboolaHolder != null) {
                sidebarAdapter.taboolaHolder.refreshAd();
            }
        }
    }

    /**
     * Restarts refresh on the memory, battery and storage cards; each is skipped if its holder or
     * view is null.
     */
    public void resumeTools() {
        if (sidebarAdapter != null) {
            if (sidebarAdapter.memoryCleanHolder != null
                    && sidebarAdapter.memoryCleanHolder.getCleanupView() != null) {
                sidebarAdapter.memoryCleanHolder.getCleanupView().startRefresh();
            }
            if (sidebarAdapter.batteryHolder != null
                    && sidebarAdapter.batteryHolder.getBatteryView() != null) {
                sidebarAdapter.batteryHolder.getBatteryView().startRefresh();
            }
            if (sidebarAdapter.storageHolder != null
                    && sidebarAdapter.storageHolder.getStorageView() != null) {
                sidebarAdapter.storageHolder.getStorageView().startRefresh();
            }
        }
    }

    /**
     * receiver is never cleared, so calling this twice would unregister the same receiver again,
     * which Context rejects with IllegalArgumentException.
     */
    public void unregisterToolsReceiver(Context context) {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Favorites are one string of flattened ComponentNames, each followed by ";;". For
     * "a/.A;;b/.B;;", split yields two entries because String.split drops the trailing empty one.
     * Entries that unflattenFromString can't parse are skipped, and an empty or missing value
     * gives an empty list.
     */
    public static ArrayList<ComponentName> getFavoriteApps() {
        ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
        MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");
        String ss = mmkv.getString("sidebar_favorites", "");
        if (!TextUtils.isEmpty(ss)) {

            String[] appStr = ss.split(";;");
            for (String appName : appStr) {
                if (appName != null) {
                    ComponentName componentName = ComponentName.unflattenFromString(appName);
                    if (componentName != null) {
                        apps.add(componentName);
                    }
                }
            }
        }
        return apps;
    }


    /**
     * Writes the format getFavoriteApps reads, trailing separator included; an empty list stores
     * an empty string.
     */
    public static void saveFavoriteApps(ArrayList<ComponentName> appList) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID("sidebar_pref");
        StringBuilder sb = new StringBuilder();
        for (int i =0 ; i < appList.size(); i++) {
            sb.append(appList.get(i).flattenToString());
            sb.append(";;");
        }
        editor.putString("sidebar_favorites", sb.toString());
        editor.commit();
    }
}
