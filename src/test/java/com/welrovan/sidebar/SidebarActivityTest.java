/*
 * Smoke test that starts whatever activity the launcher intent names, checks that every sidebar
 * card binds with its text, and saves a rendered screenshot. A sticky battery broadcast goes out
 * before start so the battery card has a known level to show.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SidebarActivityTest {

    @Test
    public void launcherActivityShowsEveryRowAndWritesScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the launch intent rather than named directly, so the test
        // follows whatever the manifest declares as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Sticky, so a receiver registered later still receives level 80 of scale 100, shown as
        // 80%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // 480×2400 is tall enough for all eight rows to bind, so findViewById reaches their views.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        RecyclerView list = activity.findViewById(R.id.sider_list);
        assertEquals(8, list.getAdapter().getItemCount());
        assertNotNull(activity.findViewById(R.id.sidebar_tool_collection));
        assertTrue(((TextView) activity.findViewById(R.id.clean_tool_view)).getText().toString().contains("%"));
        assertEquals("Battery: 80%", ((TextView) activity.findViewById(R.id.battery_view)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.storage_view)).getText().toString().contains("used"));
        // The test expects the loading-failure view to be visible here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_fail).getVisibility());
        assertNotNull(activity.findViewById(R.id.siderbar_config));

        // Draws the laid-out window with native graphics into a bitmap the same size as the
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(480, 2400, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target must exist first, because FileOutputStream won't create a missing folder.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/sidebar.png")) {
            // compress returns false if the PNG can't be written, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
