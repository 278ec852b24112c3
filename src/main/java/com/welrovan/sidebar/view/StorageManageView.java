/*
 * Shows the used and total space of the data partition, measured with StatFs on each refresh.
 * startRefresh does a single refresh.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * The storage card: used and total space of the data partition.
 */
public class StorageManageView extends TextView {

    public StorageManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // The long getters avoid int overflow. Example: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000 bytes.
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // Counts only the blocks available to apps as free, so reserved space is shown as used.
        long used = total - stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        setText(getContext().getString(R.string.storage_used,
                Formatter.formatShortFileSize(getContext(), used),
                Formatter.formatShortFileSize(getContext(), total)));
    }

    public void startRefresh() {
        refresh();
    }
}
