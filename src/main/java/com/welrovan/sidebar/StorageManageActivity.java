/*
 * Shows how much of the data partition is used and how many launcher apps exist, and sends taps to
 * the cleaning screens. onCreate sets up the views and an edge-to-edge window, then starts a
 * StorageStatsTask. The task measures in the background and fills the text views and the circle
 * drawable when it finishes. The app row opens CleanerActivity; on Android O and later this
 * happens only after usage access is seen. The garbage row and the circle open CleanJunkActivity.
 * Both screens use request code 1, and their return starts a fresh task so the figures are redone.
 * Each tap that opens a screen or settings is logged as an analytics event.
 */
package com.welrovan.sidebar;

import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class StorageManageActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView circleView;
    private CircleDrawable circleDrawable;
    private TextView availableSpaceText;
    private TextView installedAppText;
    private LinearLayout uninstalledAppLayout;
    private LinearLayout cleanGarbageLayout;
    /**
     * Holds the most recently started task. A new one replaces it on each return with request code
     * 1.
     */
    private StorageStatsTask statsTask;

    @Override
    public void onClick(View v) {
        String eventName;
        if (v.getId() == R.id.sidebar_uninstalled_app) {
            Intent cleaner;
            // Before O the cleaner opens directly, with no usage-access check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                cleaner = new Intent();
                cleaner.setClass(this, CleanerActivity.class);
                this.startActivityForResult(cleaner, 1);
            } else {
                // Usage access is granted when usage stats of the last minute can be read
                boolean hasUsageAccess = false;
                UsageStatsManager usageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
                if (usageStatsManager != null) {
                    long ts = System.currentTimeMillis();
                    // An empty result counts as no access. A device with no recorded use in the
                    // last minute is therefore also sent to the settings screen.
                    hasUsageAccess = usageStatsManager.queryUsageStats(0, ts - 60000L, ts).size() != 0;
                }

                if (!hasUsageAccess) {
                    // The settings screen is started without a request code, so returning from it
                    // does not reload the stats. The event below is still logged.
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    cleaner = new Intent();
                    cleaner.setClass(this, CleanerActivity.class);
                    this.startActivityForResult(cleaner, 1);
                }
            }

            eventName = "storage_home_app";
        } else {
            // Taps from any other view return here, before an event is logged.
            if (v.getId() != R.id.sidebar_clean_garbage && v.getId() != R.id.sidebar_circle_view) {
                return;
            }

            Intent junk = new Intent();
            junk.setClass(this, CleanJunkActivity.class);
            // Request code 1 is shared with the cleaner, and onActivityResult keys the stats
            // reload on it.
            this.startActivityForResult(junk, 1);
            eventName = "storage_home_cleaner";
        }

        MobclickAgent.onEvent(this, eventName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.storage_manager_layout);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_back));
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        AppUtils.setStatusBarColor(this, Color.parseColor("#00a8ff"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Translucent bars are cleared and the layout is extended under the status and
            // navigation bars, so the window draws the bar backgrounds itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(16777216);
            // Because content now lays out under the status bar, the toolbar's parent is pushed
            // down by the status bar height.
            ViewGroup.MarginLayoutParams toolbarParentParams = (ViewGroup.MarginLayoutParams)((ViewGroup)this.toolbar.getParent()).getLayoutParams();
            toolbarParentParams.topMargin = AppUtils.getStatusBarHeight(this);
            ((ViewGroup)this.toolbar.getParent()).setLayoutParams(toolbarParentParams);
        }

        this.circleView = this.findViewById(R.id.sidebar_circle_view);
        this.circleView.setOnClickListener(this);
        this.circleDrawable = new CircleDrawable(this);
        // The circle drawable is kept in a field so the task can set its progress later.
        this.circleView.setBackgroundDrawable(this.circleDrawable);
        this.availableSpaceText = this.findViewById(R.id.sidebar_available_space);
        this.installedAppText = this.findViewById(R.id.sidebar_installed_app);
        this.uninstalledAppLayout = this.findViewById(R.id.sidebar_uninstalled_app);
        this.uninstalledAppLayout.setOnClickListener(this);
        this.cleanGarbageLayout = this.findViewById(R.id.sidebar_clean_garbage);
        this.cleanGarbageLayout.setOnClickListener(this);
        this.statsTask = new StorageStatsTask();
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial executor.
        this.statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stats are redone whenever either cleaning screen returns, whatever its result code.
        if (requestCode == 1) {
            this.statsTask = new StorageStatsTask();
            this.statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
     * Its fields are written in doInBackground and read in onPostExecute, which AsyncTask runs on
     * the main thread once the background step is done.
     */
    class StorageStatsTask extends AsyncTask<Integer, Integer, Integer> {
        private long usedBlocks;
        private long totalBlocks;
        private long availableBytes;
        private int appCount;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Example: 1000 total blocks with 250 available gives 750 used. With a 4096-byte block
            // size, 250 free blocks come to 1,024,000 available bytes.
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long freeBlocks = stat.getAvailableBlocks();
            this.totalBlocks = stat.getBlockCountLong();
            this.usedBlocks = this.totalBlocks - freeBlocks;
            this.availableBytes = freeBlocks * stat.getBlockSize();
            this.appCount = StorageManageActivity.countLauncherApps(StorageManageActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (StorageManageActivity.this.availableSpaceText != null) {
                DecimalFormat df = new DecimalFormat("###0.0");
                // Bytes are shown as gibibytes with one decimal. For example, 3,221,225,472 bytes
                // is 3 × 1024³, which shows as "3.0".
                StorageManageActivity.this.availableSpaceText.setText(df.format(this.availableBytes / 1024.0D / 1024.0D / 1024.0D));
            }

            if (StorageManageActivity.this.installedAppText != null) {
                StorageManageActivity.this.installedAppText.setText(String.format(StorageManageActivity.this.getResources().getString(R.string.sidebar_installed_app), this.appCount));
            }

            if (StorageManageActivity.this.circleDrawable != null && StorageManageActivity.this.circleView != null) {
                // Used space becomes an angle from 0 to 360. With 750 of 1000 blocks used, that is
                // 0.75 × 360 = 270. A total of zero gives NaN, which the int cast turns into 0.
                int progress = (int)((float)this.usedBlocks / (float)this.totalBlocks * 360.0F);
                StorageManageActivity.this.circleDrawable.setProgress(progress);
            }

        }
    }

    /**
     * Counts the activities that resolve the launcher intent, not packages, so an app with two
     * launcher entries counts twice. Any exception is printed, and the count stays 0.
     */
    static int countLauncherApps(StorageManageActivity context) {
        int result = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 1);
            result = infos != null ? infos.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
