/*
 * Closes the storage screen when its toolbar navigation icon is tapped, by finishing the activity
 * given at construction.
 */
package com.welrovan.sidebar;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final StorageManageActivity activity;

    BackClickListener(StorageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
