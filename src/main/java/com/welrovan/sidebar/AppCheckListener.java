/*
 * Keeps the activity's shared list of selected components in step with one row's checkbox.
 * Checking adds the row's component, unchecking removes it, and a tenth selection is refused with
 * a toast. The list belongs to the adapter's activity, so the listeners of all rows edit the same
 * list.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.ArrayList;

class AppCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChooseAppsActivity.AppListAdapter adapter;
    final ChooseAppsActivity.AppListAdapter.AppViewHolder holder;
    final ComponentName component;

    AppCheckListener(ChooseAppsActivity.AppListAdapter adapter, ChooseAppsActivity.AppListAdapter.AppViewHolder viewHolder, ComponentName componentName) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.component = componentName;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ArrayList<ComponentName> selectedComponents = this.adapter.activity.selectedComponents;
        if(isChecked) {
            // The cap is 9 entries. Reaching it unchecks the row's checkbox again and returns
            // before anything is added.
            if(selectedComponents.size() >= 9) {
                this.holder.checkBox.setChecked(false);
                Toast.makeText(this.adapter.activity, "You can select up to 9", Toast.LENGTH_SHORT).show();
                return;
            }

            selectedComponents.add(this.component);
        } else {
            // ArrayList.remove drops only the first equal entry and changes nothing if the
            // component is absent.
            selectedComponents.remove(this.component);
        }

    }
}
