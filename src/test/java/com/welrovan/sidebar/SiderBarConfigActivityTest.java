/*
 * Robolectric tests for the sidebar settings screen. Hiding a section there and going back must
 * remove it from a sidebar that is already open, and the master enable switch must be stored in
 * the default MMKV store and read back. When the master switch is off, the sidebar finishes itself
 * and starts this settings screen instead.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiderBarConfigActivityTest {

    @Test
    public void aToggledSectionLeavesTheSidebarAfterBack() {
        Activity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
        FavoritesTest.layout(sidebar);
        RecyclerView list = sidebar.findViewById(R.id.sider_list);
        // The config button starts the settings screen, and its captured intent is used to build
        // that screen.
        sidebar.findViewById(R.id.siderbar_config).performClick();
        Intent open = shadowOf(sidebar).getNextStartedActivity();
        SiderBarConfigActivity config = Robolectric.buildActivity(SiderBarConfigActivity.class, open).setup().get();
        FavoritesTest.layout(config);

        RecyclerView rows = config.findViewById(R.id.siderbar_recyclerview);
        // Row 1 is the memory-clean section; tapping its sign hides it and stores false.
        ImageView sign = rows.getChildAt(1).findViewById(R.id.item_sign);
        sign.performClick();
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("showMemoryClean", true));
        assertEquals(R.drawable.item_hide, shadowOf(sign.getDrawable()).getCreatedFromResId());

        // Back finishes the screen, and idling lets the sidebar reload with 7 rows and no memory
        // card.
        config.onBackPressed();
        assertTrue(config.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        FavoritesTest.layout(sidebar);
        assertEquals(7, list.getAdapter().getItemCount());
        assertNull(sidebar.findViewById(R.id.clean_tool_view));
    }

    @Test
    public void theMasterSwitchIsStoredAndReadBack() {
        SiderBarConfigActivity config = Robolectric.buildActivity(SiderBarConfigActivity.class).setup().get();
        CompoundButton enable = config.findViewById(R.id.sidebar_switch);
        // The switch is on by default.
        assertTrue(enable.isChecked());
        enable.performClick();
        assertFalse(MMKV.defaultMMKV().getBoolean("pref_desktop_enable_side_bar", true));

        // With the switch off, the sidebar finishes at once and starts the settings screen, which
        // then shows the stored off state.
        Activity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
        assertTrue(sidebar.isFinishing());
        Intent open = shadowOf(sidebar).getNextStartedActivity();
        assertEquals(SiderBarConfigActivity.class.getName(), open.getComponent().getClassName());
        config = Robolectric.buildActivity(SiderBarConfigActivity.class, open).setup().get();
        assertFalse(((CompoundButton) config.findViewById(R.id.sidebar_switch)).isChecked());
    }
}
