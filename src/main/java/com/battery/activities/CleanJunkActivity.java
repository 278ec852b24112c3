/*
 * Counts the bytes under the app's internal and external cache folders and shows the total, then
 * clears those folders on a button click and reports what was freed. Both the count and the clean
 * take their folders from junkDirs, so they always cover the same places. sizeOf and delete walk
 * folders the same way, but delete only counts a file once its removal succeeds.
 */
package com.battery.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the cache files this app can reach, shows their size and deletes them on request.
 */
public class CleanJunkActivity extends Activity {
    /**
     * Shared by onCreate and the click listener. It first shows the found total, then the freed
     * total.
     */
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = AppUtils.dpToPx(20f, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        resultText = new TextView(this);
        Button cleanButton = new Button(this);
        cleanButton.setText(R.string.clean_junk);
        layout.addView(resultText);
        layout.addView(cleanButton);
        setContentView(layout);

        // Measured once, before the listener is set. The found figure is not recomputed after a
        // clean.
        long junk = 0;
        for (File dir : junkDirs()) {
            junk += sizeOf(dir);
        }
        resultText.setText(getString(R.string.junk_found, Formatter.formatFileSize(this, junk)));
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long freed = 0;
                for (File dir : junkDirs()) {
                    // Only the folders' contents are deleted; the cache folders themselves stay.
                    // listFiles gives null for an unreadable folder, and the loop guard skips that
                    // case.
                    File[] files = dir.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        freed += delete(files[i]);
                    }
                }
                resultText.setText(getString(R.string.junk_freed, Formatter.formatFileSize(CleanJunkActivity.this, freed)));
                // Set after every clean, so a caller that started this screen for a result learns
                // a clean ran.
                setResult(RESULT_OK);
            }
        });
    }

    private List<File> junkDirs() {
        List<File> dirs = new ArrayList<>();
        dirs.add(getCacheDir());
        // getExternalCacheDirs holds null for a volume that isn't available, so those entries are
        // left out.
        for (File dir : getExternalCacheDirs()) {
            if (dir != null) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /**
     * A plain file, or a folder that can't be listed, counts its own length. A folder is the sum
     * of its children, and an empty folder counts 0. Example: a folder holding files of 100 and 50
     * bytes gives 150.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes the file or folder and gives the bytes that went with it.
     */
    private static long delete(File file) {
        long freed = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
        } else {
            freed = file.length();
        }
        // A folder is only removed once it is empty. If any child stayed, the folder's delete
        // fails and this returns 0, and the bytes of children removed beneath it are not added.
        return file.delete() ? freed : 0;
    }
}
