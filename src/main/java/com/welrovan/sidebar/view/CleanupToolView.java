/*
 * Shows memory in use as a percentage and an amount. startRefresh repeats refresh every two
 * seconds on the view's message queue until stopRefresh is called. A tap asks the system to kill
 * the background processes of other packages, then refreshes.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * The memory card: shows the memory in use; a tap ends background processes and shows the new
 * figure.
 */
public class CleanupToolView extends TextView implements View.OnClickListener {
    /**
     * Milliseconds between refreshes.
     */
    private static final long REFRESH_INTERVAL = 2000;
    private final ActivityManager activityManager;
    /**
     * Reposts itself after each run, so one post keeps the loop going until removeCallbacks.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public CleanupToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        setOnClickListener(this);
    }

    public void refresh() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long used = info.totalMem - info.availMem;
        // Example: 4 GB total and 1 GB available gives 3 GB used and 75 percent. A total of 0
        // shows 0 instead of dividing by zero.
        int percent = info.totalMem > 0 ? (int) (used * 100 / info.totalMem) : 0;
        setText(getContext().getString(R.string.memory_in_use, percent,
                Formatter.formatShortFileSize(getContext(), used)));
    }

    public void startRefresh() {
        // Removing first keeps repeated calls from starting a second loop.
        removeCallbacks(refresher);
        post(refresher);
    }

    public void stopRefresh() {
        removeCallbacks(refresher);
    }

    @Override
    public void onClick(View v) {
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pkgList == null) {
                continue;
            }
            for (String packageName : process.pkgList) {
                // Skips this app's own package. killBackgroundProcesses needs the
                // KILL_BACKGROUND_PROCESSES permission and only affects processes the system
                // treats as background.
                if (!packageName.equals(getContext().getPackageName())) {
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
        // Shows the new figure right after the kills.
        refresh();
    }
}
