/*
 * Robolectric tests for the sidebar's battery and storage cards and the screens they open: battery
 * level and charging text, free space, app count and usage ring, the junk cleaner that empties the
 * cache folder, and the uninstall list ordered by last use. setUp makes AsyncTask run
 * synchronously and fixes the data partition size so that texts and ring are predictable.
 * Robolectric records started activities instead of launching them, so each test taps a card and
 * builds the next activity from the captured intent.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.battery.activities.CleanJunkActivity;
import com.battery.battery.BatteryActivity;
import com.google.common.util.concurrent.MoreExecutors;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageAndBatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Paused AsyncTasks run on the calling thread at once, so background loads finish before
        // the asserts.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // 4 GiB data partition, 2 GiB of it free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 524288, 524288);
    }

    /** Builds the sidebar, taps the card with the given id and gives the intent it started. */
    private Intent tapCard(int cardId) {
        Activity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
        View list = sidebar.findViewById(R.id.sider_list);
        // An exact 480×2400 layout makes the card views exist for findViewById.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        list.findViewById(cardId).performClick();
        return shadowOf(sidebar).getNextStartedActivity();
    }

    private StorageManageActivity openStorage() {
        Intent intent = tapCard(R.id.storage_manage_view);
        assertEquals(StorageManageActivity.class.getName(), intent.getComponent().getClassName());
        StorageManageActivity storage = Robolectric.buildActivity(StorageManageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return storage;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the next activity started for a result, together with its
     * request code.
     */
    private static ShadowActivity.IntentForResult tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void batteryCardOpensBatteryScreenWithLevelAndCharging() {
        // Level 21 of scale 50 is 42%, and the charging status adds ", charging".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Intent intent = tapCard(R.id.battery_manage_view);
        assertEquals(BatteryActivity.class.getName(), intent.getComponent().getClassName());
        Activity battery = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        // The battery screen's content is a single TextView, the first child of
        // android.R.id.content.
        TextView content = (TextView) ((ViewGroup) battery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Battery: 42%, charging", content.getText().toString());
    }

    @Test
    public void storageCardOpensScreenWithFreeSpaceAppCountAndRing() {
        StorageManageActivity storage = openStorage();
        // 2 GiB free is shown as 2.0.
        assertEquals("2.0", text(storage, R.id.sidebar_available_space));
        // This app is the one launcher app installed.
        assertEquals("1 apps installed", text(storage, R.id.sidebar_installed_app));

        // Half used: the arc runs from the top clockwise to the bottom, over the right side.
        Drawable ring = storage.findViewById(R.id.sidebar_circle_view).getBackground();
        // Draws the ring at 100×100 and samples mid-height near each edge: x=97 on the right has
        // the used colour, x=3 on the left the unused one.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.setBounds(0, 0, 100, 100);
        ring.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#00a8ff"), bitmap.getPixel(97, 50));
        assertEquals(Color.parseColor("#dddddd"), bitmap.getPixel(3, 50));

        ((androidx.appcompat.widget.Toolbar) storage.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The toolbar's first child finishes the screen when tapped.
        assertTrue(storage.isFinishing());
    }

    @Test
    public void junkCleanerDeletesCacheFilesAndStorageReloadsOnReturn() throws Exception {
        StorageManageActivity storage = openStorage();
        // Both the ring and the clean-garbage row open CleanJunkActivity. The row asks for a
        // result with request code 1 so the reply can be matched.
        assertEquals(CleanJunkActivity.class.getName(), tap(storage, R.id.sidebar_circle_view).intent.getComponent().getClassName());
        ShadowActivity.IntentForResult junk = tap(storage, R.id.sidebar_clean_garbage);
        assertEquals(CleanJunkActivity.class.getName(), junk.intent.getComponent().getClassName());
        assertEquals(1, junk.requestCode);

        // Two junk files: 1000 bytes in a subfolder and 500 at the top of the cache dir, 1500
        // bytes in all.
        File dir = new File(app.getCacheDir(), "thumbs");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.tmp"))) {
            out.write(new byte[1000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "b.tmp"))) {
            out.write(new byte[500]);
        }
        Activity cleaner = Robolectric.buildActivity(CleanJunkActivity.class, junk.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) cleaner.findViewById(android.R.id.content)).getChildAt(0);
        // Formatter.formatFileSize builds the expected size in the platform's own units.
        String size = android.text.format.Formatter.formatFileSize(app, 1500);
        assertEquals("Junk found: " + size, ((TextView) layout.getChildAt(0)).getText().toString());
        // The second child cleans. Afterwards the subfolder is gone, the cache dir is empty, the
        // text shows the amount freed, and RESULT_OK is set.
        layout.getChildAt(1).performClick();
        assertEquals("Freed: " + size, ((TextView) layout.getChildAt(0)).getText().toString());
        assertFalse(dir.exists());
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(Activity.RESULT_OK, shadowOf(cleaner).getResultCode());

        // The partition now has 786432 free blocks, three quarters of 4 GiB, which is 3 GiB. The
        // screen must read it again when the result arrives.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 786432, 786432);
        // Delivers the cleaner's result to the storage screen as if it had returned.
        shadowOf(storage).receiveResult(junk.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.0", text(storage, R.id.sidebar_available_space));
    }

    @Test
    public void uninstallRowWithUsageOpensCleanerListingLeastRecentlyUsedFirst() {
        long now = System.currentTimeMillis();
        // recent was last used 10 s ago and old 85 s ago. The system app is flagged FLAG_SYSTEM
        // and has no stats.
        install("com.example.recent", 0);
        install("com.example.old", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.recent").setFirstTimeStamp(now - 30000).setLastTimeStamp(now)
                .setLastTimeUsed(now - 10000).build());
        // The aggregated query asks for INTERVAL_BEST, which the shadow keeps as its own interval.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.recent").setFirstTimeStamp(now - 30000).setLastTimeStamp(now)
                .setLastTimeUsed(now - 10000).build());
        // old has only an INTERVAL_BEST entry.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.old").setFirstTimeStamp(now - 90000).setLastTimeStamp(now - 80000)
                .setLastTimeUsed(now - 85000).build());

        // With usage data present, the uninstall row opens CleanerActivity for a result with
        // request code 1.
        ShadowActivity.IntentForResult started = tap(openStorage(), R.id.sidebar_uninstalled_app);
        assertEquals(CleanerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        Activity cleaner = Robolectric.buildActivity(CleanerActivity.class, started.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) cleaner.findViewById(android.R.id.content)).getChildAt(0);
        // Only the two non-system apps are listed, least recently used first: old (85 s) before
        // recent (10 s).
        assertEquals(2, list.getCount());
        assertEquals("com.example.old", list.getItemAtPosition(0).toString());
        assertEquals("com.example.recent", list.getItemAtPosition(1).toString());
        // Tapping a row starts ACTION_DELETE with that app's package: URI.
        list.performItemClick(null, 0, 0);
        Intent delete = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.old", delete.getDataString());
    }

    @Test
    public void uninstallRowWithoutUsageOpensUsageAccessSettings() {
        StorageManageActivity storage = openStorage();
        // With no usage stats at all, the row sends the user to the usage-access settings instead.
        storage.findViewById(R.id.sidebar_uninstalled_app).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(storage).getNextStartedActivity().getAction());
    }

    /**
     * Installs a bare package that has the given ApplicationInfo flags and no activities.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
