/*
 * Gives FilterOverlay a window of the toast type. create hands back the inherited current instance
 * when it is already one of these, so repeated calls reuse one overlay; otherwise it builds a new
 * one.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.view.WindowManager;

/**
 * The filter for MIUI 8 below API 25, where an app may show a toast window without the overlay
 * permission.
 */
public class ToolEditView extends FilterOverlay {

    private ToolEditView(Context context) {
        super(context);
    }

    public static ToolEditView create(Context context) {
        return current instanceof ToolEditView ? (ToolEditView) current : new ToolEditView(context);
    }

    @Override
    protected int windowType() {
        return WindowManager.LayoutParams.TYPE_TOAST;
    }
}
