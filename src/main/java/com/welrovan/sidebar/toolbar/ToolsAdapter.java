/*
 * Builds the sidebar's vertical list of sections as a RecyclerView adapter. refreshItems turns the
 * flags in sidebar_pref into an ordered list of view-type codes: head 0, tool grid 1, favorites
 * 10, memory clean 2, battery 3, storage 4, news 9 and bottom settings row 5. onCreateViewHolder
 * inflates a layout for each code and keeps some holders in public fields, and onBindViewHolder
 * fills them. The constructor also measures the screen to set the shared small-screen flag. It
 * converts tool names saved under saved_tool_ keys into favorite components.
 */
package com.welrovan.sidebar.toolbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.battery.BatteryActivity;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.BatteryManageViewHolder;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.StorageManageActivity;
import com.welrovan.sidebar.StorageManageViewHolder;
import com.welrovan.sidebar.holder.BottomViewHolder;
import com.welrovan.sidebar.holder.CleanupViewHolder;
import com.welrovan.sidebar.holder.FavoritesViewHolder;
import com.welrovan.sidebar.holder.HeadViewHolder;
import com.welrovan.sidebar.holder.TaboolaViewHolder;
import com.welrovan.sidebar.holder.ToolListViewHolder;
import common.event.base.AnalyticsUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor sets this to true but never back to false, so a later instance on a larger
     * display keeps the earlier value.
     */
    public static boolean isSmallScreen = false;
    private ViewGroup rootView;

    /**
     * One section of the list; only its type code is stored, and its index in items decides where
     * it appears.
     */
    static class ToolItem {
        int viewType;

        public ToolItem(int viewType) {
            this.viewType = viewType;
        }
    }

    private final ArrayList<ToolItem> items = new ArrayList<>();
    /**
     * Each of these holder fields keeps the last holder onCreateViewHolder made for its type,
     * replacing any earlier one, and stays null until that section is first created.
     */
    public BatteryManageViewHolder batteryHolder;

    public CleanupViewHolder memoryCleanHolder;
    public StorageManageViewHolder storageHolder;
    public TaboolaViewHolder taboolaHolder;
    public FavoritesViewHolder favoritesHolder;
    /**
     * The tool grid's adapter, attached to the type 1 row on every bind.
     */
    SidebarToolAdapter adapter;
    List<BubbleTextView> bubbles;
    Context context;
    LayoutInflater inflater;
    /**
     * Favorite apps shown by the type 10 row. It starts from SidebarContainerView's stored list,
     * with any converted tool names appended after them.
     */
    public final ArrayList<ComponentName> componentNames = new ArrayList<>();
    /**
     * Read once from the default MMKV store; when false the bottom row hides its settings entry.
     */
    boolean showSetting = true;

    public ToolsAdapter(Context context, SidebarToolAdapter adapter, List<BubbleTextView> bubbles) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.bubbles = bubbles;
        MMKV mmkv = MMKV.defaultMMKV();
        showSetting = mmkv.getBoolean("sidebar_show_setting", true);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int density = displayMetrics.densityDpi;
        int width = display.getWidth();
        int height = display.getHeight();
        // Screen diagonal in inches
        float screenSize = (float) Math.sqrt((width * width) + (height * height)) / density;
        // The float cast keeps the division fractional. For example, 720x1280 at 320 dpi gives
        // sqrt(518400+1638400) = 1468.6 px, about 4.59 inches, so the flag stays unchanged.
        // 480x800 at 240 dpi gives 933 px, about 3.89 inches, which sets it.
        if (screenSize < 4.1f) {
            isSmallScreen = true;
        }

        // Builds the section list before the adapter is attached, so the first layout already
        // knows the item count.
        refreshItems();

        componentNames.addAll(SidebarContainerView.getFavoriteApps());

        ArrayList<String> appNames = new ArrayList<>();
        MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
        // Slots saved_tool_0 to saved_tool_4 hold app labels; empty or missing slots are skipped.
        for (int i = 0; i < 5; i++) {
            String name = prefs.getString("saved_tool_" + i, null);
            if (!TextUtils.isEmpty(name)) {
                appNames.add(name);
            }
        }
        if (AnalyticsUtils.isNotEmpty(appNames)) {
            try {
                PackageManager pm = context.getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Each launcher activity whose plain label equals a saved name is added, in query
                // order, not slot order. An app with several launcher activities under that label
                // adds several components, and a name with no match is dropped.
                List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 1);
                for (ResolveInfo resolveInfo : infos) {
                    // A styled label is matched by its plain text.
                    String label = resolveInfo.loadLabel(pm).toString();
                    if (appNames.contains(label)) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null) {
                            ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                            componentNames.add(componentName);
                        }
                    }
                }
                // The slots are removed and favorites saved even when nothing matched, so a later
                // construction finds no names and skips this block.
                prefs = MMKV.mmkvWithID("sidebar_pref");
                for (int i = 0; i < 5; i++) {
                    prefs.remove("saved_tool_" + i);
                }
                // Persists the combined list, so the converted components become ordinary stored
                // favorites.
                SidebarContainerView.saveFavoriteApps(componentNames);
                prefs.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0, the head, gets no binding here.
        int viewType = holder.getItemViewType();
        if (viewType != 0) {
            if (viewType == 1) {
                ToolListViewHolder vh = (ToolListViewHolder) holder;
                // A new five-column GridLayoutManager and the shared tool adapter are attached on
                // every bind.
                vh.listView.setLayoutManager(new GridLayoutManager(context, 5));
                vh.listView.setAdapter(adapter);
            } else if(viewType == 10){
                FavoritesViewHolder vh = (FavoritesViewHolder) holder;
                // Passes the current componentNames, so any change to that list shows once the row
                // is rebound.
                vh.setFavorites(componentNames);
            } else if (viewType == 2) {
                ((CleanupViewHolder) holder).getCleanupView().refresh();
            } else if (viewType == 3) {
                // 电池
                BatteryManageViewHolder vh = (BatteryManageViewHolder) holder;
                // Visibility is forced on in case a recycled view was hidden, and the click
                // listener is replaced on every bind.
                vh.getItemView().setVisibility(View.VISIBLE);
                vh.getBatteryView().refresh();
                vh.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "sidebar_click_battery");
                        // If BatteryActivity cannot start, the system power usage screen opens
                        // instead. A failure there is not caught and escapes the click.
                        try {
                            BatteryActivity.start(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                            context.startActivity(intent);
                            e.printStackTrace();
                        }
                        MobclickAgent.onEvent(context, "new_click_sidebar_battery");
                    }
                });
            } else if (viewType == 4) {
                // 存储
                StorageManageViewHolder vh = (StorageManageViewHolder) holder;
                vh.getItemView().setVisibility(View.VISIBLE);
                vh.getStorageView().refresh();
                vh.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, StorageManageActivity.class);
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "sidebar_click_storage");
                        MobclickAgent.onEvent(context, "new_click_sidebar_storage");
                    }
                });
            } else {
                // Every other type lands here, but only a BottomViewHolder, type 5, is configured.
                if (holder instanceof BottomViewHolder) {
                    // With the settings entry hidden, the container is gone and no listener or
                    // margin is set.
                    if (!showSetting) {
                        ((BottomViewHolder) holder).configContainer.setVisibility(View.GONE);
                        return;
                    }
                    ((BottomViewHolder) holder).configContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SiderBarConfigActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((BottomViewHolder) holder).configContainer.getLayoutParams();
                    // Larger screens get a 40 px top margin above the settings entry; setMargins
                    // takes pixels, not dp.
                    if (!isSmallScreen) {
                        lp.setMargins(0, 40, 0, 0);
                    }
                    ((BottomViewHolder) holder).dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the section list from sidebar_pref flags, with unset flags counting as on. With
     * every flag on, the order is 0, 1, 10, 2, 3, 4, 9, 5, and with only battery off it is 0, 1,
     * 10, 2, 4, 9, 5. It does not notify RecyclerView, so a caller that changes the list after
     * attaching has to call a notify method.
     */
    public void refreshItems() {
        items.clear();
        items.add(new ToolItem(0));
        items.add(new ToolItem(1));

        SharedPreferences sharedPreferences = MMKV.mmkvWithID("sidebar_pref");
        boolean showFavorites = sharedPreferences.getBoolean("showFavorites", true);
        if (showFavorites) {
            items.add(new ToolItem(10));
        }
        boolean showMemoryClean = sharedPreferences.getBoolean("showMemoryClean", true);
        if (showMemoryClean) {
            items.add(new ToolItem(2));
        }
        boolean showBatteryManage = sharedPreferences.getBoolean("showBatteryManage", true);
        if (showBatteryManage) {
            items.add(new ToolItem(3));
        }
        boolean showStorageManage = sharedPreferences.getBoolean("showStorageManage", true);
        if (showStorageManage) {
            items.add(new ToolItem(4));
        }

        boolean loadNews = sharedPreferences.getBoolean("load_news", true);
        if (loadNews) {
            items.add(new ToolItem(9));
        }
        // The bottom settings row comes last, under a type the numbering above leaves free.
        items.add(new ToolItem(5));
    }

    public void setRootView(View rootView) {
        this.rootView = (ViewGroup) rootView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The type is the section code itself, which onCreateViewHolder and onBindViewHolder switch
     * on.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.tool_head, parent, false);
            return new HeadViewHolder(context, itemView);
        } else if (viewType == 1) {
            itemView = inflater.inflate(R.layout.tool_list, parent, false);
            return new ToolListViewHolder(context, itemView);
        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.memory_clean_viewholder, parent, false);
            memoryCleanHolder = new CleanupViewHolder(this.context, itemView);
            return memoryCleanHolder;
        } else if (viewType == 3) {
            itemView = inflater.inflate(R.layout.battery_manage_view, parent, false);
            batteryHolder = new BatteryManageViewHolder(this.context, itemView);
            return batteryHolder;
        } else if (viewType == 4) {
            itemView = inflater.inflate(R.layout.storage_manage_view, parent, false);
            storageHolder = new StorageManageViewHolder(this.context, itemView);
            return storageHolder;
        } else if (viewType == 9) {
            // If the news layout fails to inflate, a fallback layout is used with the same holder
            // class.
            try {
                itemView = inflater.inflate(R.layout.sidebar_taboola_item, parent, false);
            } catch (Exception e) {
                itemView = inflater.inflate(R.layout.sidebar_taboola_item_fail, parent, false);
            }
            taboolaHolder = new TaboolaViewHolder(itemView);
            return taboolaHolder;
        } else if(viewType == 10) {
            itemView = inflater.inflate(R.layout.tool_list, parent, false);
            favoritesHolder = new FavoritesViewHolder(context, itemView);
            return favoritesHolder;
        } else {
            itemView = inflater.inflate(R.layout.siderbar_config_bottom_item, parent, false);
            return new BottomViewHolder(context, itemView);
        }
    }
}
