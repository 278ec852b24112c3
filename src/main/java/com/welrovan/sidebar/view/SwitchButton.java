/*
 * The platform Switch with only the two-argument constructor that layout inflation calls; it adds
 * no behaviour.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The settings screen's on/off switch.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
