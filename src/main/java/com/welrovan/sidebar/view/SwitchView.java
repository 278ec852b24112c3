/*
 * Builds a settings row in code from two styled attributes: rowTitle fills a title that takes the
 * spare width, and hasSwitch decides whether a switch follows the time text. The whole row takes
 * clicks. onClick flips the switch, then tells the listener the id given to setSwitchListener.
 * Without a switch, isChecked is always false and only the listener runs.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * A settings row: a title, a time text and, where the layout asks for one, a switch. A click flips
 * the switch, then tells the listener.
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {

    /**
     * Called on every row click. The id lets one listener serve several rows.
     */
    public interface SwitchListener {
        void onSwitchClicked(View view, int id);
    }

    private final TextView timeText;
    private Switch switchWidget;
    private SwitchListener listener;
    private int listenerId;
    /**
     * When false, setChecked shows the new state at once, without the switch's transition.
     */
    private boolean animate = true;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        TextView title = new TextView(context);
        title.setText(a.getString(R.styleable.SwitchView_rowTitle));
        boolean hasSwitch = a.getBoolean(R.styleable.SwitchView_hasSwitch, false);
        // The values are read before recycle, after which the TypedArray must not be used.
        a.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
        // Width 0 with weight 1 lets the title take all the space the time text and switch leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        addView(timeText);
        if (hasSwitch) {
            switchWidget = new Switch(context);
            // Not clickable, so a tap on the switch goes to the row, which does the flip and tells
            // the listener.
            switchWidget.setClickable(false);
            addView(switchWidget);
        }
    }

    public void setSwitchListener(SwitchListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    public boolean isChecked() {
        return switchWidget != null && switchWidget.isChecked();
    }

    public void setChecked(boolean checked) {
        if (switchWidget != null) {
            switchWidget.setChecked(checked);
            if (!animate) {
                // Snaps the thumb straight to its new position instead of animating.
                switchWidget.jumpDrawablesToCurrentState();
            }
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setSwitchEnabled(boolean enabled) {
        // Disabling the row as well stops it from taking clicks.
        setEnabled(enabled);
        if (switchWidget != null) {
            switchWidget.setEnabled(enabled);
        }
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (switchWidget != null) {
            // The state flips before the listener runs, so the listener reads the new value
            // through isChecked.
            setChecked(!isChecked());
        }
        if (listener != null) {
            listener.onSwitchClicked(this, listenerId);
        }
    }
}
