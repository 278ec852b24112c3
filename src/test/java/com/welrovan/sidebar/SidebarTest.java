/*
 * Robolectric tests of SidebarActivity: which close-system-dialogs broadcasts make it reload its
 * rows, how stored tool labels migrate into favourites, and how the memory card frees memory.
 * Settings live in the MMKV store sidebar_pref. Tests edit it before a start or a reload so the
 * activity reads the new values.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity startSidebar() {
        Activity activity = Robolectric.buildActivity(SidebarActivity.class).setup().get();
        // Runs the work that start posted to the main thread before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void layOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.sider_list);
        // 1 << 30 is MeasureSpec.EXACTLY and binds tighter than |, so the height is exactly 20000
        // px. Width 1080 has no mode bits, which means UNSPECIFIED.
        list.measure(1080, 1 << 30 | 20000);
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void homeKeyReloadsRowsButOtherDialogClosesDoNot() {
        Activity activity = startSidebar();
        RecyclerView list = activity.findViewById(R.id.sider_list);
        assertEquals(8, list.getAdapter().getItemCount());
        // Other apps can't reach the receiver; the system's home key still does.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Every registered receiver must carry the RECEIVER_NOT_EXPORTED flag.
            assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
        }
        // Hides the memory row in stored settings. This shows only after the sidebar reloads.
        MMKV.mmkvWithID("sidebar_pref").putBoolean("showMemoryClean", false);

        // The reason recentapps must not reload the rows, so there are still 8.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getItemCount());

        // The reason homekey reloads: the hidden memory row drops the count to 7 and its view is
        // gone.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        layOut(activity);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.clean_tool_view) == null);
    }

    @Test
    public void savedToolLabelsBecomeFavouritesOnce() {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        info.nonLocalizedLabel = "Maps";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
        // An installed launcher app labelled Maps plus an old-style saved_tool_0 entry holding
        // that label.
        MMKV.mmkvWithID("sidebar_pref").putString("saved_tool_0", "Maps");

        startSidebar();

        // On start the label is matched to the app and stored as a favourite component. The old
        // key is then removed, so the conversion happens only once.
        assertEquals(Collections.singletonList(maps), SidebarContainerView.getFavoriteApps());
        assertFalse(MMKV.mmkvWithID("sidebar_pref").contains("saved_tool_0"));
    }

    @Test
    public void memoryTapEndsBackgroundProcessesAndShowsNewFigure() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadowAm = shadowOf(am);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free, which is 75% used.
        before.totalMem = 4L << 30;
        before.availMem = 1L << 30;
        shadowAm.setMemoryInfo(before);
        // One running process, for the tap to end.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo("com.example.game", 42, new String[] {"com.example.game"});
        shadowAm.setProcesses(Collections.singletonList(process));

        Activity activity = startSidebar();
        layOut(activity);
        TextView memory = activity.findViewById(R.id.clean_tool_view);
        assertTrue(memory.getText().toString(), memory.getText().toString().contains("75%"));

        // After the tap the shadow reports 2 GiB free, 50% used, so the card must read memory info
        // again after ending processes.
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        after.totalMem = 4L << 30;
        after.availMem = 2L << 30;
        shadowAm.setMemoryInfo(after);
        memory.performClick();

        // Background processes were ended for that package.
        assertEquals("com.example.game", shadowAm.getBackgroundPackage());
        assertTrue(memory.getText().toString(), memory.getText().toString().contains("50%"));
    }
}
