package com.welrovan.sidebar;

import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.battery.activities.CleanJunkActivity;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;
import com.welrovan.sidebar.view.CircleDrawable;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows free space on the data partition, the number of launcher apps and a used-space ring.
 * Screens started with request code 1 trigger a stats reload when they return.
 */
public class StorageManageActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView circleView;
    private CircleDrawable circleDrawable;
    private TextView availableSpaceText;
    private TextView installedAppText;
    private LinearLayout uninstalledAppLayout;
    private LinearLayout cleanGarbageLayout;
    private StorageManageActivity.StorageStatsTask statsTask;

    @Override
    public void onClick(View v) {
        String eventName;
        // From API 26 on, the app cleaner opens only after usage access is detected. Older
        // versions open it directly.
        if (v.getId() == R.id.sidebar_uninstalled_app) {
            Intent storage;
            if (Build.VERSION.SDK_INT < 26) {
                storage = new Intent();
                storage.setClass(this, CleanerActivity.class);
                this.startActivityForResult(storage, 1);
            } else {
                // Usage access is granted when usage stats of the last minute can be read
                boolean HAS_USAGE_ACCESS_SETTINGS = false;
                UsageStatsManager settings = (UsageStatsManager) this.getSystemService("usagestats");
                if (settings != null) {
                    long ts = System.currentTimeMillis();
                    // No usage records in the last 60 seconds counts as no access, so a device
                    // with no recent activity is also sent to settings.
                    HAS_USAGE_ACCESS_SETTINGS = settings.queryUsageStats(0, ts - 60000L, ts).size() != 0;
                }

                // The settings screen is not started for a result, so coming back from it does not
                // reload the stats.
                if (!HAS_USAGE_ACCESS_SETTINGS) {
                    Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    intent.addFlags(268435456);

                    try {
                        this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    storage = new Intent();
                    storage.setClass(this, CleanerActivity.class);
                    this.startActivityForResult(storage, 1);
                }
            }

            eventName = "storage_home_app";
        } else {
            // Only the ring and the garbage row open the junk cleaner. Any other view returns
            // before an analytics event is sent.
            if (v.getId() != R.id.sidebar_clean_garbage && v.getId() != R.id.sidebar_circle_view) {
                return;
            }

            Intent junk = new Intent();
            junk.setClass(this, CleanJunkActivity.class);
            this.startActivityForResult(junk, 1);
            eventName = "storage_home_cleaner";
        }

        // One analytics event per handled click, sent after the screen has been started.
        MobclickAgent.onEvent(this, eventName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.storage_manager_layout);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_back));
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        AppUtils.setStatusBarColor(this, Color.parseColor("#00a8ff"));
        // On API 21+ the toolbar's parent gets a top margin equal to the status bar height, so the
        // toolbar sits below that area.
        if (Build.VERSION.SDK_INT >= 21) {
            Window layoutParams = this.getWindow();
            layoutParams.clearFlags(201326592);
            layoutParams.getDecorView().setSystemUiVisibility(1792);
            layoutParams.addFlags(-2147483648);
            layoutParams.setNavigationBarColor(16777216);
            android.view.ViewGroup.MarginLayoutParams layoutParams1 = (android.view.ViewGroup.MarginLayoutParams)((ViewGroup)this.toolbar.getParent()).getLayoutParams();
            layoutParams1.topMargin = AppUtils.getStatusBarHeight(this);
            ((ViewGroup)this.toolbar.getParent()).setLayoutParams(layoutParams1);
        }

        this.circleView = (ImageView)this.findViewById(R.id.sidebar_circle_view);
        this.circleView.setOnClickListener(this);
        this.circleDrawable = new CircleDrawable(this);
        this.circleView.setBackgroundDrawable(this.circleDrawable);
        this.availableSpaceText = (TextView)this.findViewById(R.id.sidebar_available_space);
        this.installedAppText = (TextView)this.findViewById(R.id.sidebar_installed_app);
        this.uninstalledAppLayout = (LinearLayout)this.findViewById(R.id.sidebar_uninstalled_app);
        this.uninstalledAppLayout.setOnClickListener(this);
        this.cleanGarbageLayout = (LinearLayout)this.findViewById(R.id.sidebar_clean_garbage);
        this.cleanGarbageLayout.setOnClickListener(this);
        this.statsTask = new StorageManageActivity.StorageStatsTask();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        this.statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cleaner screens use request code 1, so returning from either recomputes space and
        // app count.
        if (requestCode == 1) {
            this.statsTask = new StorageManageActivity.StorageStatsTask();
            this.statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Storage and app count are read off the main thread and kept in fields for onPostExecute. The
     * task result is always null.
     */
    class StorageStatsTask extends AsyncTask<Integer, Integer, Integer> {
        private long usedBlocks;
        private long totalBlocks;
        private long availableBytes;
        private int appCount;

        @Override
        protected Integer doInBackground(Integer... params) {
            String DATA_STORATE = Environment.getDataDirectory().getAbsolutePath();
            StatFs stat = new StatFs(DATA_STORATE);
            long freeBlocks = (long)stat.getAvailableBlocks();
            this.totalBlocks = stat.getBlockCountLong();
            // Used blocks are total minus available blocks. The ring below depends on this.
            this.usedBlocks = this.totalBlocks - freeBlocks;
            this.availableBytes = freeBlocks * (long)stat.getBlockSize();
            this.appCount = StorageManageActivity.countLauncherApps(StorageManageActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Each view is null-checked before it is updated with the results.
            if (StorageManageActivity.this.availableSpaceText != null) {
                DecimalFormat df = new DecimalFormat("###0.0");
                // Bytes to GiB with one decimal, e.g. 5,368,709,120 bytes shows as "5.0".
                StorageManageActivity.this.availableSpaceText.setText(df.format((double)this.availableBytes / 1024.0D / 1024.0D / 1024.0D));
            }

            if (StorageManageActivity.this.installedAppText != null) {
                StorageManageActivity.this.installedAppText.setText(String.format(StorageManageActivity.this.getResources().getString(R.string.sidebar_installed_app), new Object[]{Integer.valueOf(this.appCount)}));
            }

            if (StorageManageActivity.this.circleDrawable != null && StorageManageActivity.this.circleView != null) {
                // Used fraction as degrees of a circle, e.g. 30 of 120 blocks used gives 90. A
                // zero total yields NaN, and the int cast turns that into 0.
                int progress = (int)((float)this.usedBlocks / (float)this.totalBlocks * 360.0F);
                StorageManageActivity.this.circleDrawable.setProgress(progress);
            }

        }
    }

    /**
     * Counts activities that resolve MAIN with the LAUNCHER category, so an app with two launcher
     * activities counts twice. Any exception yields 0.
     */
    static int countLauncherApps(StorageManageActivity context) {
        int result = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", (Uri)null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 1);
            result = infos != null ? infos.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
