/*
 * Robolectric tests for favourite apps. They register fake launcher apps with the shadow package
 * manager, pick them in ChooseAppsActivity, and check what SidebarContainerView stores and how the
 * favourites row in the sidebar draws and launches them. The helpers are static so other test
 * classes can reuse addApp and layout. Activities are measured and laid out by hand so that each
 * RecyclerView creates the child rows that getChildAt reads.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Registers an activity pkg.Main with the given label and a MAIN/LAUNCHER filter, so queries
     * for launcher apps see it, and returns its component.
     */
    static ComponentName addApp(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /**
     * Lays the window out at exactly 480×4000. The tall height lets each RecyclerView bind all of
     * its rows, not just the first screenful.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** The choose-apps screen, laid out; its rows. */
    static RecyclerView openChooser(Intent intent) {
        // The intent may be null; tests that don't come from the sidebar pass null.
        Activity chooser = Robolectric.buildActivity(ChooseAppsActivity.class, intent).setup().get();
        layout(chooser);
        return chooser.findViewById(R.id.chooseapps_list_view);
    }

    @Test
    public void savingChosenAppsUpdatesTheRowAndATapLaunchesTheApp() throws Exception {
        ComponentName app = addApp("com.bravo", "Bravo");
        Activity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
        layout(sidebar);
        RecyclerView list = sidebar.findViewById(R.id.sider_list);
        // Row 2 of the sidebar list is the favourites row, and with no favourites it holds five
        // cells.
        RecyclerView row = list.getChildAt(2).findViewById(R.id.sidebar_tool_collection);
        assertEquals(5, row.getChildCount());
        // The last cell, index 4, is the add button, and tapping it starts ChooseAppsActivity.
        row.getChildAt(4).performClick();
        Intent add = shadowOf(sidebar).getNextStartedActivity();
        assertEquals(ChooseAppsActivity.class.getName(), add.getComponent().getClassName());

        RecyclerView apps = openChooser(add);
        apps.getChildAt(0).performClick(); // Bravo, before the sidebar's own "Sidebar"
        ((Activity) apps.getContext()).findViewById(R.id.sidebar_save).performClick();
        // Saving stores the picked components right away.
        assertEquals(Arrays.asList(app), SidebarContainerView.getFavoriteApps());
        // Idle and lay out again so the sidebar rebinds the row with the new favourite.
        shadowOf(Looper.getMainLooper()).idle();
        layout(sidebar);

        row = list.getChildAt(2).findViewById(R.id.sidebar_tool_collection);
        ImageView icon = (ImageView) row.getChildAt(0);
        // The real app icon has no colour filter and isn't the add drawable. Cells 1–3 are tinted
        // placeholders, and cell 4 stays the untinted add button.
        assertNull(icon.getColorFilter());
        assertNotEquals(R.drawable.favorite_app_add, shadowOf(icon.getDrawable()).getCreatedFromResId());
        for (int i = 1; i < 4; i++) {
            assertNotNull(((ImageView) row.getChildAt(i)).getColorFilter());
        }
        assertNull(((ImageView) row.getChildAt(4)).getColorFilter());
        // Tapping the icon launches the chosen component.
        icon.performClick();
        assertEquals(app, shadowOf(sidebar).getNextStartedActivity().getComponent());
    }

    @Test
    public void chosenAppsSortFirstAndChineseNamesByPinyin() throws Exception {
        addApp("com.alpha", "alpha");
        addApp("com.baidu", "百度");
        addApp("com.charlie", "Charlie");
        ArrayList<ComponentName> saved = new ArrayList<>(Arrays.asList(addApp("com.zulu", "Zulu")));
        // Zulu is saved as a favourite before the chooser opens.
        SidebarContainerView.saveFavoriteApps(saved);

        RecyclerView apps = openChooser(null);
        String[] titles = new String[apps.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) apps.getChildAt(i).findViewById(R.id.choose_app_title)).getText().toString();
        }
        // Saved apps come first. The rest are sorted by key with case ignored, so lowercase alpha
        // precedes Charlie and the Chinese name falls between them by its pinyin. This app's own
        // Sidebar entry comes last.
        assertEquals(Arrays.asList("Zulu", "alpha", "百度", "Charlie", "Sidebar"), Arrays.asList(titles));
        assertTrue(((CheckBox) apps.getChildAt(0).findViewById(R.id.choose_app_check)).isChecked());
    }

    @Test
    public void theTenthAppIsRefused() throws Exception {
        // Ten apps, one more than the limit of nine.
        for (int i = 0; i < 10; i++) {
            addApp("com.app" + i, "App " + i);
        }
        RecyclerView apps = openChooser(null);
        for (int i = 0; i < 10; i++) {
            apps.getChildAt(i).performClick();
        }
        // The tenth tap is refused: its box stays unchecked and a toast states the limit.
        assertFalse(((CheckBox) apps.getChildAt(9).findViewById(R.id.choose_app_check)).isChecked());
        assertEquals("You can select up to 9", ShadowToast.getTextOfLatestToast());
        ((Activity) apps.getContext()).findViewById(R.id.sidebar_save).performClick();
        // Only the nine accepted picks are saved.
        assertEquals(9, SidebarContainerView.getFavoriteApps().size());
    }
}
