package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.toolbar.SidebarToolAdapter;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;
import com.welrovan.sidebar.view.FilterOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsGridTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity sidebar;

    @Before
    public void setUp() {
        resetFilter();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    }

    /** The grid cell at a position, laid out as the sidebar shows it. */
    static View tile(Activity activity, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        RecyclerView grid = activity.findViewById(R.id.sidebar_tool_collection);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tool_item_root);
    }

    static boolean isGreen(View tile) {
        return new PorterDuffColorFilter(Color.parseColor("#69DF4D"), PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) tile.findViewById(R.id.iv_icon)).getColorFilter());
    }

    /** Robolectric keeps the static overlay of an earlier test's application. */
    static void resetFilter() {
        try {
            Field current = FilterOverlay.class.getDeclaredField("current");
            current.setAccessible(true);
            current.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The filter windows on screen. */
    static List<View> filterViews(Context context) {
        List<View> views = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof FilterOverlay) views.add(v);
        }
        return views;
    }

    static int filters(Context context) {
        return filterViews(context).size();
    }

    /** DialogBuilder's button: its layout's second child. */
    static void clickDialogButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }

    private void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private Intent next() {
        return shadowOf(sidebar).getNextStartedActivity();
    }

    @Test
    public void torchOffOpensTorchActivityWhichTurnsItOnAndOff() {
        MMKV.mmkvWithID("sidebar_pref").putBoolean("light_on_off", false).commit();
        tile(sidebar, 0).performClick();
        Intent torch = next();
        assertEquals(TorchActivity.class.getName(), torch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(TorchActivity.class, torch).setup().get();
        assertTrue(TorchActivity.isTorchOn());
        assertTrue(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", false));
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void torchOnOpensFlashlightAppElseGuideWhichOpensStorePage() {
        MMKV.mmkvWithID("sidebar_pref").putBoolean("light_on_off", true).commit();
        tile(sidebar, 0).performClick();
        Intent guide = next();
        assertEquals(FlashlightGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(FlashlightGuideActivity.class, guide).setup().get();
        activity.findViewById(R.id.flashlight_goto).performClick();
        assertEquals("market://details?id=com.torch.flashlight.flashlight",
                shadowOf(activity).getNextStartedActivity().getDataString());

        install("com.torch.flashlight.flashlight");
        tile(sidebar, 0).performClick();
        assertEquals("com.torch.flashlight.flashlight", next().getComponent().getPackageName());
    }

    @Test
    public void torchWithoutFlashShowsToast() {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", false);
        tile(sidebar, 0).performClick();
        assertEquals(app.getString(R.string.show_disable_open), ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
    }

    @Test
    public void cameraStartsStillImageCamera() {
        tile(sidebar, 1).performClick();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", next().getAction());
    }

    @Test
    public void calculatorStartsInstalledCalculator() {
        install("com.android.calculator2");
        tile(sidebar, 2).performClick();
        assertEquals("com.android.calculator2", next().getComponent().getPackageName());
    }

    @Test
    public void alarmStartsInstalledClock() {
        install("com.android.deskclock");
        tile(sidebar, 3).performClick();
        assertEquals("com.android.deskclock", next().getComponent().getPackageName());
    }

    @Test
    public void eyeTapShowsFilterAndSecondTapRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        View eye = tile(sidebar, 4);
        eye.performClick();
        assertEquals(1, filters(app));
        assertTrue(isGreen(eye));

        eye.performClick();
        assertEquals(0, filters(app));
        assertFalse(isGreen(eye));
    }

    @Test
    public void eyeTapWithoutOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        tile(sidebar, 4).performClick();
        assertEquals(0, filters(app));
        clickDialogButton();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
    }

    @Test
    public void eyeTapTogglesOnceGrantedAfterDialogClosedWithoutButton() {
        ShadowSettings.setCanDrawOverlays(false);
        View eye = tile(sidebar, 4);
        eye.performClick();
        ShadowDialog.getLatestDialog().cancel();
        ShadowSettings.setCanDrawOverlays(true);
        eye.performClick();
        assertEquals(1, filters(app));
    }

    @Test
    public void eyeCellRecycledForGoneAppDropsTintAndLongPressAndToasts() {
        List<BubbleTextView> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) items.add(new BubbleTextView(sidebar));
        items.get(5).packageName = "com.example.gone";
        items.get(5).className = "com.example.gone.Main";
        SidebarToolAdapter adapter = new SidebarToolAdapter(sidebar, items);
        FrameLayout grid = new FrameLayout(sidebar);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 2);
        grid.addView(holder.itemView);
        EyeProtectionPrefs.setProtectionEnabled(app, true);
        adapter.onBindViewHolder(holder, 4);
        adapter.onBindViewHolder(holder, 5);
        View cell = holder.itemView.findViewById(R.id.tool_item_root);
        assertEquals(null, ((ImageView) cell.findViewById(R.id.iv_icon)).getColorFilter());
        cell.performLongClick();
        assertEquals(null, next());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cell.performClick();
        assertEquals(app.getString(R.string.unsupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xiaomiPopupDialogDismissedTurnsProtectionOff() {
        ShadowSettings.setCanDrawOverlays(true);
        View eye = tile(sidebar, 4);
        eye.performClick();
        ShadowBuild.setBrand("Xiaomi");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        eye.performClick();
        assertTrue(EyeProtectionPrefs.isProtectionEnabled(app));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EyeProtectionPrefs.isProtectionEnabled(app));
        assertEquals(0, filters(app));
    }

    @Test
    public void eyeLongPressOpensEyeProtectionScreen() {
        tile(sidebar, 4).performLongClick();
        assertEquals(EyeProtectionActivity.class.getName(), next().getComponent().getClassName());
    }
}
