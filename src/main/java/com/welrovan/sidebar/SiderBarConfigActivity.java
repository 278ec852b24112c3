/*
 * Runs the sidebar settings screen: a master switch whose state is kept in MMKV under
 * enableSideBarKey, and a list of card rows whose titles come from string resources and go to
 * ConfigAdapter. onCreate colours the status bar, navigation bar and toolbar before wiring the
 * views. Leaving through back or the toolbar's up button broadcasts action_update_loading_news,
 * which SidebarContainerView registers for. onResume and onPause report the screen to
 * MobclickAgent analytics in pairs.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.util.DividerItemDecorationWithMargin;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.toolbar.ConfigAdapter;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.view.SwitchButton;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SiderBarConfigActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ConfigAdapter configAdapter;
    Toolbar toolbar;
    Context context = this;
    private final ArrayList<String> titles = new ArrayList<>();
    private SwitchButton switchButton;

    private boolean sideBarEnabled;
    public static String enableSideBarKey = "pref_desktop_enable_side_bar";

    boolean switchChecked;
    /**
     * NEW_TASK lets a non-Activity context start the screen; any exception from startActivity is
     * swallowed, so callers get no signal of failure.
     */
    public static void start(Context context, boolean showChooseBg) {
        Intent configIntent = new Intent(context, SiderBarConfigActivity.class);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configIntent.putExtra("sidebar_show_choose_bg_style", showChooseBg);
        try {
            context.startActivity(configIntent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siderbar_config);

        // Defaults to true, so the sidebar counts as enabled until switched off.
        sideBarEnabled = MMKV.defaultMMKV().getBoolean(enableSideBarKey, true);
        int primaryColor = ContextCompat.getColor(this, R.color.setting_primary_color);
        int statusColor = primaryColor;
        // A white primary color falls back to search_status_color for the status bar, and the
        // toolbar keeps its layout background.
        if (statusColor == Color.WHITE) {
            statusColor = ContextCompat.getColor(this, R.color.search_status_color);
        }
        AppUtils.setStatusBarColor(this, statusColor);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.virtual_navigation_bar_color));
        }
        recyclerView = findViewById(R.id.siderbar_recyclerview);
        toolbar = findViewById(R.id.siderbar_toolbar);
        if (primaryColor != Color.WHITE) {
            toolbar.setBackgroundColor(primaryColor);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecorationWithMargin decorationWithMargin = new DividerItemDecorationWithMargin(0xFFE8E8E8);
        recyclerView.addItemDecoration(decorationWithMargin);

        switchButton = findViewById(R.id.sidebar_switch);

        // Only the enabled state is applied, so a disabled sidebar leaves the switch as the layout
        // sets it. The listener is attached after the stored state is shown.
        if (sideBarEnabled) {
            switchButton.setChecked(true);
        }
        switchButton.setOnCheckedChangeListener(new SideBarEnableListener(this));


        // The order of these adds is the row order ConfigAdapter receives.
        titles.add(context.getResources().getString(R.string.favorites_app_text));
        titles.add(context.getResources().getString(R.string.memory_card_text));

        titles.add(context.getResources().getString(R.string.battery_card_text));
        titles.add(context.getResources().getString(R.string.storage_card_text));
        titles.add(context.getResources().getString(R.string.news_card_text));

        configAdapter = new ConfigAdapter(titles, recyclerView);
        recyclerView.setAdapter(configAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title and its white colour are set on every resume; onCreate turned off the action bar's
        // own title display.
        toolbar.setTitle(R.string.siderbar_config_title);
        toolbar.setTitleTextColor(Color.WHITE);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent after super has handled back.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("action_update_loading_news");
        sendBroadcast(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up sends the update broadcast and then runs onBackPressed, which sends the same
            // action again.
            Intent intent = new Intent();
            intent.setAction("action_update_loading_news");
            sendBroadcast(intent);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
