/*
 * Lists the user-installed apps other than this one, the least recently used first. The list is
 * rebuilt in every onResume from the package manager and usage statistics, so an app removed
 * through the uninstall screen that a tap opens is gone on return. The apps field and the adapter
 * are kept in the same order: position i in the list view is apps.get(i), which is how a tap finds
 * its package.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Lists the apps the user can remove, least recently used first; a tap asks the system to
 * uninstall one.
 */
public class CleanerActivity extends Activity {
    /**
     * Kept in the same order as the adapter's labels; the click handler relies on that.
     */
    private final List<ApplicationInfo> apps = new ArrayList<>();
    private ArrayAdapter<CharSequence> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands removal to the system uninstall screen. This activity pauses meanwhile,
                // and its onResume reloads the list afterwards.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + apps.get(position).packageName)));
            }
        });
        setContentView(listView);
    }

    /**
     * Reloads the list, so an app uninstalled meanwhile is gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PackageManager pm = getPackageManager();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Usage is summed from time 0 to now and keyed by package name. Without usage access the
        // system returns no stats, and every app then sorts as never used.
        final Map<String, UsageStats> usage = usageStatsManager.queryAndAggregateUsageStats(0, now);
        apps.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Drops apps flagged FLAG_SYSTEM and this app itself, so the list never offers to
            // remove this app.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())) {
                apps.add(info);
            }
        }
        // Sorts by ascending last-use time, so never-used apps (0) come first. Example: times 500,
        // 0 and 200 sort to 0, 200, 500.
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo first, ApplicationInfo second) {
                return Long.compare(lastUsed(usage, first), lastUsed(usage, second));
            }
        });
        // Rebuilds the labels in exactly the order of apps after the sort.
        adapter.clear();
        for (ApplicationInfo info : apps) {
            adapter.add(info.loadLabel(pm));
        }
    }

    /**
     * A package with no stats counts as 0, the earliest possible time.
     */
    private static long lastUsed(Map<String, UsageStats> usage, ApplicationInfo info) {
        UsageStats stats = usage.get(info.packageName);
        return stats == null ? 0 : stats.getLastTimeUsed();
    }
}
