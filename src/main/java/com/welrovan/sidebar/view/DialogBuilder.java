/*
 * A dialog whose content is a padded vertical layout, with a message above a single button, both
 * set through resource ids. Nothing here dismisses the dialog, so the button's listener must call
 * dismiss if the dialog should close.
 */
package com.welrovan.sidebar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.sidebar.utils.AppUtils;

/**
 * A dialog with a title, a message and one button.
 */
public class DialogBuilder extends Dialog {
    private final TextView messageView;
    private final Button positiveButton;

    public DialogBuilder(Context context) {
        super(context);
        int padding = AppUtils.dpToPx(20f, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        positiveButton = new Button(context);
        layout.addView(messageView);
        layout.addView(positiveButton);
        // The views are built in the constructor, so setMessage and setPositiveButton work before
        // or after show.
        setContentView(layout);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        // Replaces any listener set earlier.
        positiveButton.setOnClickListener(listener);
    }
}
