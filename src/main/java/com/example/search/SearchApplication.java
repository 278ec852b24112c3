/*
 * Starts MMKV when the process starts, so the default store is ready before any screen reads it.
 * Also builds, on each call, a list of every launchable activity as an AppEntry, each with an
 * intent ready to start it.
 */
package com.example.search;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.search.model.AppEntry;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

/**
 * The application. It opens the key-value store and lists the launcher's apps.
 */
public class SearchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so MMKV.defaultMMKV() calls
        // elsewhere find the store already initialised.
        MMKV.initialize(this);
    }

    /**
     * Every activity that resolves MAIN with the LAUNCHER category, read afresh on each call.
     */
    public ArrayList<AppEntry> getAllApps() {
        ArrayList<AppEntry> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flag 0 applies no extra filtering. The result has one entry per launcher activity, so a
        // package with two launcher activities gives two entries.
        for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
            AppEntry entry = new AppEntry();
            entry.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            entry.icon = info.loadIcon(pm);
            // loadLabel returns a CharSequence; String.valueOf turns it into plain text.
            entry.name = String.valueOf(info.loadLabel(pm));
            entry.intent = new Intent(Intent.ACTION_MAIN);
            entry.intent.addCategory(Intent.CATEGORY_LAUNCHER);
            entry.intent.setComponent(entry.componentName);
            // NEW_TASK lets the intent be started from the application context, which has no task
            // of its own.
            entry.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apps.add(entry);
        }
        return apps;
    }
}
