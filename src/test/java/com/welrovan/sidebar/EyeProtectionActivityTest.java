/*
 * Robolectric tests for the eye-protection screen. They drive its master switch, schedule rows and
 * sliders, then check what EyeProtectionPrefs stores, how many filter overlays ToolsGridTest
 * counts, and the colour of the sidebar tile. open resets the shared filter so every test starts
 * with none, and tests that show a filter reset it again at the end. Overlay permission is set
 * through ShadowSettings before each activity is built.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.EyeProtectionPrefs;
import com.welrovan.sidebar.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private EyeProtectionActivity open() {
        // Clears any filter left by an earlier test; without this the filter counts below could
        // start at 1 instead of 0.
        ToolsGridTest.resetFilter();
        return Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
    }

    @Test
    public void masterSwitchStoresShowsFilterAndTurnsSidebarTileGreen() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
        // The tile at index 4 is the one the test ties to protection, and it starts out not green.
        assertFalse(ToolsGridTest.isGreen(ToolsGridTest.tile(sidebar, 4)));
        EyeProtectionActivity eye = open();

        eye.findViewById(R.id.eye_protection_switch).performClick();
        // Runs whatever the click posted to the main thread before the checks read prefs, filters
        // and the tile.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EyeProtectionPrefs.isProtectionEnabled(app));
        assertEquals(1, ToolsGridTest.filters(app));
        assertTrue(ToolsGridTest.isGreen(ToolsGridTest.tile(sidebar, 4)));

        // A second click reverses everything: the pref goes false, no filter remains and the tile
        // loses its green.
        eye.findViewById(R.id.eye_protection_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EyeProtectionPrefs.isProtectionEnabled(app));
        assertEquals(0, ToolsGridTest.filters(app));
        assertFalse(ToolsGridTest.isGreen(ToolsGridTest.tile(sidebar, 4)));
    }

    /** Picks hour:05 in the row's TimePickerDialog; returns the row's time text. */
    private String pickTime(EyeProtectionActivity eye, int row, int hour) {
        SwitchView view = eye.findViewById(row);
        view.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is fixed at 5, so every expected string has the form hour:05, with the hour
        // written without a leading zero.
        dialog.updateTime(hour, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Child 1 of the SwitchView is the TextView that shows the chosen time.
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    @Test
    public void timeSetChecksMasterSwitchOnlyInsideTheWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        // Times are built relative to the current hour, so the test works at any time of day.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Timing on, and start set one hour ahead: at 14:xx, for example, the start is 15:05.
        MMKV.defaultMMKV().putBoolean("pref_protection_timing", true)
                .putString("pref_protection_start_time", (hour + 1) % 24 + ":05").commit();
        EyeProtectionActivity eye = open();

        // End at hour+3, for example 17:05. Now (14:xx) lies before the 15:05–17:05 window, so the
        // switch must stay off.
        String end = (hour + 3) % 24 + ":05";
        assertEquals(end, pickTime(eye, R.id.eye_end_time, (hour + 3) % 24));
        assertEquals(end, EyeProtectionPrefs.getEndTime(app));
        assertFalse(eye.switchProtection.isChecked());

        // Start moves to an hour ago, written as hour+23 mod 24 to stay within 0–23. At 14:xx this
        // gives 13:05, and now falls inside 13:05–17:05, so the switch turns on and one filter
        // shows. At 00:xx the window is 23:05–3:05, so the screen must handle a window that wraps
        // past midnight.
        String start = (hour + 23) % 24 + ":05";
        assertEquals(start, pickTime(eye, R.id.eye_turn_on_time, (hour + 23) % 24));
        assertEquals(start, EyeProtectionPrefs.getStartTime(app));
        assertTrue(eye.switchProtection.isChecked());
        assertEquals(1, ToolsGridTest.filters(app));
        ToolsGridTest.resetFilter();
    }

    /**
     * Draws the filter view into a 1×1 bitmap and reads that single pixel, which is the filter
     * colour including its alpha.
     */
    private static int pixel(View filter) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        filter.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slidersStoreColourAndBrightnessAndApplyThemToFilter() {
        ShadowSettings.setCanDrawOverlays(true);
        EyeProtectionActivity eye = open();
        // The default colour is 128. The second open() also resets the filter before the switch is
        // clicked, and its activity serves only as the Context.
        assertEquals(128, EyeProtectionPrefs.getColor(open()));
        SeekBar colour = eye.findViewById(R.id.eye_protection_seekBar);
        SeekBar dimming = eye.findViewById(R.id.eye_protection_brightness_seekBar);
        eye.findViewById(R.id.eye_protection_switch).performClick();
        // The one filter view that the click showed.
        View filter = ToolsGridTest.filterViews(app).get(0);

        // With both sliders at 0 the filter is fully transparent.
        colour.setProgress(0);
        dimming.setProgress(0);
        assertEquals(0, Color.alpha(pixel(filter)));

        // Colour at 100 stores 255 and gives an alpha of 127, about half opaque.
        colour.setProgress(100);
        assertEquals(255, EyeProtectionPrefs.getColor(app));
        int amber = pixel(filter);
        assertEquals(127, Color.alpha(amber));
        // Dimming at 100 stores brightness 0.09 (checked within 1e-6) and makes the filter more
        // opaque than colour alone.
        dimming.setProgress(100);
        assertEquals(0.09f, EyeProtectionPrefs.getBrightness(app), 1e-6);
        assertTrue(Color.alpha(pixel(filter)) > Color.alpha(amber));
        ToolsGridTest.resetFilter();
    }

    @Test
    public void masterSwitchWithoutOverlayPermissionAsksForItAndStaysOff() {
        ShadowSettings.setCanDrawOverlays(false);
        EyeProtectionActivity eye = open();
        // Without overlay permission the click leaves the switch off, stores nothing and shows no
        // filter.
        eye.findViewById(R.id.eye_protection_switch).performClick();
        assertFalse(eye.switchProtection.isChecked());
        assertFalse(EyeProtectionPrefs.isProtectionEnabled(app));
        assertEquals(0, ToolsGridTest.filters(app));

        // Accepting the prompt starts the system overlay-permission settings screen.
        ToolsGridTest.clickDialogButton();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(eye).getNextStartedActivity().getAction());
    }
}
